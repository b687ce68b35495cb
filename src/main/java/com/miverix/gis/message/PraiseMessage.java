/*
 * Carries color and type as a small UTF-8 JSON body: encode writes it and the byte-array
 * constructor reads it back, so both must agree on the key names.
 */
package com.miverix.gis.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 点赞/推荐消息: color is the heart's colour index (type "1", a like) and type "2" is a product recommendation.
 * Sent in the chat room as JSON {"color","type"}; not stored or counted as unread.
 */
@MessageTag(value = "GIS:PraiseMsg", flag = MessageTag.NONE)
public class PraiseMessage extends MessageContent {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private String color;
	private String type;

	public PraiseMessage(String color, String type) {
		this.color = color;
		this.type = type;
	}

	/** Decodes a body made by encode(). */
	public PraiseMessage(byte[] data) {
		try {
			JSONObject json = new JSONObject(new String(data, UTF8));
			// Missing keys decode to null rather than an empty string, which matches a field that
			// was null when encoded.
			color = json.optString("color", null);
			type = json.optString("type", null);
		} catch (JSONException e) {
			// A malformed body is rejected with IllegalArgumentException instead of producing an
			// empty message.
			throw new IllegalArgumentException("not a praise message body", e);
		}
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			// org.json's put drops a key whose value is null, so null fields are simply absent
			// from the body.
			json.put("color", color);
			json.put("type", type);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString().getBytes(UTF8);
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setType(String type) {
		this.type = type;
	}
}
