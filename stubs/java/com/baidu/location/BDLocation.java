/*
 * Stand-in for the Baidu location SDK (a device service, not rebuilt here): one fix. Without a
 * fix the latitude and longitude stay Double.MIN_VALUE, as the app's listener expects.
 */
package com.baidu.location;

public class BDLocation {
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	int locType;
	String addrStr, province, city, district, street;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 61 a GPS fix, 161 a network fix, 62 no fix */
	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	/** no points of interest are looked up */
	public boolean hasPoi() {
		return false;
	}
}
