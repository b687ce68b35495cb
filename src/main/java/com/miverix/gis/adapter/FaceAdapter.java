/*
 * Supplies the 28 face pictures for grids, together with their text codes. ExpressionPagerAdapter
 * reads it by absolute position, so the code for a position and the drawable at the same index
 * must stay in step.
 */
package com.miverix.gis.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miverix.gis.R;

/**
 * Grid of the 28 chat faces; position N is the face written as "[faceN]" in a message.
 */
public class FaceAdapter extends BaseAdapter {

	/**
	 * Order matters: index N must be the picture for "[faceN]", because getItem builds the code
	 * from the position alone.
	 */
	private static final int[] FACES = { R.drawable.face0, R.drawable.face1,
			R.drawable.face2, R.drawable.face3, R.drawable.face4,
			R.drawable.face5, R.drawable.face6, R.drawable.face7,
			R.drawable.face8, R.drawable.face9, R.drawable.face10,
			R.drawable.face11, R.drawable.face12, R.drawable.face13,
			R.drawable.face14, R.drawable.face15, R.drawable.face16,
			R.drawable.face17, R.drawable.face18, R.drawable.face19,
			R.drawable.face20, R.drawable.face21, R.drawable.face22,
			R.drawable.face23, R.drawable.face24, R.drawable.face25,
			R.drawable.face26, R.drawable.face27 };

	@Override
	public int getCount() {
		return FACES.length;
	}

	/**
	 * The text code of the face, e.g. "[face3]" for position 3.
	 */
	@Override
	public Object getItem(int position) {
		return "[face" + position + "]";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, and only its image is replaced.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_expression, parent, false);
		}
		ImageView face = (ImageView) convertView.findViewById(R.id.iv_expression);
		face.setImageResource(FACES[position]);
		return convertView;
	}
}
