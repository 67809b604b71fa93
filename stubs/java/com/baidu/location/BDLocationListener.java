/*
 * Stand-in for the Baidu location SDK (a device service, not rebuilt here): the listener that
 * LocationClient hands its fixes to, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
