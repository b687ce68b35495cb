/*
 * Slides up a full-width sheet from the bottom that lists report reasons from Constant.reportBeans
 * through ReportAdapter. Tapping a row passes that entry's string to getData, which closes the
 * dialog.
 */
package com.miverix.gis.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miverix.gis.R;
import com.miverix.gis.adapter.ReportAdapter;
import com.miverix.gis.util.Constant;

public class ReportDialog extends Dialog {
	private Context context;
	private LayoutInflater factory;
	private ListView listView;
	private ReportAdapter adapter;

	public ReportDialog(Context context) {
		super(context);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	public ReportDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(factory.inflate(R.layout.dialog_report, null));
		// The constructor's context must be an Activity for this cast.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Full display width and 60 percent of the height, anchored at the bottom. A 1080x1920
		// display gives a 1080 by 1152 pixel window.
		params.width = display.getWidth();
		params.height = (int) (display.getHeight() * 0.6);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mydialogstyle);
		window.setAttributes(params);

		listView = (ListView) findViewById(R.id.listView);
		// The adapter is built on the same list that the click handler indexes, so a row's
		// position picks its matching entry.
		adapter = new ReportAdapter(context, Constant.reportBeans);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getData(Constant.reportBeans.get(position));
			}
		});
	}

	/**
	 * Receives the tapped reason string and closes the dialog; it is public and can be overridden.
	 */
	public void getData(String title) {
		dismiss();
	}
}
