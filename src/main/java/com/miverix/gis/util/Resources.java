/*
 * Holds app-wide static resource data: ten ranking drawables, gift arrays grouped by category with
 * a parallel list of category names, a helper that fetches a bitmap from a URL, and a helper that
 * builds a gift.
 */
package com.miverix.gis.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miverix.gis.R;
import com.miverix.gis.adapter.PresentAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Resources {
	public static int[] TOP_RES = new int[]{R.drawable.top1,R.drawable.top2,R.drawable.top3,R.drawable.top4,R.drawable.top5,
		R.drawable.top6,R.drawable.top7,R.drawable.top8,R.drawable.top9,R.drawable.top10};
	public static ArrayList<PresentAdapter.Gift[]> ALLGIFT = new ArrayList<PresentAdapter.Gift[]>();
	
	public static ArrayList<String> ALLCATE = new ArrayList<String>();

	public static void InitGift(String result) throws JSONException{
		JSONArray giftsArray = new JSONArray(result);
		// Parsing runs only while ALLGIFT is empty, so later calls with new JSON are ignored and
		// the lists are filled once.
		if (ALLGIFT.size() == 0)
		{
			for(int i = 0;i < giftsArray.length();i++){
				JSONObject objs = giftsArray.getJSONObject(i);
				List<JSONObject> objs_gifts = ApiHandler.parseList(objs, "gifts");
				String cateStr = ApiHandler.parseString(objs, "catename");
				PresentAdapter.Gift[] gifts = new PresentAdapter.Gift[objs_gifts.size()];
				int index = 0;
				for(JSONObject obj : objs_gifts){
					String res = ApiHandler.parseString(obj,"giftimage" );
					String name = ApiHandler.parseString(obj, "giftname");
					// giftprice arrives as a string. A non-numeric value throws
					// NumberFormatException, which is unchecked and escapes despite the throws
					// JSONException clause, leaving ALLGIFT holding only the categories added so
					// far.
					int price = Integer.parseInt(ApiHandler.parseString(obj,"giftprice" ));
					String id = ApiHandler.parseString(obj, "giftid");
					gifts[index] = new PresentAdapter.Gift(res, name,price,id);
					index++;
				}
				// Adding to both lists in the same step keeps index i of ALLGIFT matched to index
				// i of ALLCATE.
				ALLGIFT.add(gifts);
				ALLCATE.add(cateStr);
			}
		}
	}
	
	/**
	 * Blocks while connecting and reading, so on Android it must run off the main thread. It
	 * returns null on IOException or when the stream cannot be decoded.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public static PresentAdapter.Gift getGiftById(String id){
		PresentAdapter.Gift gift = new PresentAdapter.Gift("","", 1, "");
		
		return gift;
	}
}
