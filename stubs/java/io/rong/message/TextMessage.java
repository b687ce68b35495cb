// Stands in for the IM SDK's io.rong.message.TextMessage: a text message with an optional extra, sent as JSON.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private String content;
	private String extra;

	private TextMessage(String content) {
		this.content = content;
	}

	/** Decodes a body made by encode(). */
	public TextMessage(byte[] data) {
		try {
			JSONObject json = new JSONObject(new String(data, UTF8));
			content = json.optString("content", "");
			extra = json.has("extra") ? json.getString("extra") : null;
		} catch (JSONException e) {
			throw new IllegalArgumentException("not a text message body", e);
		}
	}

	public static TextMessage obtain(String text) {
		return new TextMessage(text);
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			json.put("content", content == null ? "" : content);
			if (extra != null) {
				json.put("extra", extra);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString().getBytes(UTF8);
	}
}
