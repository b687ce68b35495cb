package com.miverix.gis.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.miverix.gis.GisApplication;
import com.miverix.gis.activity.ShoppingCarActivity;
import com.miverix.gis.entity.ShopCart;

/**
 * 本地偏好存储（用户信息、支付参数、购物车）。所有数据放在同一个 SharedPreferences 文件中，
 * 不带 Context 的方法使用 Application 的 context。
 */
public class SharedPreFerencesUtil {

	public static final String PREFS_NAME = "gis_prefs";
	private static final String KEY_SHOP_CAR = "shop_car_list";

	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	static SharedPreferences prefs(Context context) {
		Context c = context;
		if (c == null) {
			c = appContext != null ? appContext : GisApplication.getInstance();
		} else if (appContext == null) {
			init(c);
		}
		return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 读取字符串，未设置时返回 "" */
	public static String getString(String key) {
		return prefs(null).getString(key, "");
	}

	public static void putString(String key, String value) {
		SharedPrefrence(null, key, value);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs(null).getBoolean(key, defValue);
	}

	/** 保存字符串；value 为 null 时删除该项 */
	public static void SharedPrefrence(Context context, String key, String value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}

	/** 读取字符串，未设置时返回 "" */
	public static String readSharedPrefrence(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	/** 清空全部数据（切换账号） */
	public static void clear() {
		prefs(null).edit().clear().commit();
	}

	/**
	 * 购物车列表；从未保存过时返回 null。
	 */
	@SuppressWarnings("unchecked")
	public static List<ShopCart> getShopCarList() {
		String data = prefs(null).getString(KEY_SHOP_CAR, null);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
			try {
				return (List<ShopCart>) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtils.e("SharedPreFerencesUtil", "bad cart data: " + e);
			return null;
		}
	}

	/** 保存整个购物车；null 时清除 */
	public static void setShopCarList(List<ShopCart> list) {
		SharedPreferences.Editor editor = prefs(null).edit();
		if (list == null) {
			editor.remove(KEY_SHOP_CAR);
		} else {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(new ArrayList<ShopCart>(list));
				out.close();
				editor.putString(KEY_SHOP_CAR, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
			} catch (Exception e) {
				LogUtils.e("SharedPreFerencesUtil", "cannot store cart: " + e);
				return;
			}
		}
		editor.commit();
	}

	/**
	 * 加入购物车并打开购物车界面。
	 */
	public static void setOneShopCar(Context context, String yyid, String name, String imgUrl, int number,
			int sum, int remain, String productTypeId) {
		setOneShopCarNoIntent(context, yyid, name, imgUrl, number, sum, remain, productTypeId);
		Intent intent = new Intent(context, ShoppingCarActivity.class);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 加入购物车（不跳转）。已在购物车中的一元购商品增加数量（不超过剩余人次），并更新名称、图片、总需和剩余人次。
	 *
	 * @param yyid 一元购期号 id
	 * @param number 购买人次
	 * @param sum 总需人次
	 * @param remain 剩余人次
	 */
	public static void setOneShopCarNoIntent(Context context, String yyid, String name, String imgUrl, int number,
			int sum, int remain, String productTypeId) {
		if (context != null && appContext == null) {
			init(context);
		}
		List<ShopCart> list = getShopCarList();
		if (list == null) {
			list = new ArrayList<ShopCart>();
		}
		ShopCart cart = null;
		for (ShopCart item : list) {
			if (item.getYyid() != null && item.getYyid().equals(yyid)) {
				cart = item;
				break;
			}
		}
		if (cart == null) {
			cart = new ShopCart();
			cart.setYyid(yyid);
			cart.setGoods_number(number);
			list.add(cart);
		} else {
			int total = cart.getGoods_number() + number;
			if (remain > 0 && total > remain) {
				total = remain;
			}
			cart.setGoods_number(total);
		}
		cart.setGoods_name(name);
		cart.setImg_url(imgUrl);
		cart.setGoods_sum(sum);
		cart.setGoods_remain(remain);
		cart.setProductTypeId(productTypeId);
		setShopCarList(list);
	}
}
