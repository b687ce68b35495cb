/*
 * Holds process-wide state in static and instance fields. On start it sets up the preference store
 * and the image loader with default settings, before any screen uses them.
 */
package com.miverix.gis;

import android.app.Application;

import com.miverix.gis.entity.UserProfileBean;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存全局状态，初始化图片加载器和偏好存储。
 */
public class GisApplication extends Application {

	/**
	 * 微信支付结果：0 成功，-1 错误，-2 取消；255 表示没有待处理的结果。
	 */
	public static int errCode = 255;

	/**
	 * Set by web pages that ask the maker centre to reload when it is shown again.
	 */
	public static boolean rtnCK = false;

	/**
	 * Profile of the signed-in user; starts empty and is replaced by the server's answer.
	 */
	public static UserProfileBean globalUserBean = new UserProfileBean();

	private static GisApplication instance;

	/**
	 * Whether the IM connection is up.
	 */
	public boolean isRongIMconnect = false;

	public static GisApplication getInstance() {
		return instance;
	}

	public void setRongIMconnect(boolean isRongIMconnect) {
		this.isRongIMconnect = isRongIMconnect;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
		SharedPreFerencesUtil.init(this);
		// The adapters call ImageLoader.getInstance().displayImage, which needs this configuration
		// to be in place first.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
