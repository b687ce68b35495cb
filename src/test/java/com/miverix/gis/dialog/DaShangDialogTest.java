/*
 * Drives DaShangDialog the way a user would: pick a preset amount or type one, confirm it, then
 * tip. The dialog is subclassed only to record each amount handed to dashang before the real
 * method runs. The test can then see the amount and also how the dialog itself reacts, such as
 * closing.
 */
package com.miverix.gis.dialog;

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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;

@RunWith(RobolectricTestRunner.class)
public class DaShangDialogTest {
	@Test
	public void tipsAPresetOrAValidTypedAmount() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> tips = new ArrayList<String>();
		DaShangDialog dialog = new DaShangDialog(activity, R.style.mydialogstyle, "", "白银创客") {
			@Override
			public void dashang(String money) {
				tips.add(money);
				super.dashang(money);
			}
		};
		dialog.show();
		// The grade string given to the constructor picks the grade icon, and Robolectric's shadow
		// reports which drawable resource that icon was created from.
		assertEquals(R.drawable.icon_ypck_c, shadowOf(((ImageView) dialog.findViewById(R.id.iv_grade)).getDrawable()).getCreatedFromResId());
		dialog.findViewById(R.id.tv_50).performClick();
		dialog.findViewById(R.id.iv_dashang).performClick();
		// The preset reaches dashang formatted with two decimals, 50.00, and tipping closes the
		// dialog.
		assertEquals("[50.00]", tips.toString());
		assertFalse(dialog.isShowing());

		dialog.show();
		dialog.findViewById(R.id.iv_edit).performClick();
		EditText typed = (EditText) dialog.findViewById(R.id.et_money);
		// A letter o in place of a zero has to be rejected: a toast appears and the edit panel
		// ll_2 stays visible.
		typed.setText("3o");
		dialog.findViewById(R.id.iv_ok).performClick();
		assertEquals("输入的金额不合法", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_2).getVisibility());
		typed.setText("8.8");
		dialog.findViewById(R.id.iv_ok).performClick();
		// A valid typed 8.8 is shown as 8.80, and that formatted text is what the tip passes on.
		assertEquals("8.80", ((TextView) dialog.findViewById(R.id.tv_money)).getText().toString());
		dialog.findViewById(R.id.iv_dashang).performClick();
		assertEquals("[50.00, 8.80]", tips.toString());
	}
}
