/*
 * Shows the about screen: onCreate inflates the layout, puts a title and a working back button in
 * the shared top bar through changeTitleData, then fills the version label from the package
 * manager.
 */
package com.miverix.gis.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
	private TextView versionNumTV;
	private TextView title_txt;
	private ImageView set_back_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		versionNumTV = (TextView)findViewById(R.id.versionnum);
		changeTitleData("关于我们");
		// If the package lookup fails, getAppVersionName returns null and the label shows the
		// prefix followed by the text "null".
		versionNumTV.setText("版本号: "+getAppVersionName(this));
	}
	/**
	 * 修改顶部栏数据，注意：要放在setContentView之后
	 * 
	 * @param title
	 *            中间顶层标题
	 */
	public void changeTitleData(String title) {
		title_txt = (TextView) findViewById(R.id.topbar_tv);
		title_txt.setText(title);
		set_back_img = (ImageView) findViewById(R.id.set_return_image);
		set_back_img.setVisibility(View.VISIBLE);
		set_back_img.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.set_return_image:
			finish();
			break;
		}
		
	}
	
	/**
	 * 返回应用当前版本名称
	 */
	private String getAppVersionName(Context context) {
		String versionName = null;
		// 获取 packagemanager 的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packinfo;
		try {
			packinfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// Appending "" turns a null versionName into the text "null", so a successful lookup
			// never returns Java null.
			versionName = packinfo.versionName+"";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
