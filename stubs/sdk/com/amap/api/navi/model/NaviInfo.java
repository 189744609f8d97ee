// Stand-in for the AMap navigation SDK (com.amap.api.navi.model): a navigation callback payload.
// The stand-in navigator never guides, so nothing makes one.
package com.amap.api.navi.model;

public class NaviInfo {
}
