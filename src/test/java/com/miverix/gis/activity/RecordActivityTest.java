/*
 * Runs the host's live-room screen against the stub. setUp follows the app's own path: sign in,
 * open MainActivity, wait for the IM connection and tap go live. It builds RecordFirstActivity
 * from the intent MainActivity started with request code 1200, shares to QQ and begins recording.
 * Two viewers join the room's chat and one likes the room. Only then is RecordActivity built, and
 * its camera surface is announced by hand. Every viewer connection opened is kept in viewers and
 * closed after each test. The tests cover the header and timer, chat and likes, changing title and
 * goods, and ending with the summary.
 */
package com.miverix.gis.activity;

import static android.os.Looper.getMainLooper;
import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.dialog.ShareDialog;
import com.miverix.gis.message.PraiseMessage;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.UrlUtil;
import com.quanoria.uv.net.NetConnection;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import server.StubServer;

/** The broadcast, from the main tabs through the room setup (a returning host: cover and goods kept), with two viewers in the room. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
	private ActivityController<RecordActivity> controller;
	private RecordActivity record;
	/**
	 * Every connection opened by viewer lands here and is closed in leave, so no viewer stays in
	 * the stub room after a test.
	 */
	private final List<NetConnection> viewers = new ArrayList<NetConnection>();

	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
		// A cover already in the preferences makes the setup screen treat the host as returning.
		SharedPreFerencesUtil.putString("upload_cover", "http://img.shop.example/cover/20086.jpg");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> GisApplication.getInstance().isRongIMconnect);
		main.findViewById(R.id.btn_mylive).performClick();
		RecordFirstActivity first = Robolectric.buildActivity(RecordFirstActivity.class,
				RecordFirstActivityTest.next(main, 1200).intent).setup().get();
		// The QQ share is chosen before recording begins; its 分享成功 toast is the one checked in the
		// first test.
		first.findViewById(R.id.record_shareqq).performClick();
		first.findViewById(R.id.begain_record).performClick();
		Intent intent = RecordFirstActivityTest.next(first, RecordFirstActivity.REQUEST_RECORD).intent;
		viewer("李娜", "tk502c91e", "502");
		viewer("王强", "tk503b02d", "503");
		// The like is sent before the record screen opens, so the screen starts with a count of 1.
		new URL(UrlUtil.clickLike("tk502c91e", "20086")).openStream().close(); // 李娜 likes the room
		controller = Robolectric.buildActivity(RecordActivity.class, intent).setup();
		record = controller.get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) record.findViewById(R.id.camera)).getFakeSurfaceHolder();
		// Robolectric never creates the surface itself, so each registered callback is told by
		// hand that it exists.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
		// The count of 2 watching matches the two viewers joined above.
		waitFor(() -> text(R.id.tv_playcount).equals("2人观看中") && audience().getAdapter() != null);
	}

	@After
	public void leave() {
		for (NetConnection c : viewers) c.close();
	}

	@Test
	public void broadcastsShowingTheHostAndTheAudience() throws Exception {
		assertEquals("2人看过", text(R.id.tv_allcount));
		assertEquals("1人点赞", text(R.id.tv_allzan));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("张伟", text(R.id.tv_nikename));
		assertEquals("ID：880086", text(R.id.tv_id));
		assertEquals("张伟的小店", text(R.id.tv_title));
		record.findViewById(R.id.ll_record_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		View panel = record.findViewById(R.id.ll_xueyuan);
		record.findViewById(R.id.civ_useravatar).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());

		int started = seconds();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Idling the main looper for 2 seconds moves the timer forward by exactly 2; for example
		// 65 becomes 67.
		assertEquals(started + 2, seconds());

		RecyclerView audience = audience();
		assertEquals(2, audience.getAdapter().getItemCount());
		audience.measure(0, 0);
		// The RecyclerView creates no child views until it is measured and laid out; without this
		// getChildAt(0) returns null.
		audience.layout(0, 0, 1000, 200);
		audience.getChildAt(0).performClick();
		final Dialog card = ShadowDialog.getLatestDialog();
		// The card's name is filled after it opens, so the test waits for it.
		waitFor(() -> ((TextView) card.findViewById(R.id.tv_name)).getText().toString().equals("李娜"));
		card.findViewById(R.id.tv_ta).performClick();
		// The mention button fills the chat field with an @-prefix for the chosen viewer.
		assertEquals("@李娜: ", text(R.id.chat_et));
		viewer("赵敏", "tk504e6a4", "504");
		// The third viewer leaves straight after joining. The stub still lists three who watched,
		// so a short visit between two polls is counted.
		viewers.get(2).close(); // in for a moment, between two polls: watched all the same
		assertEquals(3, StubServer.room("20086").getJSONArray("watched").size());
	}

	@Test
	public void chatsAndLikesInTheRoom() throws Exception {
		final RecyclerView chat = (RecyclerView) record.findViewById(R.id.list);
		// The chat list starts with one item before anyone types.
		waitFor(() -> chat.getAdapter().getItemCount() == 1);
		((EditText) record.findViewById(R.id.chat_et)).setText("大家好");
		record.findViewById(R.id.chat_send).performClick();
		waitFor(() -> chat.getAdapter().getItemCount() == 2);
		roomSays(TextMessage.obtain("主播好"));
		waitFor(() -> chat.getAdapter().getItemCount() == 3);

		record.findViewById(R.id.ll_msg).performClick();
		record.findViewById(R.id.em_iv).performClick();
		ViewPager faces = (ViewPager) record.findViewById(R.id.chat_viewPage);
		assertEquals(View.VISIBLE, faces.getVisibility());
		faces.measure(0, 0);
		faces.layout(0, 0, 1000, 600);
		GridView page = (GridView) faces.getChildAt(0).findViewById(R.id.gridview);
		// The first face on the first page is inserted into the chat field.
		page.performItemClick(null, 0, 0);
		assertTrue(text(R.id.chat_et).length() > 0);

		// A one-element array lets the listener count the hearts added to the periscope view.
		final int[] hearts = new int[1];
		((ViewGroup) record.findViewById(R.id.periscope)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				hearts[0]++;
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
		record.findViewById(R.id.ll_dianzan).performClick();
		roomSays(new PraiseMessage("3", "1"));
		// Two hearts come from this tap and the received praise. The stub's likes reach 2 because
		// this tap adds to the one like sent in setUp.
		waitFor(() -> hearts[0] == 2 && StubServer.room("20086").getIntValue("likes") == 2);

		final View messages = record.findViewById(R.id.message_img);
		// A private message to user 501 must switch the message icon to the new-message drawable.
		RongIMClient.getInstance().sendMessage(ConversationType.PRIVATE, "501", TextMessage.obtain("在吗"), null, null, null);
		waitFor(() -> shadowOf(((ImageView) messages).getDrawable()).getCreatedFromResId() == R.drawable.start_newmessage);
		messages.performClick();
		assertEquals("rong://com.miverix.gis/conversationlist", shadowOf(record).getNextStartedActivity().getDataString());
	}

	@Test
	public void changesTheTitleAndTheGoodsLive() throws Exception {
		record.findViewById(R.id.ll_record_title).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.et_password)).setText("今晚抽手环");
		ask.findViewById(R.id.dialog_confirm_ll).performClick();
		waitFor(() -> text(R.id.tv_title).equals("今晚抽手环"));
		assertEquals("今晚抽手环", StubServer.room("20086").getString("title"));

		record.findViewById(R.id.ll_record_changegood).performClick();
		final Dialog goods = ShadowDialog.getLatestDialog();
		final ListView rows = (ListView) goods.findViewById(R.id.lv_right);
		waitFor(() -> rows.getAdapter() != null && rows.getCount() == 3);
		// Row 2 of the goods dialog is the term named in the trailing comment. The server must
		// then store its id 503 with goods type 1.
		rows.getAdapter().getView(2, null, rows).performClick(); // the term of 普洱茶饼
		goods.findViewById(R.id.btn_positive).performClick();
		waitFor(() -> "更改主推商品成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("503", StubServer.room("20086").getString("goodsid"));
		assertEquals("1", StubServer.room("20086").getString("goodstype"));
	}

	@Test
	public void endsWithTheSummary() throws Exception {
		record.findViewById(R.id.connect).performClick();
		// The closing prompt names the current audience of 2.
		assertEquals("当前有2人观看直播\n你确定要关闭直播吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_ll).performClick();

		record.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_ll).performClick();
		// Cancelling the dialog that back raised ends the broadcast: the summary is started, and
		// the screen finishes with result code 1.
		Intent summary = shadowOf(record).getNextStartedActivity();
		assertTrue(record.isFinishing());
		assertEquals(1, shadowOf(record).getResultCode());
		waitFor(() -> !StubServer.room("20086").getBooleanValue("online"));
		controller.pause().stop().destroy();
		String time = text(R.id.tv_time);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Once the activity is destroyed the timer stops, so 3 more seconds of looper time leave
		// the shown time unchanged.
		assertEquals(time, text(R.id.tv_time));

		// The summary is built from the intent the record screen started. It must show the
		// audience of 2, the 1 like and the same duration.
		RecordFinishActivity finish = Robolectric.buildActivity(RecordFinishActivity.class, summary).setup().get();
		assertEquals("张伟", ((TextView) finish.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("2", ((TextView) finish.findViewById(R.id.tv_see_number)).getText().toString());
		assertEquals("1", ((TextView) finish.findViewById(R.id.tv_up_number)).getText().toString());
		assertEquals("直播时长:" + time, ((TextView) finish.findViewById(R.id.tv_time)).getText().toString());
		finish.findViewById(R.id.btn_finish).performClick();
		assertTrue(finish.isFinishing());
	}

	private String text(int id) {
		return ((TextView) record.findViewById(id)).getText().toString();
	}

	private int seconds() {
		String[] hms = text(R.id.tv_time).split(":");
		// Reads the timer as hours, minutes and seconds; "00:01:05" gives 0×3600 + 1×60 + 5 = 65.
		return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
	}

	private RecyclerView audience() {
		return (RecyclerView) record.findViewById(R.id.recyclerView);
	}

	/** A message from another member of the host's chat room, as the IM service hands it over. */
	private static void roomSays(MessageContent content) throws Exception {
		// The listener is a static field of RongIMClient, read by reflection, so get(null) needs
		// no instance.
		Field listener = RongIMClient.class.getDeclaredField("receiveListener");
		listener.setAccessible(true);
		((RongIMClient.OnReceiveMessageListener) listener.get(null))
				.onReceived(Message.obtain(ConversationType.CHATROOM, "20086", content, System.currentTimeMillis()), 0);
	}

	/** A viewer entering the room's chat, as the watching screen does. */
	private void viewer(String nick, String token, String userid) {
		// The listener ignores every call and close; only being in the room matters.
		NetConnection c = new NetConnection(new NetConnection.Listener() {
			public void onCall(String method, Object[] args) {
			}

			public void onClose() {
			}
		});
		// The connection joins the room's chat under the viewer's nick, token and user id, and
		// must succeed.
		assertTrue(c.connect("rtmp://chat-host.example/Chat_ggktv/20086", nick, token, "1", userid));
		viewers.add(c);
	}
}
