package com.miverix.gis.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的表情代码 [faceN] 显示为表情图片 R.drawable.faceN。
 */
public class SmileUtils {

	private static final Pattern FACE = Pattern.compile("\\[face(\\d+)\\]");
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

	/** 返回可再加样式的文字，其中已知的表情代码换成图片 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
		Matcher matcher = FACE.matcher(spannable);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		while (matcher.find()) {
			int resId = context.getResources().getIdentifier("face" + matcher.group(1), "drawable",
					context.getPackageName());
			if (resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
