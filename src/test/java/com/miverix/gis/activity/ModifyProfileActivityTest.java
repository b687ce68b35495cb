/*
 * Tests the WeChat id change on ModifyProfileActivity. setUp loads the user's profile from the
 * stub into GisApplication.globalUserBean before building the screen, which prefills its fields
 * from that bean. change types an id, confirms and answers yes in the dialog. The test submits the
 * same id, which is refused, then a new id, which is saved on the server and in the global bean,
 * then another, which is refused as over the limit.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.miverix.gis.AppTesting;
import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.entity.UserProfileBean;
import com.miverix.gis.util.Get;
import com.miverix.gis.util.UrlUtil;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyProfileActivityTest {
	private ModifyProfileActivity activity;

	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
		// the profile as MainActivity keeps it from the server
		GisApplication.globalUserBean = JSON.parseObject(Get.getInputStream(UrlUtil.getUserInfor(AppTesting.WEID)), UserProfileBean.class);
		activity = Robolectric.buildActivity(ModifyProfileActivity.class).setup().get();
	}

	/** Enters a WeChat id, taps confirm and answers yes in the dialog. */
	private void change(String wechat) {
		((EditText) activity.findViewById(R.id.modify_profile_weixinnum)).setText(wechat);
		activity.findViewById(R.id.modify_profile_confirm).performClick();
		// Toasts are cleared between the confirm tap and the dialog answer, so a later toast check
		// sees only what the answer produced.
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.backups_confirm).performClick();
	}

	@Test
	public void changesTheWeChatIdUntilTheLimit() throws Exception {
		assertEquals("zhangwei_86", ((EditText) activity.findViewById(R.id.modify_profile_weixinnum)).getText().toString());
		assertEquals("张伟", ((EditText) activity.findViewById(R.id.modify_profile_name)).getText().toString());
		change("zhangwei_86");
		assertEquals("您提交修改的微信名与原名称相同", ShadowToast.getTextOfLatestToast());

		change("zw_2026");
		waitFor(() -> "微信号修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("zw_2026", StubServer.user(AppTesting.WEID).getString("wechat"));
		assertEquals("zw_2026", GisApplication.globalUserBean.getWechat());

		change("zw_again");
		waitFor(() -> "您修改微信号次数已超过两次，不能再进行修改".equals(ShadowToast.getTextOfLatestToast()));
		// The refused change left the server's value at the previous accepted id.
		assertEquals("zw_2026", StubServer.user(AppTesting.WEID).getString("wechat"));
	}
}
