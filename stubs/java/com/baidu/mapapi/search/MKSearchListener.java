/*
 * Stand-in for the Baidu search SDK (a map server, not rebuilt here): the listener that gets the
 * results of an MKSearch, on the main thread.
 */
package com.baidu.mapapi.search;

public interface MKSearchListener {

	void onGetAddrResult(MKAddrInfo info, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

	void onGetPoiDetailSearchResult(int type, int error);

	void onGetPoiResult(MKPoiResult result, int type, int error);

	void onGetTransitRouteResult(MKTransitRouteResult result, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);

	void onGetBusDetailResult(MKBusLineResult result, int error);

	void onGetSuggestionResult(MKSuggestionResult result, int error);
}
