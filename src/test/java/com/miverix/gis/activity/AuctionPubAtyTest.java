/*
 * Walks through the auction publish screen. The next button first demands a title, then at least
 * one photo. Eight picked photos fill the grid, after which it shows no add cell. Publishing
 * writes one auction record into the stub server's db under the signed-in weid, then opens the
 * supplier list and finishes. A second screen with the same title gets the already-uploaded toast
 * from the draft button.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.AppTesting;
import com.miverix.gis.R;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AuctionPubAtyTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void uploadsEightPhotosThenPublishesTheAuctionOnce() throws Exception {
		AuctionPubAty page = Robolectric.buildActivity(AuctionPubAty.class).setup().get();
		page.findViewById(R.id.auction_next_txt).performClick();
		assertEquals("请填写产品标题", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.auction_title_edit)).setText("宋代建盏");
		((EditText) page.findViewById(R.id.auction_content_edit)).setText("兔毫盏，口径12cm");
		page.findViewById(R.id.auction_next_txt).performClick();
		assertEquals("请选择拍品图片", ShadowToast.getTextOfLatestToast());
		// Each i gives a different grey on full alpha (i times 0x1F1F1F, at most 0xD9D9D9 for
		// i=7), so eight separate JPEG files are picked.
		for (int i = 0; i < 8; i++) AppTesting.pickPicture(page, R.id.acution_pl_gridview, 0xFF000000 | i * 0x1F1F1F);
		assertEquals(8, ((GridView) page.findViewById(R.id.acution_pl_gridview)).getCount()); // no add cell past 8

		page.findViewById(R.id.auction_next_txt).performClick();
		waitFor(page::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals(SupplierListAty.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// The new auction is read straight from the server's db at index 0. Id, title,
		// description, weid and image count are joined into one string, so a mismatch shows every
		// field at once.
		JSONObject auction = StubServer.db.getJSONArray("auctions").getJSONObject(0);
		assertEquals("803 宋代建盏 兔毫盏，口径12cm 10086 8", auction.getString("id") + " " + auction.getString("title") + " " + auction.getString("desc")
				+ " " + auction.getString("weid") + " " + auction.getJSONArray("images").size());

		AuctionPubAty again = Robolectric.buildActivity(AuctionPubAty.class).setup().get();
		((EditText) again.findViewById(R.id.auction_title_edit)).setText("宋代建盏");
		((EditText) again.findViewById(R.id.auction_content_edit)).setText("再发一次");
		AppTesting.pickPicture(again, R.id.acution_pl_gridview, 0xFF00FF00);
		// The repeat uses the draft button rather than next and waits for the duplicate-upload
		// toast, which comes from the server's answer.
		again.findViewById(R.id.draft_next_txt).performClick();
		waitFor(() -> "您已经上传成功了，无需再次上传".equals(ShadowToast.getTextOfLatestToast()));
	}
}
