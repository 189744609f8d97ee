// Stand-in for the AMap search SDK (com.amap.api.services.route): a bus route answer. The stand-in
// search plans no bus routes, so nothing makes one.
package com.amap.api.services.route;

public class BusRouteResult {
}
