/*
 * Binds three chat messages through ChatMessageAdapter's own view-type and holder calls, then
 * checks each row's text and level icon. The sender's name and avatar level come from the
 * message's JSON extra. An extra of type dashang makes a system tip instead.
 */
package com.miverix.gis.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.miverix.gis.R;

import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageAdapterTest {
	@Test
	public void showsNamesLevelsAndTips() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<TextMessage> messages = new ArrayList<TextMessage>();
		messages.add(message("你好[face1]", "{\"name\":\"王强\",\"avatar\":\"2\"}"));
		messages.add(message("在吗", "{\"name\":\"赵敏\",\"avatar\":\"vip\"}"));
		messages.add(message("", "{\"type\":\"dashang\",\"frominfo\":\"你打赏了10元\",\"toinfo\":\"张伟打赏了10元\"}"));
		ChatMessageAdapter adapter = new ChatMessageAdapter(activity, messages, null, 2);
		String[] texts = new String[3];
		int[] icons = new int[2];
		for (int i = 0; i < 3; i++) {
			// Each row is created with the view type the adapter reports for its position, as a
			// RecyclerView would do, then bound.
			ChatMessageAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(i));
			adapter.onBindViewHolder(holder, i);
			texts[i] = holder.mTextView.getText().toString();
			// The tip row has no icon read here, so only the first two icons are taken.
			if (i < 2) icons[i] = shadowOf(holder.icon.getDrawable()).getCreatedFromResId();
		}
		// Ordinary rows read as name, a space and the text. The tip row shows 系统 and the toinfo
		// text, not frominfo.
		assertEquals("王强 你好[face1]|赵敏 在吗|系统  张伟打赏了10元", texts[0] + "|" + texts[1] + "|" + texts[2]);
		// Avatar "2" selects levle_2.
		assertEquals(R.drawable.levle_2, icons[0]);
		assertEquals(R.drawable.default_chat_icon, icons[1]); // a level that is no number
	}

	private static TextMessage message(String text, String extra) {
		TextMessage m = TextMessage.obtain(text);
		m.setExtra(extra);
		return m;
	}
}
