/*
 * Shows a Baidu map, finds the device's position and lets the user pick an address by tapping a
 * bubble drawn on the map. The map starts at a fixed default point, and the location listener then
 * moves it to the fix, drops one marker and adds a bubble with the address. That address is built
 * from the SDK's address plus a suffix from Android's Geocoder. The listener, the bubble taps and
 * the back dialog share the Province, City, District, addressStreet, address, Latitude and
 * Longitude fields. A tap on a bubble or the dialog's confirm button puts these fields in the
 * result intent and closes the screen. MKSearch reverse-geocode results draw the same kind of
 * bubble, but only when flag is 1.
 */
package com.norritro.activity.huojingling;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.norritro.core.ActivityManager;
import com.norritro.fireprotection.activity.BaseActivity;
import com.norritro.fireprotection.activity.R;
import com.norritro.util.LocationUtil;
import com.norritro.util.MessageUtil;
import com.norritro.util.ScreenUtil;
import com.norritro.util.StringUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.annotation.view.ViewInject;

public class MapChooseAddActivity extends BaseActivity {
	@ViewInject(click = "onClick", id = R.id.map_view)
	MapView mMapView;
	@ViewInject(click = "onClick", id = R.id.back_btn)
	View back_btn;
	@ViewInject(click = "onClick", id = R.id.title_layout)
	RelativeLayout title_layout;
	@ViewInject(id = R.id.title_tv)
	TextView title_tv;
	@ViewInject(click = "onClick", id = R.id.map_center)
	View center;

	private MapController mMapController;
	private BMapManager mBMapMan = null;
	/**
	 * Map centre in microdegrees (E6). The default point and the fallback device fix are stored
	 * here, while locationPoint is set only from a valid SDK fix.
	 */
	private GeoPoint point = null;
	private GeoPoint locationPoint = null;
	/**
	 * Zoom level used once a position is known; the default and failure views use 11 instead.
	 */
	private int mapZoomClass = 15;
	/**
	 * Gates onGetAddrResult: a bubble is built there only when this equals 1, and otherwise the
	 * callback just refreshes the map.
	 */
	private int flag = 0;
	private MKSearch mkSerach;
	private LocationClient mLocationClient = null;
	private LinearLayout linearLayout;
	private Location currentLocation;
	/**
	 * Set to true by the first valid SDK fix and back to false by a bubble tap. It decides whether
	 * the back button shows the dialog and whether onResume restarts location.
	 */
	private boolean isGetLocation = false;
	/**
	 * These stay null until a fix or a tap sets them, and null values go into the result intent as
	 * they are.
	 */
	private String Province = null;
	private String City = null;
	private String District = null;
	private String addressStreet = null;
	private String Latitude = null;
	private String Longitude = null;
	private String address = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is initialised before the layout is inflated, and searchResult follows,
		// because MKSearch.init takes mBMapMan.
		mBMapMan = new BMapManager(mContext);
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		setContentView(R.layout.map_choose_address_activity);
		title_tv.setText(getString(R.string.map_choose_address_tt));
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		setTitleHeight(title_layout);
		searchResult();
		initMap();
	}

	public void onClick(View v) {
		// With a fix the user is asked whether to keep it; with none the screen closes without
		// setting a result.
		if (v == back_btn) {
			if (isGetLocation) {
				showOutDiolag();
			} else
				ActivityManager.getScreenManager().exitActivity(mActivity);
		} else if (v == title_layout)
			;
		else if (v == center) {
			// The map recenters on the last fix from the location listener; before any fix it stays.
			if (locationPoint != null)
				mMapController.setCenter(locationPoint);
		}
	}

	/**
	 * Drops every existing overlay and adds one location marker, so the map holds at most one. E6
	 * values become degrees, e.g. 28230699 * 1e-6 = 28.230699.
	 */
	private void markMyPoint(GeoPoint geoPoint) {
		MyLocationOverlay m_overlay = new MyLocationOverlay(mMapView);
		LocationData loc = new LocationData();
		loc.latitude = geoPoint.getLatitudeE6() * 1e-6;
		loc.longitude = geoPoint.getLongitudeE6() * 1e-6;
		loc.direction = 2.0f;
		m_overlay.setData(loc);
		Drawable MyMark = getResources().getDrawable(
				R.drawable.icon_map_overlay_blue);
		m_overlay.setMarker(MyMark);
		if (mMapView.getOverlays().size() != 0) {
			mMapView.getOverlays().clear(); // 清除图层
		}
		mMapView.getOverlays().add(m_overlay); // 添加图层
		m_overlay.enableCompass();
		mMapView.refresh();
	}

	private void initMap() {
		mMapView.setBuiltInZoomControls(false); // 是否需要水平，左右滚动放大缩小按钮
		// Default centre in microdegrees, i.e. 28.230699 and 112.939217 degrees, shown at zoom 11
		// until a fix arrives.
		point = new GeoPoint(28230699, 112939217);
		mMapController = mMapView.getController();
		mMapController.setZoom(11);
		mMapController.setCenter(point);
		BMapLocation();
		mMapView.refresh();
	}

	/**
	 * Starts an asynchronous reverse geocode whose answer arrives in onGetAddrResult; a null point
	 * only shows an error alert.
	 */
	public void getPosition(GeoPoint geoPoint) {
		if (geoPoint != null) {
			mkSerach.reverseGeocode(geoPoint);
		} else {
			MessageUtil.alertMessage(mActivity,
					getString(R.string.map_choose_address_g_error));
		}
	}

	private void searchResult() {
		mkSerach = new MKSearch();
		// Every callback except onGetAddrResult has an empty body, so only address results change
		// the screen.
		mkSerach.init(mBMapMan, new MKSearchListener() {
			public void onGetAddrResult(final MKAddrInfo info, int error) {
				if (flag == 1) {
					// Removes the previous result bubble so that repeated lookups leave only the
					// newest one on the map.
					if (linearLayout != null)
						mMapView.removeView(linearLayout);
					MapView.LayoutParams params = new MapView.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, info.geoPt,
							Gravity.CENTER);
					final int w = ScreenUtil.getScreenWidth(mActivity);
					linearLayout = new LinearLayout(mContext);
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT)); // 定义LinearLayout
					TextView tishi = new TextView(mContext);
					tishi.setText(getString(R.string.map_choose_address_commit));
					tishi.setTextColor(getResources().getColor(R.color.white));
					tishi.setGravity(Gravity.CENTER);
					// A copy of the result point, passed to the Android Geocoder to get the street
					// suffix appended to info.strAddr.
					final GeoPoint point = new GeoPoint(info.geoPt
							.getLatitudeE6(), info.geoPt.getLongitudeE6());
					final String street = getLocationAddress(point);
					final TextView locTv = new TextView(mContext);
					if (StringUtil.isNotEmpty(street))// 判断地址的信息完整性
						locTv.setText(info.strAddr + street);
					else
						locTv.setText(info.strAddr);
					locTv.setTextColor(getResources().getColor(R.color.red));
					locTv.setTextSize(16f);
					locTv.setMaxLines(3);
					locTv.setEllipsize(TextUtils.TruncateAt.END);
					locTv.setPadding(10, 10, 10, 10);
					locTv.setGravity(Gravity.CENTER);
					// The address text is two thirds of the screen width, e.g. 1080 px gives 720
					// px, and longer text is cut to three lines with an ellipsis.
					locTv.setLayoutParams(new RelativeLayout.LayoutParams(
							(int) (w / 1.5), LayoutParams.WRAP_CONTENT));

					linearLayout.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.imageviewer_toolbar_background));
					linearLayout.addView(tishi);
					linearLayout.addView(locTv);
					mMapView.addView(linearLayout, params);// 添加进去

					linearLayout.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// A tap copies this result into the shared fields and returns them at
							// once. Clearing isGetLocation keeps onResume from restarting location
							// if the screen is resumed again.
							address = locTv.getText().toString().trim();// 为点击获取到的地址赋值
							isGetLocation = false;
							// Coordinates are divided back to degrees and turned into strings,
							// e.g. 28230699 / 1E6 gives "28.230699".
							Latitude = info.geoPt.getLatitudeE6() / 1E6 + "";
							Longitude = info.geoPt.getLongitudeE6() / 1E6 + "";
							Province = info.addressComponents.province;
							City = info.addressComponents.city;
							District = info.addressComponents.district;
							// Uses the same non-empty test as the bubble text, so addressStreet
							// carries the Geocoder suffix only when the text does.
							if (StringUtil.isNotEmpty(street))
								addressStreet = info.addressComponents.street
										+ street;
							else
								addressStreet = info.addressComponents.street;
							Log.e("点击选择", Latitude + "--" + Longitude);
							Log.e("点击地址:", "省份：" + Province + "，市：" + City
									+ "，区：" + District + "，街道：" + addressStreet);
							Intent intent = new Intent();
							intent.putExtra("Latitude", Latitude);
							intent.putExtra("Longitude", Longitude);
							intent.putExtra("Province", Province);
							intent.putExtra("City", City);
							intent.putExtra("District", District);
							intent.putExtra("addressStreet", addressStreet);
							intent.putExtra("address", address);
							setResult(RESULT_OK, intent);
							ActivityManager.getScreenManager().exitActivity(
									mActivity);
						}
					});
				}
				mMapView.refresh();
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult result,
					int error) {
			}

			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			public void onGetPoiResult(MKPoiResult result, int type, int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult result,
					int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult result,
					int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int error) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result, int error) {
			}
		});
	}

	/**
	 * Options are applied before start, and the listener is registered after it. A fix is
	 * requested only if the client reports that it has started.
	 */
	private void BMapLocation() {
		MyLocationListenner myListener = new MyLocationListenner();
		mLocationClient = new LocationClient(mContext);
		setLocationOption();
		mLocationClient.start();
		mLocationClient.registerLocationListener(myListener);
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.requestLocation();
	}

	/**
	 * 设置定位参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开GPS
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		option.setPriority(1);
		option.setPoiNumber(10); // 最多返回POI个数
		option.disableCache(true); // 禁止启用缓存定位
		// Options set here take effect at the start call in BMapLocation.
		mLocationClient.setLocOption(option);
	}

	// 弹出确认提示对话框
	private void showOutDiolag() {
		// Reached only from the back button while isGetLocation is true. Confirm returns the
		// fields last filled by the listener, while cancel closes the screen without calling
		// setResult.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.fire_get_address_imfor_tishi))
				.setMessage(getString(R.string.fire_get_address_imfor_msg))
				.setPositiveButton(
						getString(R.string.fire_get_address_imfor_commit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.e("定位：", Latitude + "--" + Longitude);
								Log.e("定位获取地址:", "省份：" + Province + "，市：" + City
										+ "，区：" + District + "，街道：" + addressStreet);
								Intent intent = new Intent();
								intent.putExtra("Latitude", Latitude);
								intent.putExtra("Longitude", Longitude);
								intent.putExtra("Province", Province);
								intent.putExtra("City", City);
								intent.putExtra("District", District);
								intent.putExtra("addressStreet", addressStreet);
								intent.putExtra("address", address);
								setResult(RESULT_OK, intent);
								dialog.dismiss();
								ActivityManager.getScreenManager().exitActivity(
										mActivity);
							}
						})
				.setNegativeButton(
						getString(R.string.fire_get_address_imfor_cancle),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								ActivityManager.getScreenManager().exitActivity(
										mActivity);
							}
						}).show();
	}

	/**
	 * The map manager and map view are resumed before location is restarted, so a late fix can
	 * still draw on the map.
	 */
	protected void onResume() {
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		mMapView.onResume();
		// A screen paused before its first fix asks for one again.
		if (mLocationClient != null && !mLocationClient.isStarted() && !isGetLocation) {
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
		super.onResume();
	}

	protected void onDestroy() {
		// Bubble views are detached before the map is destroyed. Nulling the manager makes the
		// null checks in onPause and onResume skip it afterwards.
		mMapView.removeAllViews();
		mMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	protected void onPause() {
		// Stopping the client here is paired with the restart in onResume, which happens only
		// while no valid fix has been taken.
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.stop();
		super.onPause();
	}

	/**
	 * 定位监听器
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				// When the SDK delivers no location, the code falls back to the device's own
				// location. This path only moves and zooms the map. It leaves isGetLocation false
				// and locationPoint unset.
				Location myLocation = LocationUtil.getCurrentLocation(mContext);
				if (myLocation != null) {
					point = new GeoPoint((int) (myLocation.getLatitude() * 1E6),
							(int) (myLocation.getLongitude() * 1E6));
					mMapController.setZoom(mapZoomClass);
					markMyPoint(point);
				} else {
					MessageUtil.alertMessage(mContext, getString(R.string.map_get_location_c));
					point = new GeoPoint(28230699, 112939217);
					mMapController.setZoom(11);
				}
				mMapController.setCenter(point);
				return;
			}else if (location.getLatitude() == Double.MIN_VALUE	|| location.getLongitude() == Double.MIN_VALUE) {
				MessageUtil.alertMessage(mContext,	getString(R.string.map_get_location_c));
				return;
			}
			Log.e("定位：", location.getLatitude() + "--" + location.getLongitude());
			// From here the fix counts as valid: the back button will now offer the dialog, and
			// the map zooms to 15 and animates to the point.
			isGetLocation = true;
			mMapController.setZoom(mapZoomClass);
			// Degrees become microdegrees by multiplying and truncating, e.g. 28.2306991 gives
			// 28230699.
			locationPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
			mMapController.animateTo(locationPoint);
			markMyPoint(locationPoint);
			// A first value of address from the SDK's address and street; it is overwritten once
			// the bubble text is final.
			address = location.getAddrStr() + location.getStreet();
			MapView.LayoutParams params = new MapView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					locationPoint, Gravity.CENTER);
			// The bubble is anchored at locationPoint with the same layout as in onGetAddrResult:
			// a white prompt over the red address text.
			linearLayout = new LinearLayout(mContext);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); // 定义LinearLayout
			TextView tishi = new TextView(mContext);
			tishi.setText(getString(R.string.map_choose_address_commit));
			tishi.setTextColor(getResources().getColor(R.color.white));
			tishi.setGravity(Gravity.CENTER);
			final TextView locTv = new TextView(mContext);
			// This placeholder text is replaced below once the geocoder suffix is known.
			locTv.setText(address);
			locTv.setTextColor(getResources().getColor(R.color.red));
			locTv.setTextSize(16f);
			locTv.setMaxLines(3);
			locTv.setEllipsize(TextUtils.TruncateAt.END);
			locTv.setPadding(10, 10, 10, 10);
			locTv.setGravity(Gravity.CENTER);
			int w = ScreenUtil.getScreenWidth(mActivity);
			locTv.setLayoutParams(new RelativeLayout.LayoutParams(
					(int) (w / 1.5), LayoutParams.WRAP_CONTENT));

			linearLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.imageviewer_toolbar_background));
			linearLayout.addView(tishi);
			linearLayout.addView(locTv);
			mMapView.addView(linearLayout, params);// 添加进去
			Province = location.getProvince();
			City = location.getCity();
			District = location.getDistrict();
			// The suffix comes from a blocking Geocoder call on the callback's thread. An empty
			// result leaves just the SDK address string.
			String street = getLocationAddress(locationPoint);// 获取街道的信息
			String add = location.getAddrStr();
			if (StringUtil.isNotEmpty(street))// 判断地址的信息完整性
				locTv.setText(add + street);
			else
				locTv.setText(add);
			// address takes the trimmed bubble text, so the dialog path and the tap path return
			// the same address string.
			address = locTv.getText().toString().trim();
			if (StringUtil.isNotEmpty(street))// 判断地址的信息完整性
				addressStreet = location.getStreet() + street;
			else
				addressStreet = location.getStreet();
			linearLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					address = locTv.getText().toString().trim();
					isGetLocation = false;
					// A tap reports coordinates from locationPoint, which are cut to six decimals,
					// e.g. 28.2306991 returns as "28.230699".
					Latitude = locationPoint.getLatitudeE6() / 1E6 + "";
					Longitude = locationPoint.getLongitudeE6() / 1E6 + "";
					Log.e("点击选择", Latitude + "--" + Longitude);
					Log.e("点击地址:", "省份：" + Province + "，市：" + City + "，区："
							+ District + "，街道：" + addressStreet);
					Intent intent = new Intent();
					intent.putExtra("Latitude", Latitude);
					intent.putExtra("Longitude", Longitude);
					intent.putExtra("Province", Province);
					intent.putExtra("City", City);
					intent.putExtra("District", District);
					intent.putExtra("addressStreet", addressStreet);
					intent.putExtra("address", address);
					setResult(RESULT_OK, intent);
					ActivityManager.getScreenManager().exitActivity(mActivity);
				}
			});

			// These assignments repeat the values set above; addressStreet keeps the street with
			// the geocoder suffix built above, and address the bubble text, for both the dialog's
			// confirm button and a tap on the bubble.
			Province = location.getProvince();
			City = location.getCity();
			District = location.getDistrict();
			// The dialog path uses these full-precision strings taken straight from the fix, so
			// they can differ from a tap's values in the last digits.
			Latitude = location.getLatitude() + "";
			Longitude = location.getLongitude() + "";
			if (location.getLocType() != 61) {
				location.getLocType();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation != null) {
				poiLocation.getLocType();
				poiLocation.hasPoi();
			}
		}
	}

	/**
	 * 根据经纬度直接搜索地址信息
	 */
	private String getLocationAddress(GeoPoint point) {
		String add = "";
		Geocoder geoCoder = new Geocoder(getBaseContext(),
				Locale.getDefault());
		try {
			List<Address> addresses = geoCoder.getFromLocation(point
					.getLatitudeE6()
					/ 1E6, point.getLongitudeE6() / 1E6, 1);
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				if (address.getMaxAddressLineIndex() >= 2)
					add = address.getAddressLine(1)
							+ address.getAddressLine(2);
				else
					add = address.getAddressLine(1);
			}
		} catch (IOException e) {
			// On a Geocoder I/O failure the suffix is empty, so callers fall back to the SDK
			// address alone.
			add = "";
			e.printStackTrace();
		}
		return add;
	}

	@Override
	public void setTitleHeight(View v) {
		// The title bar is a quarter of the screen width tall, e.g. 1080 px wide gives 270 px.
		int screenWidth = ScreenUtil.getScreenWidth(mActivity);
		v.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, screenWidth / 4));
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// The hardware back key is swallowed, so the screen closes only through back_btn, a bubble
		// tap or the dialog. Other keys go to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true; // 禁用返回键
		}
		return super.onKeyDown(keyCode, keyEvent);

	}
}
