/*
 * Base screen that stores itself in context during onCreate, for the toasts, dialogs and intents
 * of subclasses.
 */
package com.miverix.gis.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 所有界面的基类：提供 context。
 */
public class BaseActivity extends Activity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}
}
