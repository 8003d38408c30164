// Stand-in for AMap's walk route result; only named in OnRouteSearchListener, never produced (AMap's servers can't be reached).
package com.amap.api.services.route;

public class WalkRouteResult {
}
