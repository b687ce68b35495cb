/*
 * Keeps one shared instance that holds the location manager and the context, both set by BDMap and
 * read later by the listener and saveLocation. The listener stores the fresh fix and then
 * unregisters itself. saveLocation writes the coordinates at once but looks up the city on a
 * background thread, so the city entry can appear later than the coordinates.
 */
package com.miverix.gis.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * 定位：用系统 LocationManager 取设备位置，把经度 jingdu、纬度 weidu 和所在城市 city 存入偏好。
 * 先用最近一次已知位置，再请求一次新位置；BDMapDestroy 停止定位。
 */
public class BDMapUtil {

	private static final String TAG = "BDMapUtil";
	private static BDMapUtil instance;

	private LocationManager locationManager;
	private Context context;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			saveLocation(location);
			BDMapDestroy();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private BDMapUtil() {
	}

	public static synchronized BDMapUtil getInstance() {
		if (instance == null) {
			instance = new BDMapUtil();
		}
		return instance;
	}

	/** 开始定位 */
	public void BDMap(Context ctx) {
		// The application context is kept so the singleton does not hold an activity alive.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		try {
			Location best = null;
			List<String> providers = locationManager.getProviders(true);
			for (String provider : providers) {
				Location last = locationManager.getLastKnownLocation(provider);
				// Picks the newest fix by timestamp; on a tie the provider found first is kept.
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			}
			if (best != null) {
				saveLocation(best);
			}
			// Network is preferred over GPS; if neither is enabled, only the last-known fix, if
			// any, is saved.
			String provider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
					: providers.contains(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
			if (provider != null) {
				// Delivered on the main looper, so the callback runs on the UI thread even when
				// BDMap is called from another thread.
				locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			LogUtils.e(TAG, "no location permission: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			LogUtils.e(TAG, "location provider: " + e.getMessage());
		}
	}

	/** 停止定位 */
	public void BDMapDestroy() {
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(listener);
			} catch (SecurityException e) {
				LogUtils.e(TAG, e.getMessage());
			}
		}
	}

	private void saveLocation(final Location location) {
		// Coordinates are stored as the decimal strings produced by String.valueOf.
		SharedPreFerencesUtil.SharedPrefrence(context, "jingdu", String.valueOf(location.getLongitude()));
		SharedPreFerencesUtil.SharedPrefrence(context, "weidu", String.valueOf(location.getLatitude()));
		if (!Geocoder.isPresent()) {
			return;
		}
		// 反查城市名会访问网络，放在工作线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty()) {
						String city = addresses.get(0).getLocality();
						if (city == null) {
							// Falls back to the admin area when the address has no locality; if
							// both are null, the stored city is left unchanged.
							city = addresses.get(0).getAdminArea();
						}
						if (city != null) {
							SharedPreFerencesUtil.SharedPrefrence(context, "city", city);
						}
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "geocoder: " + e);
				}
			}
		}).start();
	}
}
