/*
 * Renders one customer row through ConsumerAdapter on a bare Robolectric activity and joins the
 * six text fields with single spaces, so that one assertion covers how blank fields, the name and
 * the money are shown.
 */
package com.miverix.gis.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miverix.gis.R;
import com.miverix.gis.entity.ConsumerBean;

@RunWith(RobolectricTestRunner.class)
public class ConsumerAdapterTest {
	@Test
	public void showsACustomersOrderMoneyAsGiven() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// a row of the customer list as ContactShowActivity parses it
		ConsumerAdapter adapter = new ConsumerAdapter(activity, JSON.parseArray(
				"[{\"nickname\":\"\",\"name\":\"赵敏\",\"mobilephone\":\"13600136000\",\"wechat\":\"\",\"bossnickname\":\"王强\",\"ordermoney\":12}]",
				ConsumerBean.class));
		View row = adapter.getView(0, null, null);
		StringBuilder s = new StringBuilder();
		// The ids are read in this fixed order, and each text gets a leading space, which is why
		// the expected string starts with a space.
		for (int id : new int[] { R.id.custom_nickname, R.id.custom_name, R.id.custom_phone, R.id.custom_wx, R.id.custom_recommend, R.id.custom_contribute }) {
			s.append(' ').append(((TextView) row.findViewById(id)).getText());
		}
		// The expected string shows a blank nickname as 匿名, a blank wechat as 无, the name wrapped
		// in (姓名:…), and the integer ordermoney 12 with a ￥ prefix.
		assertEquals(" 匿名 (姓名:赵敏) 13600136000 无 王强 ￥12", s.toString());
	}
}
