/*
 * Collects a title, a description and up to eight photos for an auction item, then publishes them
 * in two stages. Photos picked from the gallery or taken with the camera arrive in
 * onActivityResult, where they are downsampled, turned upright from their EXIF orientation,
 * JPEG-encoded and stored as Bean entries in supGoodsImgBeans, which the grid adapter draws. On
 * submit, uploadImg posts each photo on its own and joins the returned paths into proTitleImg.
 * When the count of answers reaches the number of real photos, uploadAllData sends the item fields
 * with those paths, and the progress dialog stays up until that request ends or an upload fails.
 */
package com.miverix.gis.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.adapter.AuctionPlAdapter;
import com.miverix.gis.adapter.AuctionPlAdapter.ListItemOnClickListener;
import com.miverix.gis.entity.Bean;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.StringUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UrlUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionPubAty extends BaseActivity implements OnClickListener{
	private GridView acution_pl_gridview;
	private AuctionPlAdapter auctionPlAdapter;
	private EditText auction_content_edit;
	private EditText auction_title_edit;
	private TextView draft_next_txt;
	private TextView auction_next_txt;
	private Context context;
	private ProgressDialog proDialog;
	private String weid;//供应商id
	private String title;//产品标题
	private String content;//备注
	private WindowManager.LayoutParams dialogParams;
	private Dialog dialog;
	private View dialogView;
	private final int REQUEST_PICTURE_CHOOSE = 1;
	private final int REQUEST_CAMERA_IMAGE = 2;
	private Bitmap mImage = null;
	private byte[] mImageData = null;
	private LinearLayout topBar;
	private TextView topbar_tv;
	private ImageView set_return_image;
	private File mPictureFile;
	/**
	 * Real photos (flag true) always come first, followed by one placeholder entry (flag false)
	 * that acts as the add button; when eight photos are held there is no placeholder, so the list
	 * never exceeds eight entries.
	 */
	private List<Bean> supGoodsImgBeans = new ArrayList<Bean>(); // 供应商商品照片数据
	/**
	 * Uploaded image paths joined with "|", rebuilt from empty on each submit.
	 */
	private String proTitleImg = "";
	/**
	 * Count of upload replies received during the current submit, compared against the photo count
	 * to decide when to send the item.
	 */
	int number = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_auction_publish);
		context = this;
		changeTitleData("发布拍卖", 0);
		proDialog = new ProgressDialog(context);
		weid = SharedPreFerencesUtil.getString("weid");
		initView();
	}

	private void initView() {
		// Clearing first means a recreated activity starts from exactly one placeholder.
		supGoodsImgBeans.clear();
		acution_pl_gridview = (GridView) findViewById(R.id.acution_pl_gridview);
		auction_content_edit = (EditText) findViewById(R.id.auction_content_edit);
		auction_title_edit = (EditText) findViewById(R.id.auction_title_edit);
		draft_next_txt = (TextView) findViewById(R.id.draft_next_txt);
		draft_next_txt.setOnClickListener(this);
		auction_next_txt = (TextView) findViewById(R.id.auction_next_txt);
		auction_next_txt.setOnClickListener(this);
		dialog = new Dialog(this, R.style.FullHeightDialog);
		// The placeholder's false flag is what onClick checks at index 0 to tell that no photo has
		// been chosen yet.
		Bean bean = new Bean();
		bean.setFlag(false);
		bean.setGoodsBmp(BitmapFactory.decodeResource(this.getResources(), R.drawable.supplier_licence));
		supGoodsImgBeans.add(bean);
		auctionPlAdapter = new AuctionPlAdapter(context,supGoodsImgBeans);
		acution_pl_gridview.setAdapter(auctionPlAdapter);
		auctionPlAdapter.setListener(itemOnClickListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.draft_next_txt:
		case R.id.auction_next_txt:
			title = auction_title_edit.getText().toString();
			content = auction_content_edit.getText().toString();
			// Draft and publish buttons share this path; checks run in order and only the first
			// failing one is reported.
			if (StringUtil.isBlank(title)) {
				ToastUtils.show(context, "请填写产品标题");
			}else if (StringUtil.isBlank(content)) {
				ToastUtils.show(context, "请填写拍品内容");
			}else if (!supGoodsImgBeans.get(0).isFlag()) {
				ToastUtils.show(context, "请选择拍品图片");
			}else{
				ToastUtils.showDialog(proDialog);
				uploadImg();
			}
			break;

		case R.id.set_return_image:
			finish();
			break;
		}
	}

	AuctionPlAdapter.ListItemOnClickListener itemOnClickListener = new ListItemOnClickListener() {

		@Override
		public void onItemClick(Bean bean) {
			if (supGoodsImgBeans.size() <= 8) {
				// Tapping the placeholder opens the source chooser; tapping a real photo removes
				// it.
				if (!bean.isFlag()) {//添加照片
					showConfirm();
				}else{
					// With eight photos the grid has no add slot, so one is appended before
					// removing, e.g. 8 photos become 9 entries, then 7 photos plus a placeholder.
					if (supGoodsImgBeans.size() == 8) {//如果有8张
						if (supGoodsImgBeans.get(7).isFlag()) {//第8张有照片的情况下
							Bean bean1 = new Bean();
							bean1.setFlag(false);
							bean1.setGoodsBmp(BitmapFactory.decodeResource(getResources(), R.drawable.supplier_licence));
							supGoodsImgBeans.add(bean1);
						}
					}
					supGoodsImgBeans.remove(bean);
					setListViewHeightBasedOnChildren(acution_pl_gridview);
					auctionPlAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	/**
	 * Confirm opens the gallery and cancel opens the camera; the window size is set after show(),
	 * as 80% of screen width and 30% of its height.
	 */
	private void showConfirm(){
		dialogView = LayoutInflater.from(AuctionPubAty.this).inflate(
				R.layout.supplier_choose_poup, null);
		dialogView.findViewById(R.id.backups_confirm).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_PICK);
				startActivityForResult(intent, REQUEST_PICTURE_CHOOSE);
				dialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.backups_cancel).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						// The camera writes the full-size image to this file through EXTRA_OUTPUT,
						// and the field keeps the path for onActivityResult; the name uses the
						// current time in seconds.
						mPictureFile = new File(Environment
								.getExternalStorageDirectory(), "picture"
								+ System.currentTimeMillis() / 1000 + ".jpg");
						Intent mIntent = new Intent();
						mIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(mPictureFile));
						mIntent.putExtra("orientation", 0);
						startActivityForResult(mIntent, REQUEST_CAMERA_IMAGE);
						dialog.dismiss();
					}

				});
		dialog.setContentView(dialogView);
		dialog.show();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();// 为获取屏幕宽、高
		dialogParams = dialog.getWindow().getAttributes();
		dialogParams.width = (int) (d.getWidth() * 0.8);// 宽度为屏幕宽度80%
		dialogParams.height = (int) (d.getHeight() * 0.3); // 高度为屏幕高度30%
		dialog.getWindow().setAttributes(dialogParams);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks or captures leave the list untouched.
		if (resultCode == RESULT_OK) {
			String fileSrc = null;
			if (requestCode == REQUEST_PICTURE_CHOOSE) {
				// A gallery result is either a file Uri read directly or a content Uri resolved
				// through the MediaStore DATA column; an empty cursor leaves fileSrc null.
				if ("file".equals(data.getData().getScheme())) {
					// 有些低版本机型返回的Uri模式为file
					fileSrc = data.getData().getPath();
				} else {
					// Uri模式为content
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(data.getData(),
							proj, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int idx = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							fileSrc = cursor.getString(idx);
						}
						cursor.close();
					}
				}
			} else if (requestCode == REQUEST_CAMERA_IMAGE) {
				if (mPictureFile == null) {
					ToastUtils.show(context, "拍照失败，请重试");
					return;
				}
				fileSrc = mPictureFile.getAbsolutePath();
			}

			// 获取图片附件的信息
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode only fills outWidth and outHeight, so the sample size can be chosen
			// before any pixels load.
			options.inJustDecodeBounds = true;
			mImage = BitmapFactory.decodeFile(fileSrc, options);
			// Example: a 3000x4000 photo gives max(2.93, 3.91) = 3.91, rounded up to 4, so it
			// decodes near 750x1000; images within 1024 on both sides keep a size of 1.
			options.inSampleSize = Math.max(1, (int) Math.ceil(Math.max(
					(double) options.outWidth / 1024,
					(double) options.outHeight / 1024)));
			options.inJustDecodeBounds = false;
			mImage = BitmapFactory.decodeFile(fileSrc, options);
			if (mImage == null) {
				ToastUtils.show(context, "图片读取失败，请重试");
				return;
			}
			// The rotation is applied to the decoded bitmap so the preview and the uploaded bytes
			// are both upright.
			int degree = readPictureDegree(fileSrc);
			if (degree != 0) {
				// 旋转图片
				mImage = rotateImage(degree, mImage);
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// These quality-100 JPEG bytes, not the source file, are what uploadImg sends.
			mImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			mImageData = baos.toByteArray();
			// One entry means only the placeholder: replace it with the photo plus a new
			// placeholder; 2 to 7 entries: drop the trailing placeholder and do the same; 8
			// entries (7 photos plus placeholder): the photo takes the placeholder's slot, leaving
			// eight photos and no add slot.
			if (supGoodsImgBeans.size() == 1) {
				supGoodsImgBeans.remove(0);
				addPicture(fileSrc);
			}else if (supGoodsImgBeans.size() > 1 && supGoodsImgBeans.size() < 8) {
				supGoodsImgBeans.remove(supGoodsImgBeans.size()-1);
				addPicture(fileSrc);
			}else if(supGoodsImgBeans.size() == 8){
				supGoodsImgBeans.remove(supGoodsImgBeans.size()-1);
				Bean bean = new Bean();
				bean.setFlag(true);
				bean.setGoodsBmp(mImage);
				bean.setImgData(mImageData);
				bean.setFilePath(fileSrc);
				supGoodsImgBeans.add(bean);
			}
			// The grid height is recomputed before refreshing so a new row becomes visible.
			setListViewHeightBasedOnChildren(acution_pl_gridview);
			auctionPlAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads mImage and mImageData, so it must run after onActivityResult has set them for this
	 * photo; it appends the photo and then a fresh placeholder.
	 */
	private void addPicture(String fileSrc) {
		Bean bean = new Bean();
		bean.setFlag(true);
		bean.setGoodsBmp(mImage);
		bean.setImgData(mImageData);
		bean.setFilePath(fileSrc);
		supGoodsImgBeans.add(bean);
		Bean bean1 = new Bean();
		bean1.setFlag(false);
		bean1.setGoodsBmp(BitmapFactory.decodeResource(this.getResources(), R.drawable.supplier_licence));
		supGoodsImgBeans.add(bean1);
	}
	private void uploadImg(){
		// Resetting both fields lets a second submit start a clean count and path list.
		number = 0;
		proTitleImg = "";
		for (int i = 0; i < supGoodsImgBeans.size(); i++) {
			Bean bean = supGoodsImgBeans.get(i);
			// Only real photos are uploaded; every request starts at once without waiting for
			// earlier ones, so paths join in reply order, not grid order.
			if (bean.isFlag()) {
				RequestParams params = new RequestParams();
				try {
					params.put("type", "2");
					params.put("m", "supper");
					// The stored JPEG bytes are sent as the productfile part of a multipart form.
					params.put("productfile", new ByteArrayInputStream(
							bean.getImgData()));
					RestClient.post("http://img.upload.example/AppImageUpdate.ashx",
							params, context, new AsyncHttpResponseHandler() {

								public void onStart() {
								}

								public void onSuccess(int statusCode,
										String responseBody) {
									try {
										// Counted as soon as a reply arrives, before its body is
										// parsed.
										number ++;
										JSONObject jsonObject = new JSONObject(
												responseBody);
										String imgpath = jsonObject
												.getString("imgpath");
										// The returned path is URL-decoded as UTF-8 before it is
										// joined.
										imgpath = URLDecoder.decode(imgpath,"UTF-8");
										if (supGoodsImgBeans.size() == 1) {
											proTitleImg = imgpath;
										} else {
											if (!StringUtil.isBlank(imgpath)) {
												if (number == 0) {
													proTitleImg = imgpath;
												} else {
													// The first non-blank path starts the string and
													// later ones are appended after a bar, e.g. "a" then
													// "b" gives "a|b"; blank paths are skipped.
													if (StringUtil
															.isBlank(proTitleImg))
														proTitleImg = imgpath;
													else
														proTitleImg = proTitleImg
																+ "|" + imgpath;
												}
											}
										}
										// Triggers the final submit once every photo has answered: all
										// entries but the placeholder, which 8 photos leave out.
										if (number == supGoodsImgBeans.size() - (supGoodsImgBeans.get(supGoodsImgBeans.size() - 1).isFlag() ? 0 : 1)) {
											LogUtils.e("ggggggg", number+"==="+supGoodsImgBeans.size());
											uploadAllData();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtils.show(context, "数据上传出现异常");
										ToastUtils.dismissDialog(proDialog);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable error,
										String responseBody) {
									super.onFailure(error, responseBody);
									// A failed upload never increments number, so the final submit
									// does not happen; the progress dialog closes.
									ToastUtils.show(context, "数据上传出现异常");
									ToastUtils.dismissDialog(proDialog);
								}
							});
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	/**
	 * Sends the supplier id, title, description and joined image paths in one GET built by
	 * UrlUtil.
	 */
	private void uploadAllData() {
		RestClient.get(UrlUtil.uploadAuction(weid, title, content, proTitleImg), context,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String responseBody) {
						try {
							JSONObject jsonObject = new JSONObject(responseBody);
							String code = jsonObject.getString("code");
							// Code "200" with IsSuccess true opens SupplierListAty and closes this
							// screen; IsSuccess false reports the item as already uploaded; any
							// other code shows a generic error.
							if (!StringUtil.isBlank(code) && "200".equals(code)) {
								boolean isSuccess = jsonObject
										.getBoolean("IsSuccess");
								if (isSuccess) {
									ToastUtils.show(context, "上传成功");
									startActivity(new Intent(context,SupplierListAty.class));
									finish();
								} else {
									ToastUtils.show(context, "您已经上传成功了，无需再次上传");
								}
							} else {
								ToastUtils.show(context, "出现异常");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// In finally, so the dialog closes whether the reply parses or not.
							ToastUtils.dismissDialog(proDialog);
						}
						
					}

					@Override
					public void onFailure(Throwable error, String responseBody) {
						ToastUtils.show(context, "网络出现异常");
						ToastUtils.dismissDialog(proDialog);
					}
				});
	}
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other value, or a file whose
	 * EXIF cannot be read, gives 0, meaning no rotation.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int ori = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	/**
	 * Returns a new filtered bitmap rotated by angle; for 90 or 270, width and height swap.
	 */
	public static Bitmap rotateImage(int angle, Bitmap bitmap) {
		// 图片旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
				.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
	/**
	 * Binds the top bar inside auction_head; visibility 0 shows the back arrow, whose click
	 * reaches onClick's set_return_image case.
	 */
	public void changeTitleData(String title, int visibility) {
		topBar = (LinearLayout) this.findViewById(R.id.auction_head);
		set_return_image = (ImageView) topBar.findViewById(R.id.set_return_image);
		set_return_image.setVisibility(visibility);
		set_return_image.setOnClickListener(this);
		topbar_tv = (TextView) topBar.findViewById(R.id.topbar_tv);
		topbar_tv.setText(title);
	}
	/** 
	* 动态设置ListView的高度 
	* @param listView 
	*/ 
	public static void setListViewHeightBasedOnChildren(GridView listView) 
	{ 
	  ListAdapter listAdapter = listView.getAdapter();  
	  if (listAdapter == null) {  
	    return;  
	  }  
	  // Assumes four columns: only the first item of each row is measured, e.g. 6 entries measure
	  // indices 0 and 4, giving two row heights plus 10 pixels.
	  int col = 4;
	  int totalHeight = 0;  
	  for (int i = 0; i < listAdapter.getCount(); i+=col) {  
	    View listItem = listAdapter.getView(i,null,listView);
	    listItem.measure(0, 0);  
	    totalHeight += listItem.getMeasuredHeight();  
	  }  
	   
	  ViewGroup.LayoutParams params = listView.getLayoutParams();
	  params.height = totalHeight+ 10; 
	  // The cast requires the grid's parent layout to supply MarginLayoutParams; margins are in
	  // pixels.
	  MarginLayoutParams mparams = (MarginLayoutParams)params;
	  mparams.setMargins(5, 5, 5, 5);	  
	  listView.setLayoutParams(params); 
	} 
}
