/*
 * Stand-in for the Baidu search SDK (a map server, not rebuilt here): reverse geocoding through
 * android.location.Geocoder (the public static geocoder, made on first use; a test may put its own
 * there and set its answer through Robolectric's ShadowGeocoder), the result handed to the
 * listener on the main thread (error 0 with the address; none found or a failed lookup: a null
 * info and error 100).
 */
package com.baidu.mapapi.search;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.util.List;

public class MKSearch {
	public static Geocoder geocoder;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context context;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.context = manager.context;
		this.listener = listener;
		return true;
	}

	/** 0: the lookup is on its way */
	public int reverseGeocode(final GeoPoint point) {
		mainHandler.post(new Runnable() {
			public void run() {
				MKAddrInfo info = null;
				if (geocoder == null)
					geocoder = new Geocoder(context.getApplicationContext());
				try {
					List<Address> found = geocoder.getFromLocation(point.getLatitudeE6() / 1E6,
							point.getLongitudeE6() / 1E6, 1);
					if (found != null && !found.isEmpty()) {
						Address a = found.get(0);
						info = new MKAddrInfo();
						info.geoPt = point;
						info.strAddr = a.getAddressLine(0);
						info.addressComponents.province = a.getAdminArea();
						info.addressComponents.city = a.getLocality();
						info.addressComponents.district = a.getSubLocality();
						info.addressComponents.street = a.getThoroughfare();
					}
				} catch (IOException e) {
					// nothing found
				}
				listener.onGetAddrResult(info, info == null ? 100 : 0);
			}
		});
		return 0;
	}
}
