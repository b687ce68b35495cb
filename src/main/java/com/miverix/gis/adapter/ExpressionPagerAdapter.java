/*
 * The pager gets the page count from getCount, and instantiateItem builds each page as a grid.
 * Each page's PageAdapter maps its cells by offset onto faces of the shared FaceAdapter. A tap on
 * a face cell inserts that face's code, rendered by SmileUtils, into editText; a tap on the last
 * cell deletes. Both act at the selection start of the caller's editText.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.miverix.gis.R;
import com.miverix.gis.util.SmileUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pages of chat faces for the live screen's input box. Each page holds up to PAGE_SIZE faces and
 * a delete key as its last cell; a face is typed into the box as its "[faceN]" code at the
 * cursor, shown as the picture; delete removes the face or character before the cursor.
 */
public class ExpressionPagerAdapter extends PagerAdapter {

	private static final int PAGE_SIZE = 20;
	private static final Pattern LAST_FACE = Pattern.compile("\\[face\\d+\\]$");

	private Context context;
	private EditText editText;
	private FaceAdapter faceAdapter = new FaceAdapter();

	public ExpressionPagerAdapter(Context context, EditText editText) {
		this.context = context;
		this.editText = editText;
	}

	@Override
	public int getCount() {
		// Rounds up: 28 faces give (28 + 19) / 20 = 2 pages.
		return (faceAdapter.getCount() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(context).inflate(R.layout.expression_gridview, container, false);
		GridView gridView = (GridView) page.findViewById(R.id.gridview);
		// Page 1 of 28 faces starts at face 20 and holds min(20, 8) = 8 faces, so its grid has 9
		// cells, with delete at cell 8.
		final int first = position * PAGE_SIZE;
		final int count = Math.min(PAGE_SIZE, faceAdapter.getCount() - first);
		gridView.setAdapter(new PageAdapter(first, count));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int cell, long id) {
				// Cells below count are faces; the one extra last cell is the delete key.
				if (cell < count) {
					insertFace((String) faceAdapter.getItem(first + cell));
				} else {
					deleteBeforeCursor();
				}
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void insertFace(String code) {
		Editable text = editText.getText();
		// getSelectionStart gives -1 when the box has no selection, so the value is clamped and
		// the face goes at the start.
		int start = Math.max(editText.getSelectionStart(), 0);
		text.insert(start, SmileUtils.getSmiledText(context, code));
	}

	private void deleteBeforeCursor() {
		Editable text = editText.getText();
		int end = Math.max(editText.getSelectionStart(), 0);
		if (end == 0) {
			return;
		}
		// The pattern is anchored to the end of the text before the cursor, so a face code is
		// removed whole only when it ends exactly at the cursor.
		Matcher matcher = LAST_FACE.matcher(text.subSequence(0, end));
		// Example: in "hi[face12]" with the cursor at 10, the match starts at 2 and all eight
		// characters of the code go. In "hi" with the cursor at 2, one character goes.
		int start = matcher.find() ? matcher.start() : end - 1;
		text.delete(start, end);
	}

	/**
	 * One page: count faces starting at face first, then the delete key.
	 */
	private class PageAdapter extends BaseAdapter {
		private int first;
		private int count;

		PageAdapter(int first, int count) {
			this.first = first;
			this.count = count;
		}

		@Override
		public int getCount() {
			// One cell more than the faces, for the delete key.
			return count + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < count ? faceAdapter.getItem(first + position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < count) {
				return faceAdapter.getView(first + position, convertView, parent);
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.row_expression, parent, false);
			}
			((ImageView) convertView.findViewById(R.id.iv_expression))
					.setImageResource(R.drawable.delete_expression);
			return convertView;
		}
	}
}
