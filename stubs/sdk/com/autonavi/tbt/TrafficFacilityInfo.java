// Stand-in for the AMap navigation engine (com.autonavi.tbt): a traffic facility callback payload.
// The stand-in navigator never guides, so nothing makes one.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
