/*
 * Opens PersonInfoDialog for users of the stub server and checks the card it loads and its three
 * actions: mention, private chat and report. The profile loads asynchronously, so each read of
 * loaded text first waits for the name to appear. Each action is tried on a fresh dialog.
 */
package com.miverix.gis.dialog;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoDialogTest {
	@Test
	public void showsTheUsersCardAndItsActions() throws Exception {
		AppTesting.serveAndSignIn();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> mentioned = new ArrayList<String>();
		PersonInfoDialog li = new PersonInfoDialog(activity, R.style.mydialogstyle, "502") {
			@Override
			public void TA(String title) {
				mentioned.add(title);
				super.TA(title);
			}
		};
		li.show();
		// The name appears only after the profile request returns, so waiting for it makes sure
		// the reads below come after the load.
		waitFor(() -> "李娜".equals(text(li, R.id.tv_name)));
		// The money is expected with a ￥ prefix and two decimals, next to the loaded city, ID and
		// like count.
		assertEquals("杭州 ID:880087 点赞：56 打赏：￥0.00", text(li, R.id.tv_city) + " " + text(li, R.id.tv_id) + " "
				+ text(li, R.id.tv_zan) + " " + text(li, R.id.tv_money));
		assertEquals(R.drawable.icon_nv, shadowOf(((ImageView) li.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
		// The mention action hands the loaded name to TA and closes the dialog.
		li.findViewById(R.id.tv_ta).performClick();
		assertEquals("[李娜]", mentioned.toString());
		assertFalse(li.isShowing());

		PersonInfoDialog wang = new PersonInfoDialog(activity, R.style.mydialogstyle, "503");
		wang.show();
		waitFor(() -> "王强".equals(text(wang, R.id.tv_name)));
		wang.findViewById(R.id.tv_sixin).performClick();
		// The chat screen receives a data uri whose targetId is the user id given to the dialog
		// and whose title is the loaded name.
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals("503 王强", chat.getData().getQueryParameter("targetId") + " " + chat.getData().getQueryParameter("title"));

		PersonInfoDialog again = new PersonInfoDialog(activity, R.style.mydialogstyle, "503");
		again.show();
		again.findViewById(R.id.btn_report).performClick();
		// The report goes to the server and the success toast arrives asynchronously; only after
		// it has arrived is the dialog expected to be closed.
		waitFor(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isShowing());
	}

	private static String text(PersonInfoDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
