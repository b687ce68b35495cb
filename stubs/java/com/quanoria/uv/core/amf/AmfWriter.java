// Stands in for the media library's com.quanoria.uv.core.amf.AmfWriter: writes messages as AMF0.
package com.quanoria.uv.core.amf;

import com.quanoria.uv.amf.support.ObjectEncoder;
import com.quanoria.uv.core.message.Notification;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public final class AmfWriter {

	private AmfWriter() {
	}

	/**
	 * A notification as script data: its name as an AMF0 string, then each value. references goes unused (the caller
	 * passes null): every value is written in full.
	 */
	public static void writeNotify(OutputStream os, Notification notification, ObjectEncoder encoder,
			Map<Object, Integer> references) throws IOException {
		encoder.encode(os, notification.name);
		for (Object arg : notification.args) {
			encoder.encode(os, arg);
		}
	}
}
