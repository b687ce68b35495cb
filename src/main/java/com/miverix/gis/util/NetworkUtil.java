package com.miverix.gis.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miverix.gis.GisApplication;

/**
 * 网络状态工具。
 */
public class NetworkUtil {

	/**
	 * 是否有可用的网络连接。
	 */
	public static boolean isNetworkValidate(Context context) {
		Context c = context != null ? context : GisApplication.getInstance();
		if (c == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 本机的 IPv4 地址（第一个非回环地址）；没有时返回 ""。
	 */
	public static String getIPAddress(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e("NetworkUtil", "getIPAddress: " + e);
		}
		return "";
	}

	/**
	 * 是否为点分十进制的 IPv4 地址，例如 "192.168.1.10"。
	 */
	public static boolean checkIP(String ip) {
		if (ip == null) {
			return false;
		}
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			if (part.length() == 0 || part.length() > 3 || !part.matches("[0-9]+")) {
				return false;
			}
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}
}
