/*
 * Collects a supplier's product listing (name, description, retail and supply prices, a discount,
 * QQ and WeChat IDs and up to five pictures) and submits it to the server. Pictures come from the
 * gallery or the camera through a chooser dialog. Each one is downscaled, turned upright from its
 * EXIF orientation, encoded as JPEG and kept in a list of Beans that also backs the grid, where an
 * unflagged Bean serves as the add tile. Choosing a discount or typing a retail price fills in the
 * supply, rebate and official amounts. Submitting checks the fields, uploads each picture on its
 * own and joins the returned paths, then sends every field in one GET request once all replies are
 * counted.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.adapter.SupDiscAdapter;
import com.miverix.gis.adapter.SupGoodsAdapter;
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

/*供货商添加货源*/
public class SupplierGoodsAty extends BaseActivity implements View.OnClickListener {
	private SupGoodsAdapter supGoodsAdapter;
	private GridView supgoods_gridview;
	private EditText goods_infor_edit, goods_name_edit, goods_real_pay_edit,
			goods_pay_edit, fanli_edit, offical_money_edit, weixin_edit,
			qq_edit;
	private Spinner goods_disc_spinner;
	private Context context;
	private TextView topbar_tv, supplier_submit_tv;
	private ImageView set_return_image;
	private LinearLayout topBar;
	private View dialogView;
	private Dialog dialog;
	private WindowManager.LayoutParams dialogParams;
	/**
	 * Target file for a camera capture, set when the camera is launched; onActivityResult takes
	 * the path from this field, not from the returned intent.
	 */
	private File mPictureFile;
	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera capture, which
	 * differ in how the file path is found.
	 */
	private final int REQUEST_PICTURE_CHOOSE = 1;
	private final int REQUEST_CAMERA_IMAGE = 2;
	/**
	 * Most recently decoded picture and its JPEG bytes; onActivityResult fills both before
	 * addPicture copies them into a new Bean.
	 */
	private Bitmap mImage = null;
	private byte[] mImageData = null;
	private SupDiscAdapter supDiscAdapter;
	/**
	 * This array is read by index next to discount[], so both arrays must stay the same length and
	 * order: the supply price multiplier is half the label's discount.
	 */
	private double[] discountNum = { 0.5, 0.25, 0.3, 0.35, 0.4, 0.45 };
	private String[] discount = { "无折扣", "5折", "6折", "7折", "8折", "9折" };
	private String weid;

	/**
	 * Spinner rows, one per discount label, built in initView; a spinner position indexes this
	 * list.
	 */
	private List<Bean> discountBeans = new ArrayList<Bean>();
	private ProgressDialog proDialog;
	private List<String> imgList = new ArrayList<String>();
	/**
	 * Last spinner position, kept so the text watcher prices with the discount currently chosen.
	 */
	private int positionDis = 0;
	/**
	 * Grid contents: flagged Beans are chosen pictures, and the unflagged Bean is the add tile. It
	 * holds at most five entries, with the add tile last unless five pictures are chosen.
	 */
	private List<Bean> supGoodsImgBeans = new ArrayList<Bean>();
	private String proTitleImg = "";// 上传后的图片路径，以|分隔
	/**
	 * Count of picture uploads whose replies parsed, compared with the number of flagged Beans to
	 * know when all are done.
	 */
	int number = 0;

	/**
	 * Values sent by uploadAllData; onClick reads the text fields, while Discount, RebatePice and
	 * Officialients come only from the price listeners, and SupplyPice is written by both.
	 */
	private String ProductName;
	private String ProductDesc;
	private String ProductPice;
	private String SupplyPice;
	private String Discount;
	private String RebatePice;
	private String Officialients;
	private String QQ;
	private String WeChat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suppliergoods_layout);
		context = this;
		// Must run after setContentView, because it looks up the top bar in the inflated layout.
		changeTitleData("供货商添加产品", View.VISIBLE);
		proDialog = new ProgressDialog(context);
		// Read once per creation and passed unchanged into the submit URL.
		weid = SharedPreFerencesUtil.getString("weid");
		initView();
	}

	private void initView() {
		// Clearing both lists keeps a second initView call from duplicating spinner rows or add
		// tiles.
		supGoodsImgBeans.clear();
		discountBeans.clear();
		supgoods_gridview = (GridView) findViewById(R.id.supgoods_gridview);
		goods_infor_edit = (EditText) findViewById(R.id.goods_infor_edit);
		goods_name_edit = (EditText) findViewById(R.id.goods_name_edit);

		goods_disc_spinner = (Spinner) findViewById(R.id.goods_disc_spinner);

		goods_real_pay_edit = (EditText) findViewById(R.id.goods_real_pay_edit);
		goods_pay_edit = (EditText) findViewById(R.id.goods_pay_edit);
		fanli_edit = (EditText) findViewById(R.id.fanli_edit);
		offical_money_edit = (EditText) findViewById(R.id.offical_money_edit);
		weixin_edit = (EditText) findViewById(R.id.weixin_edit);

		qq_edit = (EditText) findViewById(R.id.qq_edit);
		supplier_submit_tv = (TextView) findViewById(R.id.supplier_submit_tv);
		supplier_submit_tv.setOnClickListener(this);
		// Created once and reused by every showConfirm call, which only swaps its content view.
		dialog = new Dialog(this, R.style.FullHeightDialog);

		// Pairs label i with multiplier i, so one spinner position maps to both.
		for (int i = 0; i < discount.length; i++) {
			Bean bean = new Bean();
			bean.setDiscount(discount[i]);
			bean.setDiscountNum(discountNum[i]);
			discountBeans.add(bean);
		}
		supDiscAdapter = new SupDiscAdapter(context, discountBeans);
		goods_disc_spinner.setAdapter(supDiscAdapter);
		goods_disc_spinner.setOnItemSelectedListener(onItemSelectedListener);
		goods_real_pay_edit.addTextChangedListener(textWatcher);

		// Seeds the grid with the add tile alone; flag false marks it as not a picture.
		Bean bean = new Bean();
		bean.setFlag(false);
		bean.setGoodsBmp(BitmapFactory.decodeResource(getResources(),
				R.drawable.supplier_licence));
		supGoodsImgBeans.add(bean);

		supGoodsAdapter = new SupGoodsAdapter(context, supGoodsImgBeans);
		supgoods_gridview.setAdapter(supGoodsAdapter);

		// Tile taps go to itemOnClickListener, which opens the chooser or removes a picture.
		supGoodsAdapter.setListener(itemOnClickListener);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Return arrow in the top bar, wired to this listener in changeTitleData.
		case R.id.set_return_image:
			finish();
			break;

		case R.id.supplier_submit_tv:
			ProductName = goods_name_edit.getText().toString();
			ProductDesc = goods_infor_edit.getText().toString();
			QQ = qq_edit.getText().toString();
			WeChat = weixin_edit.getText().toString();
			// SupplyPice is read from the supply field here, so any hand edit made after the
			// listeners filled that field is what gets sent.
			ProductPice = goods_real_pay_edit.getText().toString();
			SupplyPice = goods_pay_edit.getText().toString();

			// Checks run in order and stop at the first blank field, so one tap shows at most one
			// toast.
			if (StringUtil.isBlank(ProductName)) {
				ToastUtils.show(context, "请填写产品名称");
			} else if (StringUtil.isBlank(ProductDesc)) {
				ToastUtils.show(context, "请填写产品简介");
			} else if (StringUtil.isBlank(ProductPice)) {
				ToastUtils.show(context, "请填写零售价");
			} else if (StringUtil.isBlank(SupplyPice)) {
				ToastUtils.show(context, "请填写供货价");
			} else if (StringUtil.isBlank(QQ)) {
				ToastUtils.show(context, "请填写QQ");
			} else if (StringUtil.isBlank(WeChat)) {
				ToastUtils.show(context, "请填写微信号");
			} else {
				// With fewer than two entries the list holds only the add tile, so no picture has
				// been chosen.
				if (supGoodsImgBeans.size() < 2) {
					ToastUtils.show(context, "请选择产品图片");
				} else {
					// The progress dialog stays up until uploadAllData gets a reply or an upload
					// fails.
					ToastUtils.showDialog(proDialog);
					uploadImg();// 先上传图片再调取接口
				}
			}
			break;
		default:
			break;
		}
	}

	/* 图片点击监听：添加或删除图片 */
	SupGoodsAdapter.ListItemOnClickListener itemOnClickListener = new SupGoodsAdapter.ListItemOnClickListener() {

		@Override
		public void onItemClick(Bean bean) {
			if (supGoodsImgBeans.size() <= 5) {
				// The add tile opens the chooser; tapping a picture tile removes that picture.
				if (!bean.isFlag()) {
					showConfirm();
				} else {
					// A full list holds five pictures and no add tile, so an add tile is appended
					// before the removal to keep one on the grid. Example: tapping C in
					// [A,B,C,D,E] gives [A,B,D,E,+].
					if (supGoodsImgBeans.size() == 5) {
						if (supGoodsImgBeans.get(4).isFlag()) {
							Bean bean1 = new Bean();
							bean1.setFlag(false);
							bean1.setGoodsBmp(BitmapFactory.decodeResource(
									getResources(),
									R.drawable.supplier_licence));
							supGoodsImgBeans.add(bean1);
						}
					}

					supGoodsImgBeans.remove(bean);
					supGoodsAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Inflates a fresh chooser view each time; the confirm button opens the gallery and the cancel
	 * button opens the camera.
	 */
	private void showConfirm() {
		dialogView = LayoutInflater.from(this).inflate(
				R.layout.supplier_choose_poup, null);
		dialogView.findViewById(R.id.backups_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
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
					@Override
					public void onClick(View v) {
						// The name uses epoch seconds, so two captures within the same second get
						// the same file name.
						mPictureFile = new File(Environment
								.getExternalStorageDirectory(), "picture"
								+ (System.currentTimeMillis() / 1000) + ".jpg");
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
		// Sizing is applied after show(): 80% of the display width and 30% of its height, so a
		// 1080x1920 display gives 864x576.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		dialogParams = dialog.getWindow().getAttributes();
		dialogParams.width = (int) (display.getWidth() * .8); // 宽度
		dialogParams.height = (int) (display.getHeight() * .3); // 高度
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

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. fileSrc stays null when the gallery query finds no row,
		// and the decode below then fails with a toast.
		if (resultCode == RESULT_OK) {
			String fileSrc = null;
			if (requestCode == REQUEST_PICTURE_CHOOSE) {
				// file: URIs carry the path directly; other URIs are resolved through the media
				// store's DATA column.
				if ("file".equals(data.getData().getScheme())) {
					fileSrc = data.getData().getPath();
				} else {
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
				// Null when this instance never launched the camera, so there is no file to read.
				if (mPictureFile == null) {
					ToastUtils.show(context, "拍照失败，请重试");
					return;
				}
				fileSrc = mPictureFile.getAbsolutePath();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions; mImage is null after it.
			options.inJustDecodeBounds = true;
			mImage = BitmapFactory.decodeFile(fileSrc, options);
			// Sample size is the larger side divided by 1024, rounded up, with a minimum of 1. A
			// 4000x3000 photo gives max(3.91, 2.93), which rounds up to 4, for about 1000x750; an
			// 800x600 image gives 1.
			options.inSampleSize = Math.max(1, (int) Math.ceil(Math.max(
					(double) options.outWidth / 1024f, (double) options.outHeight / 1024f)));
			options.inJustDecodeBounds = false;
			mImage = BitmapFactory.decodeFile(fileSrc, options);
			if (mImage == null) {
				ToastUtils.show(context, "图片读取失败，请重试");
				return;
			}

			// A rotation of 90, 180 or 270 is written into the pixels, so the uploaded JPEG needs
			// no EXIF tag to display upright.
			int degree = readPictureDegree(fileSrc);
			if (degree != 0) {
				mImage = rotateImage(degree, mImage);
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// These quality-100 JPEG bytes, not the original file, are what uploadImg later sends.
			mImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			mImageData = baos.toByteArray();

			// Each branch first drops the add tile at the end. One entry turns [+] into [A,+]; two
			// to four entries turn [A,+] into [A,B,+]; five entries turn [A,B,C,D,+] into
			// [A,B,C,D,E] with no add tile, which caps pictures at five.
			if (supGoodsImgBeans.size() == 1) {
				supGoodsImgBeans.remove(0);
				addPicture(fileSrc);

			} else if (supGoodsImgBeans.size() > 1
					&& supGoodsImgBeans.size() < 5) {
				supGoodsImgBeans.remove(supGoodsImgBeans.size() - 1);
				addPicture(fileSrc);

			} else if (supGoodsImgBeans.size() == 5) {
				supGoodsImgBeans.remove(supGoodsImgBeans.size() - 1);

				Bean bean = new Bean();
				bean.setFlag(true);
				bean.setGoodsBmp(mImage);
				bean.setImgData(mImageData);
				bean.setFilePath(fileSrc);// 路径
				supGoodsImgBeans.add(bean);

			}
			supGoodsAdapter.notifyDataSetChanged();
		}
	}

	/* 展示图片 */
	private void addPicture(String fileSrc) {
		// Appends the new picture and then a fresh add tile, so the caller must remove the old
		// tile first.
		Bean bean = new Bean();
		bean.setFlag(true);
		bean.setGoodsBmp(mImage);
		bean.setImgData(mImageData);
		bean.setFilePath(fileSrc);// 路径
		supGoodsImgBeans.add(bean);

		Bean bean1 = new Bean();
		bean1.setFlag(false);
		bean1.setGoodsBmp(BitmapFactory.decodeResource(getResources(),
				R.drawable.supplier_licence));
		supGoodsImgBeans.add(bean1);
	}

	/* 先上传图片再调取接口 */
	private void uploadImg() {
		// Resetting the counter and the path string lets a repeated submit start from zero.
		number = 0;
		proTitleImg = "";
		// Sends one POST per flagged Bean, all started at once. Replies can arrive in any order,
		// and paths are joined in reply order rather than grid order.
		for (int i = 0; i < supGoodsImgBeans.size(); i++) {
			final Bean bean = supGoodsImgBeans.get(i);
			if (bean.isFlag()) {
				RequestParams params = new RequestParams();
				try {
					params.put("type", "2");
					params.put("m", "supper");
					// The stored JPEG bytes are streamed under the field name productfile.
					params.put("productfile", new ByteArrayInputStream(bean
							.getImgData()));
					RestClient.post("http://img.upload.example/AppImageUpdate.ashx", params, context,
							new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {

								}

								@Override
								public void onSuccess(int statusCode,
										String responseBody) {
									try {
										// The counter is incremented only after parsing, so a
										// reply that does not parse never counts toward the total,
										// and neither does a failed request, so in those cases
										// uploadAllData is not reached.
										JSONObject jsonObject = new JSONObject(
												responseBody);
										// The returned path is URL-decoded before it is joined.
										String imgpath = URLDecoder.decode(
												jsonObject.getString("imgpath"),
												"UTF-8");
										number++;

										if (supGoodsImgBeans.size() == 1) {
											proTitleImg = imgpath;
										} else {
											// A blank path still counts toward completion but adds
											// nothing to proTitleImg.
											if (!StringUtil.isBlank(imgpath)) {
												if (number == 0) {
													proTitleImg = imgpath;
												} else {
													if (StringUtil
															.isBlank(proTitleImg)) {
														proTitleImg = imgpath;
													} else {
														// Paths are joined with a bar: path a followed by
														// path b gives a|b.
														proTitleImg += "|"
																+ imgpath;
													}
												}
											}

										}

										// 所有已选图片都上传完成后再提交数据
										int imgCount = 0;
										// Flagged Beans are counted again on each reply, and the
										// data call fires on the reply that brings the counter
										// level with that count.
										for (Bean item : supGoodsImgBeans) {
											if (item.isFlag()) {
												imgCount++;
											}
										}
										if (number == imgCount) {
											LogUtils.e(
													"ggggggg",
													number + "==="
															+ supGoodsImgBeans
																	.size());
											uploadAllData();
										}

									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtils
												.show(context, "数据上传出现异常");
										ToastUtils.dismissDialog(proDialog);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
									ToastUtils
											.show(context, "数据上传出现异常");
									ToastUtils.dismissDialog(proDialog);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/* 调取接口上传数据 */
	private void uploadAllData() {
		// Discount, RebatePice and Officialients are computed by the listeners from the retail price.
		RestClient.get(UrlUtil.uploadSupProInfor(weid, ProductName,
				ProductDesc, ProductPice, Discount, SupplyPice, RebatePice, Officialients, QQ,
				WeChat, proTitleImg), context, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			// Success needs code "200" and IsSuccess true; the list screen then opens and this one
			// finishes. An IsSuccess of false is reported as already submitted.
			@Override
			public void onSuccess(int statusCode, String responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					String code = jsonObject.getString("code");
					if (!StringUtil.isBlank(code) && "200".equals(code)) {
						boolean isSuccess = jsonObject.getBoolean("IsSuccess");
						if (isSuccess) {
							ToastUtils.show(context, "上传成功");
							startActivity(new Intent(context,
									SupplierListAty.class));
							finish();
						} else {
							ToastUtils.show(context, "您已经上传成功了，无需再次上传");
						}
					} else {
						ToastUtils.show(context, "出现异常");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs after every reply, including one whose JSON does not parse, so the
					// dialog always closes here.
					ToastUtils.dismissDialog(proDialog);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastUtils.show(context, "网络出现异常");
				ToastUtils.dismissDialog(proDialog);
			}
		});
	}

	/**
	 * Recomputes the prices when the discount changes. Example: retail 100 at 8折 (multiplier 0.4)
	 * gives supply 40.00, rebate 32.00 (80% of supply) and official 8.00 (20% of supply).
	 */
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Stored before the blank check, so a price typed later is priced at this discount.
			positionDis = position;
			String realPayString = goods_real_pay_edit.getText().toString();
			if (!StringUtil.isBlank(realPayString)) {
				Bean bean = discountBeans.get(position);
				double discoutNum = bean.getDiscountNum();
				// Text that is not a number, for example "." typed on its own, changes nothing.
				double realPay;
				try {
					realPay = Double.parseDouble(realPayString);
				} catch (NumberFormatException e) {
					return;
				}
				goods_pay_edit.setText(String.format("%.2f", realPay
						* discoutNum));
				fanli_edit.setText(String.format("%.2f", realPay * discoutNum
						* 0.8));
				offical_money_edit.setText(String.format("%.2f", realPay
						* discoutNum * 0.2));

				// Discount is sent as a flag, 0 for no discount and 1 otherwise, not as the rate.
				if (bean.getDiscount().equals("无折扣")) {
					Discount = "0";
				} else {
					Discount = "1";
				}
				// Values are read back from the formatted fields, so they carry two decimals.
				SupplyPice = goods_pay_edit.getText().toString();
				RebatePice = fanli_edit.getText().toString();
				Officialients = offical_money_edit.getText().toString();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Maps the EXIF orientation to 90, 180 or 270 degrees. Any other tag value, including mirrored
	 * orientations, or a file that cannot be read gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片按照某个角度进行旋转
	 * 
	 * @param angle
	 *            旋转角度
	 * @param bitmap
	 *            需要旋转的图片
	 * @return 旋转后的图片
	 */
	public static Bitmap rotateImage(int angle, Bitmap bitmap) {
		// 图片旋转矩阵
		Matrix matrix = new Matrix();
		// createBitmap moves the rotated result into its new bounds, so turning a 1000x750 bitmap
		// by 90 degrees yields 750x1000.
		matrix.postRotate(angle);
		// 图片合成旋转后的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Binds the top bar of the current layout, giving the return arrow this activity as its click
	 * listener and the passed visibility.
	 */
	public void changeTitleData(String title, int vision) {
		topBar = (LinearLayout) findViewById(R.id.suppliergoods_layout_head);
		set_return_image = (ImageView) topBar
				.findViewById(R.id.set_return_image);
		set_return_image.setVisibility(vision);
		set_return_image.setOnClickListener(this);
		topbar_tv = (TextView) topBar.findViewById(R.id.topbar_tv);
		topbar_tv.setText(title);
	}

	/**
	 * Uses the same pricing as the spinner listener, but takes the discount from positionDis
	 * because only the text changed. It runs on every keystroke, and a blank field leaves the
	 * previous amounts in place.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String realPayString = goods_real_pay_edit.getText().toString();
			if (!StringUtil.isBlank(realPayString)) {
				Bean bean = discountBeans.get(positionDis);
				double discoutNum = bean.getDiscountNum();

				double realPay;
				try {
					// A parse failure returns early, just as in the spinner listener.
					realPay = Double.parseDouble(realPayString);
				} catch (NumberFormatException e) {
					return;
				}
				goods_pay_edit.setText(String.format("%.2f", realPay
						* discoutNum));
				fanli_edit.setText(String.format("%.2f", realPay * discoutNum
						* 0.8));
				offical_money_edit.setText(String.format("%.2f", realPay
						* discoutNum * 0.2));

				if (bean.getDiscount().equals("无折扣")) {
					Discount = "0";
				} else {
					Discount = "1";
				}
				SupplyPice = goods_pay_edit.getText().toString();
				RebatePice = fanli_edit.getText().toString();
				Officialients = offical_money_edit.getText().toString();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}
