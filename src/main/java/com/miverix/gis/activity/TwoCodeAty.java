/*
 * Opens a screen laid out by two_codelayout with return, share and code image views. On creation
 * it reads the stored "weid" value, passes it through EnDate.EN with the context, and turns every
 * "=" in the result into "@". Only the return image has a click action, which finishes the
 * activity.
 */
package com.miverix.gis.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miverix.gis.R;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.nsdk.EnDate;

public class TwoCodeAty extends BaseActivity implements View.OnClickListener
{

	private ImageView set_return_image;
	private ImageView share_img, two_code_img;
	private String weidTemp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.two_codelayout);

		context = this;
		
		weidTemp = EnDate.EN(SharedPreFerencesUtil.readSharedPrefrence(context, "weid"), context);
		
		// String.replace changes every occurrence of "=", so a value such as "ab==" becomes
		// "ab@@".
		if (weidTemp.contains("=")) {
			weidTemp = weidTemp.replace("=", "@");
		}

		initView();
	}

	private void initView()
	{
		set_return_image = (ImageView) findViewById(R.id.set_return_image);
		share_img = (ImageView)findViewById(R.id.share_img);
		two_code_img = (ImageView) findViewById(R.id.two_code_img);

		set_return_image.setOnClickListener(this);
		// The share and code images are registered here, but the switch below has no case for
		// their ids, so clicking them does nothing.
		share_img.setOnClickListener(this);
		two_code_img.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{	
		// 返回键
		case R.id.set_return_image:
			finish();
			break;
		}
	}
}
