// Stand-in for the AMap search SDK (com.amap.api.services.route): a walk route answer. The stand-in
// search plans no walk routes, so nothing makes one.
package com.amap.api.services.route;

public class WalkRouteResult {
}
