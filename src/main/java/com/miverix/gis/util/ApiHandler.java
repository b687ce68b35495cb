/*
 * Wraps org.json lookups so callers see no exceptions. parse turns raw content into an object, the
 * parse getters read typed values with defaults, and isSuccess checks the usual result flags.
 */
package com.miverix.gis.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口返回的 JSON（org.json）。取值方法从不返回 null：缺少的键给出空串、0、false 或空对象。
 */
public class ApiHandler {

	/** 把返回内容解析为 JSONObject；内容不是 JSON 对象时返回空对象 */
	public static JSONObject parse(String content) {
		if (content != null) {
			try {
				// Trimming first lets a body with leading or trailing whitespace still parse.
				return new JSONObject(content.trim());
			} catch (JSONException e) {
				LogUtils.e("ApiHandler", "not a JSON object: " + content);
			}
		}
		return new JSONObject();
	}

	public static String parseString(JSONObject obj, String key) {
		// isNull covers both an absent key and a JSON null, so either one yields the empty string.
		if (obj == null || obj.isNull(key)) {
			return "";
		}
		return obj.optString(key, "");
	}

	public static int parseInt(JSONObject obj, String key) {
		return obj == null ? 0 : obj.optInt(key, 0);
	}

	public static double parseDouble(JSONObject obj, String key) {
		return obj == null ? 0 : obj.optDouble(key, 0);
	}

	public static boolean parseBoolean(JSONObject obj, String key) {
		if (obj == null) {
			return false;
		}
		Object value = obj.opt(key);
		if (value instanceof Number) {
			// A number counts as true when its int part is non-zero, so 2 is true and 0.5 is
			// false.
			return ((Number) value).intValue() != 0;
		}
		// Other values are compared as text: "TRUE" and "1" are true, "yes" is false, and a
		// missing key becomes "null", which is false.
		return "true".equalsIgnoreCase(String.valueOf(value)) || "1".equals(String.valueOf(value));
	}

	/** 取子对象；值是 JSON 文本时也解析 */
	public static JSONObject parseJson(JSONObject obj, String key) {
		if (obj != null) {
			Object value = obj.opt(key);
			if (value instanceof JSONObject) {
				return (JSONObject) value;
			}
			if (value instanceof String) {
				return parse((String) value);
			}
		}
		return new JSONObject();
	}

	/** 取对象数组；值是 JSON 文本时也解析，非对象元素跳过 */
	public static List<JSONObject> parseList(JSONObject obj, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (obj == null) {
			return list;
		}
		Object value = obj.opt(key);
		JSONArray array = null;
		if (value instanceof JSONArray) {
			array = (JSONArray) value;
		} else if (value instanceof String) {
			try {
				array = new JSONArray((String) value);
			} catch (JSONException e) {
				// A string that is not an array is logged and yields an empty list.
				LogUtils.e("ApiHandler", "not a JSON array: " + value);
			}
		}
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					list.add(item);
				}
			}
		}
		return list;
	}

	/** code 为 200（数字或文本），或 success 为真 */
	public static boolean isSuccess(JSONObject obj) {
		if (obj == null) {
			return false;
		}
		if (obj.has("code")) {
			// When code is present it alone decides, even if success is also given; " 200 " passes
			// after trimming.
			return "200".equals(parseString(obj, "code").trim());
		}
		return parseBoolean(obj, "success");
	}
}
