// Stand-in for the AMap search SDK (com.amap.api.services.route): a drive route answer. The stand-in
// search plans no drive routes, so nothing makes one.
package com.amap.api.services.route;

public class DriveRouteResult {
}
