/*
 * Drives the live-room setup screen end to end against the stub server after signing in with the
 * city preset to 深圳. The main test walks the steps a host takes in order: a gallery cover through
 * the crop page, goods picked from a category, a password room, the agreement page, then the
 * start. It ends by reading the room the stub server stored. The second test covers only the
 * camera route to the crop page. Each started screen is popped through next(), so every call must
 * match the next activity the code under test starts.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.AppTesting;
import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.photochoose.CropImageActivity;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.UrlUtil;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecordFirstActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
		// The room's location is later checked against this value, so it must be set before the
		// setup screen reads it.
		SharedPreFerencesUtil.putString("city", "深圳");
	}

	/** From the main tabs: cover from the gallery, cropped; goods from a category; a password room; then the room goes live. */
	@Test
	public void setsUpTheRoomAndStartsTheBroadcast() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The live button is only clicked once the messaging connection is up.
		waitFor(() -> GisApplication.getInstance().isRongIMconnect);
		main.findViewById(R.id.btn_mylive).performClick();
		// Request code 1200 is what the main tabs use to open the setup screen.
		Intent setup = next(main, 1200).intent;
		// The setup screen is built from the exact intent the main tabs sent, so its extras match
		// a real launch.
		RecordFirstActivity first = Robolectric.buildActivity(RecordFirstActivity.class, setup).setup().get();
		assertEquals("张伟的小店", ((TextView) first.findViewById(R.id.name)).getText().toString());

		first.findViewById(R.id.cover).performClick();
		// The cover click opens a chooser dialog, and this picks its gallery entry.
		ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_img).performClick();
		// A real 40 by 30 PNG is written so the crop page has an actual image to decode and save.
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// receiveResult needs the intent that started the gallery pick; the returned data carries
		// the file URI that the setup screen turns into a path for cropping.
		shadowOf(first).receiveResult(next(first, RecordFirstActivity.REQUEST_CODE_LOCAL).intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		// Request code 700 is the crop page, whose "path" extra must be the gallery file's
		// absolute path.
		ShadowActivity.IntentForResult crop = next(first, 700);
		assertEquals(photo.getAbsolutePath(), crop.intent.getStringExtra("path"));
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.gl_modify_avatar_save).performClick();
		// The cropper's own result intent is handed back, so the setup screen receives the saved
		// crop's path from it.
		shadowOf(first).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

		first.findViewById(R.id.good).performClick();
		final Dialog goods = ShadowDialog.getLatestDialog();
		final ListView sorts = (ListView) goods.findViewById(R.id.lv_left), rows = (ListView) goods.findViewById(R.id.lv_right);
		// Three rows show before any category is chosen; waiting for them keeps the later count
		// change meaningful.
		waitFor(() -> rows.getCount() == 3);
		// Position 6 is the seventh category on the left.
		sorts.performItemClick(null, 6, 6); // 生活电器
		waitFor(() -> rows.getCount() == 2);
		// getView builds row 1 so its click handler runs as if tapped.
		rows.getAdapter().getView(1, null, rows).performClick(); // 智能手环, product 104
		goods.findViewById(R.id.btn_positive).performClick();

		first.findViewById(R.id.record_lock).performClick();
		Intent lock = next(first, RecordFirstActivity.REQUEST_PERMISSION).intent;
		RecordPermissionActivity permission = Robolectric.buildActivity(RecordPermissionActivity.class, lock).setup().get();
		permission.findViewById(R.id.ll_password).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.et_password)).setText("246");
		ask.findViewById(R.id.dialog_confirm_ll).performClick();
		// A three-digit password is refused with this toast and the dialog stays open.
		assertEquals("密码为四位", ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.et_password)).setText("2468");
		ask.findViewById(R.id.dialog_confirm_ll).performClick();
		permission.findViewById(R.id.confirm).performClick();
		// The permission screen's own result code and intent are passed on, so the setup screen
		// reads the password choice as it would after a real return.
		shadowOf(first).receiveResult(lock, shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());

		first.findViewById(R.id.xieyi).performClick();
		// A request code of -1 means the agreement page is started with a plain startActivity, not
		// for a result.
		assertEquals(UrlUtil.ZHIBOXIEYI, next(first, -1).intent.getStringExtra("webviewurl"));
		((EditText) first.findViewById(R.id.name)).setText("张伟的手环专场");
		// Choosing QQ here shows up as the "shareway" extra of the record intent.
		first.findViewById(R.id.record_shareqq).performClick();
		first.findViewById(R.id.begain_record).performClick();
		Intent record = next(first, RecordFirstActivity.REQUEST_RECORD).intent;
		assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
		assertEquals("QQ", record.getStringExtra("shareway"));
		assertEquals("104", record.getStringExtra("goodid"));
		// The session id is the room number, a dash and 1.
		assertEquals("20086-1", record.getStringExtra("session_id"));

		JSONObject room = StubServer.room("20086");
		assertTrue(room.getBooleanValue("online"));
		assertEquals("张伟的手环专场", room.getString("title"));
		assertEquals("104", room.getString("goodsid"));
		assertEquals("0", room.getString("goodstype"));
		// cansee "2" is the value the password choice stores in the room.
		assertEquals("2", room.getString("cansee"));
		assertEquals("2468", room.getString("password"));
		assertEquals("深圳", room.getString("location"));
		// The cover URL the server stored must also be kept locally under upload_cover.
		assertEquals(room.getString("cover"), SharedPreFerencesUtil.getString("upload_cover"));
		assertTrue(room.getString("cover").endsWith("/20086-1.jpg"));
		byte[] sent = Files.readAllBytes(new File(shadowOf(cropper).getResultIntent().getStringExtra("path")).toPath());
		// The bytes served back from the cover URL must equal the cropped file, proving the upload
		// sent the crop and not the original photo.
		assertArrayEquals(sent, new URL(room.getString("cover")).openStream().readAllBytes());
	}

	/** A cover taken with the camera goes to the crop page too. */
	@Test
	public void takesTheCoverWithTheCamera() throws Exception {
		// External storage is reported mounted before the camera entry is chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Blank goods extras with goodstype 1 let the screen start without going through the main
		// tabs.
		Intent setup = new Intent().putExtra("goodId", "").putExtra("goodName", "").putExtra("goodsimg", "").putExtra("goodstype", "1");
		RecordFirstActivity first = Robolectric.buildActivity(RecordFirstActivity.class, setup).setup().get();
		first.findViewById(R.id.cover).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_phone).performClick();
		ShadowActivity.IntentForResult capture = next(first, RecordFirstActivity.REQUEST_CODE_CAMERA);
		// The test creates the file at the output URI itself; createNewFile returning true shows
		// nothing had written there yet.
		File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(photo.createNewFile());
		// A camera result has no data intent, so the screen must fall back on the output path it
		// chose.
		shadowOf(first).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertEquals(photo.getAbsolutePath(), next(first, 700).intent.getStringExtra("path"));
	}

	/**
	 * Pops the next activity started for a result, waiting until one appears, and asserts its
	 * request code with the intent's text as the failure message. The one-element array lets the
	 * lambda hand back the value it polls, because a lambda can only capture effectively final
	 * locals.
	 */
	static ShadowActivity.IntentForResult next(Activity activity, int requestCode) throws InterruptedException {
		final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
		assertEquals(String.valueOf(next[0].intent), requestCode, next[0].requestCode);
		return next[0];
	}
}
