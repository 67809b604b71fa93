/*
 * Stand-in for the Baidu location SDK (a device service, not rebuilt here): the options of a
 * LocationClient. openGps lets it use the GPS fix, addrType "all" adds the address.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String addrType, coorType;
	boolean poiExtraInfo, cacheDisabled;
	int priority, poiNumber;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}
}
