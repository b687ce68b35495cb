/*
 * Settings screen whose rows open other screens: address, profile, about, and a certification web
 * page. Which rows show depends on the stored "xuehao" value, and the certification page receives
 * weidTemp, derived in onCreate from the stored "weid". Changing account clears stored
 * preferences, opens the login screen and closes this screen and the main one. The back arrow
 * shares the same click handler.
 */
package com.miverix.gis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.nsdk.EnDate;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout layoutAddress;
	private RelativeLayout layoutProfile;
	private RelativeLayout layoutAboutUs;
	private RelativeLayout layoutChangeAccount;
	private RelativeLayout relayout_certification;
	private TextView title_txt;
	private ImageView set_back_img;
	
	private String xuehao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// weidTemp is the EnDate.EN result for the stored "weid" with every "=" turned into "@",
		// so "ab==" becomes "ab@@". It is used only in the certification URL.
		weidTemp = EnDate.EN(SharedPreFerencesUtil.getString("weid"),context);
      	if (weidTemp.contains("=")) {
      		weidTemp = weidTemp.replace("=", "@");
		}
        findViewById();
        setListener();
        chuangKeVisible();
        changeTitleData("设置");
	}
	
	private void chuangKeVisible() {
		xuehao = SharedPreFerencesUtil.getString("xuehao");
		// An empty value, the text "null" or "0" counts as absent: only the address row shows, and
		// the profile and certification rows are hidden. The address row is visible either way.
		if(TextUtils.isEmpty(xuehao)||"null".equals(xuehao)||"0".equals(xuehao)){
			layoutAddress.setVisibility(View.VISIBLE);
			layoutProfile.setVisibility(View.GONE);
			relayout_certification.setVisibility(View.GONE);
		}else {
			layoutAddress.setVisibility(View.VISIBLE);
			layoutProfile.setVisibility(View.VISIBLE);
			relayout_certification.setVisibility(View.VISIBLE);
		}
	}

	private void findViewById() {
		layoutAddress = (RelativeLayout) findViewById(R.id.edit_address);
		layoutProfile = (RelativeLayout) findViewById(R.id.edit_profile);
		layoutAboutUs = (RelativeLayout) findViewById(R.id.edit_aboutus);
		layoutChangeAccount = (RelativeLayout) findViewById(R.id.edit_changeaccount);
		relayout_certification = (RelativeLayout) findViewById(R.id.relayout_certification);
	}

	private void setListener() {
		layoutAddress.setOnClickListener(this);
		layoutProfile.setOnClickListener(this);
		layoutAboutUs.setOnClickListener(this);
		layoutChangeAccount.setOnClickListener(this);
		relayout_certification.setOnClickListener(this);
	}
	private String weidTemp;
	
	public void changeTitleData(String title) {
		title_txt = (TextView) findViewById(R.id.topbar_tv);
		title_txt.setText(title);
		set_back_img = (ImageView) findViewById(R.id.set_return_image);
		set_back_img.setVisibility(View.VISIBLE);
		set_back_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent serves every branch, and the rows that set clazz are started at the end.
		Intent intent = new Intent();

		Class clazz = null;
		switch (v.getId()) {
			case R.id.edit_address:
				clazz = ManageAddressActivity.class;
				break;
			case R.id.edit_profile:
				clazz = ModifyProfileActivity.class;
				break;
			case R.id.edit_aboutus:
				clazz = AboutUsActivity.class;
				break;
			case R.id.edit_changeaccount:
				// Preferences are cleared before the login screen starts. Then MainActivity
				// finishes if its static reference is set, this screen finishes, and the analytics
				// profile is signed off. clazz stays null, so nothing else starts.
				SharedPreFerencesUtil.clear();
				intent.setClass(this, LoginAty.class);
				startActivity(intent);
				if(MainActivity.mainActivity!=null)
				{
				MainActivity.mainActivity.finish();
				
				}
				finish();
				MobclickAgent.onProfileSignOff();
				break;
			case R.id.relayout_certification:
				clazz = BrowseAty.class;
				// BrowseAty gets the page address through the "webviewurl" extra, with weidTemp as
				// the weid query value.
				intent.putExtra("webviewurl", "http://postc.site.example/realname?weid=" + weidTemp);
				break;
			case R.id.set_return_image:
				// The back arrow leaves clazz null, so it only finishes.
				finish();
				break;
		}

		if (null != clazz) {
			intent.setClass(this, clazz);
			startActivity(intent);
		}
	}

}
