/*
 * Serves only as the holder of Gift, a plain value class whose public fields the constructor sets.
 */
package com.miverix.gis.adapter;

/**
 * Holds the gift entry shown in the gift pages.
 */
public class PresentAdapter {

	/**
	 * One gift: image file name (appended to the gift image path), name, price and id.
	 */
	public static class Gift {
		public String mResUrl;
		public String mName;
		public int mPrice;
		public String mId;

		public Gift(String res, String name, int price, String id) {
			mResUrl = res;
			mName = name;
			mPrice = price;
			mId = id;
		}
	}
}
