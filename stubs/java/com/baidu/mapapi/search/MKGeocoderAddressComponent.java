/*
 * Stand-in for the Baidu search SDK (a map server, not rebuilt here): the parts of an address found
 * by reverse geocoding.
 */
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String province;
	public String city;
	public String district;
	public String street;
}
