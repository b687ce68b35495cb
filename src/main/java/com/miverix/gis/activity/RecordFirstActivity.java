/*
 * Prepares a live broadcast from a portrait camera preview on a SurfaceView. The user picks a
 * cover image (from the gallery, or captured and then cropped), a featured product, a room name,
 * visibility with an optional password, location, and at most one share channel. begainRecord
 * posts these to the server, and on a 200 code opens RecordActivity. The fields camera,
 * cameraPosition, mVideoWidth and mVideoHeight are shared: whichever path opens the camera sets
 * them, and they are forwarded on hand-off. The surface callback opens the camera, and the paths
 * that leave the screen for the capture app, finish or the next screen release it first.
 */
package com.miverix.gis.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.photochoose.CropImageActivity;
import com.miverix.gis.util.BDMapUtil;
import com.miverix.gis.util.Constant;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.Mobile;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UrlUtil;
import com.miverix.gis.widget.LoadingDialog;
import com.miverix.gis.widget.ModifyAvatarDialog;
import com.miverix.gis.widget.RoundAngleImageView;
import com.miverix.gis.widget.ZhuTuiShangPinDialog;
import com.miverix.util.Log;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordFirstActivity extends BaseActivity implements SurfaceHolder.Callback{
	
	private static final String TAG = "RecordFirstActivity------";
	private SurfaceHolder holder;
	private SurfaceView surface;
	private Camera camera;
	/**
	 * 0 selects the front-facing camera and 1 the back-facing one in initialCamera, so the screen
	 * starts on the front camera; the switch button flips the value after opening the other
	 * camera.
	 */
	private int cameraPosition = 0;
	private Button begain_record,finish_activity,switch_camera;
	private TextView xieyi;
	private RoundAngleImageView cover,good;
	private EditText name;
	private String goodsId,goodsName,goodsImage,showTitle;
	/**
	 * Visibility level returned by RecordPermissionActivity; 0 until that screen returns a result.
	 */
	private int cansee,goodsType;
	private CheckBox 
		record_lock,
		record_location,//定位
		record_shareqq,// qq 分享
		weicircle,
		weixin,
		record_shareweibo;
	private TextView tv_location;
	/**
	 * Name of the pending capture file, kept so onActivityResult can rebuild cameraFile when that
	 * reference is null.
	 */
	private String localTempImageFileName = "";
	private File cameraFile;
	/**
	 * Defaults are replaced by the preview size chosen each time a camera is opened, and are then
	 * sent on to RecordActivity.
	 */
	private int mVideoWidth = 720;   
	private int mVideoHeight = 480; 
	/**
	 * Upper bounds passed to getBestPreviewSize; a preview size must fit within 800 by 480.
	 */
	private int setWidth = 800;
	private int setHeight = 480;
	/**
	 * Starts as the last cover URL saved after a successful submit, so a previous cover already
	 * counts as chosen; a crop result replaces it with a local file path.
	 */
	private String imagePath = SharedPreFerencesUtil.getString("upload_cover");
	/**
	 * Set by whichever share box was last checked, and emptied when that box is unchecked.
	 */
	private String shareWay = "朋友圈";
	private boolean isLocationOpen = true;
	/**
	 * An empty string means no password; onActivityResult switches the lock icon on this.
	 */
	private String password = "";
	private ZhuTuiShangPinDialog mZhuTuiShangPinDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
		setContentView(R.layout.activity_recordfirst);
		goodsId = getIntent().getStringExtra("goodId");
		goodsName = getIntent().getStringExtra("goodName");
		goodsImage = getIntent().getStringExtra("goodsimg");
		// The launching intent must carry goodstype as a numeric string, because Integer.valueOf
		// throws on null or non-numeric text.
		goodsType = Integer.valueOf(getIntent().getStringExtra("goodstype"));
		// Saved at once so getGoodImage, which reads the same key, shows this product image.
		SharedPreFerencesUtil.putString("good_image", goodsImage);
		showTitle = getIntent().getStringExtra("showTitle");
		setStatusBar();
		surface = (SurfaceView)findViewById(R.id.camera);
		holder = surface.getHolder();  
		holder.addCallback(this);  
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		finish_activity = (Button)findViewById(R.id.finish_activity);
		switch_camera = (Button)findViewById(R.id.switch_camera);
		cover = (RoundAngleImageView)findViewById(R.id.cover);
		good = (RoundAngleImageView)findViewById(R.id.good);
		name = (EditText)findViewById(R.id.name);
		if(!TextUtils.isEmpty(showTitle)){
			name.setText(showTitle);
		}
		record_lock = (CheckBox)findViewById(R.id.record_lock);
		record_location = (CheckBox)findViewById(R.id.record_location);
		record_shareqq = (CheckBox)findViewById(R.id.record_shareqq);
		weicircle = (CheckBox)findViewById(R.id.weicircle);
		weixin = (CheckBox)findViewById(R.id.weixin);
		record_shareweibo = (CheckBox)findViewById(R.id.record_shareweibo);
		begain_record = (Button)findViewById(R.id.begain_record);
		xieyi = (TextView)findViewById(R.id.xieyi);
		tv_location = (TextView)findViewById(R.id.tv_location);
		
		// Cached cover and product images are shown only when a product was passed in.
		if(!TextUtils.isEmpty(goodsId)){
			getGoodImage();
		}
		
		finish_activity.setOnClickListener(listener);
		switch_camera.setOnClickListener(listener);
		cover.setOnClickListener(listener);
		good.setOnClickListener(listener);
		name.setOnClickListener(listener);
		record_lock.setOnClickListener(listener);
		record_location.setOnClickListener(listener);
		record_shareqq.setOnClickListener(listener);
		weicircle.setOnClickListener(listener);
		weixin.setOnClickListener(listener);
		record_shareweibo.setOnClickListener(listener);
		begain_record.setOnClickListener(listener);
		xieyi.setOnClickListener(listener);
		
		// doConfrim only overwrites id, name and image when the dialog returns non-empty values,
		// while the type is always overwritten.
		mZhuTuiShangPinDialog = new ZhuTuiShangPinDialog(RecordFirstActivity.this, R.style.Translucent_NoTitle,goodsId){
			
			@Override
			public void doConfrim(String mGoodId,String mGoodName,String mGoodImage,int type) {
				if(!TextUtils.isEmpty(mGoodId)){
					goodsId = mGoodId;
				}
				if(!TextUtils.isEmpty(mGoodName)){
					goodsName = mGoodName;
				}
				if(!TextUtils.isEmpty(mGoodImage)){
					goodsImage = mGoodImage;
					mImageLoader.displayImage(mGoodImage, good);
				}
				goodsType = type;
				super.doConfrim(mGoodId, mGoodName,mGoodImage,type);
			}
		};
		
		// Only the checked state is tracked here; begainRecord sends the stored city only while
		// this box is checked.
		record_location.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 位置状态
				if(isChecked){
					BDMapUtil.getInstance().BDMap(RecordFirstActivity.this);
					tv_location.setText("位置开启");
					isLocationOpen = true;
				}else{
					tv_location.setText("位置关闭");
					isLocationOpen = false;
				}
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Shared click handler for every control; the submit button detaches and reattaches it around
	 * the request.
	 */
	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) { 
			case R.id.finish_activity: 
				finish();
				
				break;
			case R.id.switch_camera: 
				// Scans the cameras in index order and opens the first one facing the other way,
				// then breaks out of the loop. The order is stop, release, open, rotate 90°, pick
				// size, attach holder, start preview.
				CameraInfo cameraInfo = new CameraInfo();  
				int cameraCount = Camera.getNumberOfCameras(); 
				for ( int i = 0; i < cameraCount; i++ ) {  
					Camera.getCameraInfo( i, cameraInfo );  
					// A value of 1 means the back camera is open, so this branch moves to the
					// front camera and sets 0; the else branch moves to the back camera and sets
					// 1.
					if(cameraPosition == 1){
						if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {  
							camera.stopPreview();  
							camera.release();  
							camera = null;  
							camera = Camera.open( i );  
							camera.setDisplayOrientation(90) ;
							Camera.Parameters parameters = camera.getParameters();
							Size size = getBestPreviewSize(setWidth,setHeight,parameters);
							mVideoWidth = size.width;
							mVideoHeight = size.height;
							parameters.setPreviewSize(size.width, size.height) ;
							camera.setParameters(parameters);
							try {
								camera.setPreviewDisplay(holder);
							} catch (IOException e) {
								e.printStackTrace();
							}
							camera.startPreview() ;
							cameraPosition = 0;
							break;
						}
					}else{

						if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ) {  
							if(camera != null){
								camera.stopPreview();  
								camera.release();  
							}
							camera = null;  
							camera = Camera.open( i );  
							camera.setDisplayOrientation(90) ;
							Camera.Parameters parameters = camera.getParameters();
							Size size = getBestPreviewSize(setWidth,setHeight,parameters);
							mVideoWidth = size.width;
							mVideoHeight = size.height;
							parameters.setPreviewSize(size.width, size.height) ;
							camera.setParameters(parameters);
							try {
								camera.setPreviewDisplay(holder);
							} catch (IOException e) {
								e.printStackTrace();
							}
							camera.startPreview() ;
							cameraPosition = 1;
							break;
						}
					}
				}  
				break;
			case R.id.cover: // 封面
				// Gallery choice goes straight to the picker. Camera choice first stops and
				// releases the preview camera so the capture app can open the device.
				ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(RecordFirstActivity.this,R.style.Translucent_NoTitle){
					@Override
					public void doGoToImg() {
						selectPicFromLocal();
						super.doGoToImg();
					}
					@Override
					public void doGoToPhone() {
						if(camera != null){
							camera.stopPreview();  
							camera.release(); 
						}
						camera = null;
						selectPicFromCamera();
						super.doGoToPhone();
					}
				};
				modifyAvatarDialog.show();
				break;
			case R.id.good:
				showDialog();
				break;
			// Opens the permission screen with the current level and password; its answer comes
			// back under REQUEST_PERMISSION.
			case R.id.record_lock:
				Intent intentPermission = new Intent();
				intentPermission.setClass(RecordFirstActivity.this.context, RecordPermissionActivity.class);
				intentPermission.putExtra("cansee", cansee);
				intentPermission.putExtra("password", password);
				startActivityForResult(intentPermission, REQUEST_PERMISSION);
				break;
			case R.id.record_shareqq:
				// The four share boxes act as one radio group: checking one clears the other
				// three, and unchecking the active one leaves no channel.
				if(record_shareqq.isChecked()){
					shareWay = "QQ";
					weicircle.setChecked(false);
					weixin.setChecked(false);
					record_shareweibo.setChecked(false);
				}else{
					shareWay = "";
				}
				break;
			case R.id.weicircle:
				if(weicircle.isChecked()){
					shareWay = "朋友圈";
					record_shareqq.setChecked(false);
					weixin.setChecked(false);
					record_shareweibo.setChecked(false);
				}else{
					shareWay = "";
				}
				break;
			case R.id.weixin:
				if(weixin.isChecked()){
					shareWay = "微信";
					record_shareqq.setChecked(false);
					weicircle.setChecked(false);
					record_shareweibo.setChecked(false);
				}else{
					shareWay = "";
				}
				break;
			case R.id.record_shareweibo:
				if(record_shareweibo.isChecked()){
					shareWay = "微博";
					record_shareqq.setChecked(false);
					weicircle.setChecked(false);
					weixin.setChecked(false);
				}else{
					shareWay = "";
				}
				break;
			case R.id.begain_record:
				begainRecord();
				break;
			case R.id.xieyi:
				Intent intent = new Intent();
				intent.setClass(context, BrowseAty.class);
				intent.putExtra("webviewurl", UrlUtil.ZHIBOXIEYI);
				startActivity(intent);
				break;
			}
		}
		
	};
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// initialCamera must run first because it sets mVideoWidth and mVideoHeight, which the
		// fitting step reads.
		initialCamera(cameraPosition);
		fitPreviewToParentByResolution(holder, mVideoWidth, mVideoHeight);
	}
	/***
	 * 调整视频的显示大小，以保持视频的宽高比正常
	 * @param holder
	 * @param videoWidth
	 * @param videoHeight
	 */
	private void fitPreviewToParentByResolution(SurfaceHolder holder, int videoWidth, int videoHeight) {
		// The surface keeps the full root height, and its width is scaled to the preview aspect
		// ratio by means of equal left and right margins.
		final int height = this.getWindow().getDecorView().getRootView().getHeight();
		final int width = this.getWindow().getDecorView().getRootView().getWidth();
		try {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
			// Uses the fields, not the parameters. With a root of 720 by 1280 and an 800 by 480
			// preview, w = 1280*480/800 = 768 and margin = (720-768)/2 = -24, so the surface
			// overflows 24 px on each side.
			int w = height*mVideoHeight/mVideoWidth;
			int margin = (width-w)/2;
			lp.setMargins(margin, 0, margin, 0);
			surface.setLayoutParams(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {  
		// Frees the camera whenever the surface goes away, for example when another activity
		// covers this one.
		if(camera != null){
			camera.stopPreview();  
			camera.release();  
		}
		camera = null;  
		surface = null;
	}  
	// 取不超过指定宽高的面积最大的预览尺寸
	private Size getBestPreviewSize(int surfaceViewWidth, int surfaceViewHeight, Camera.Parameters parameters) {
		// Keeps the largest-area supported size with both sides within the bounds. From 1280x720,
		// 800x480 and 640x480 under 800 by 480, 1280x720 is skipped and 800x480 (384000) beats
		// 640x480 (307200). Returns null when no size fits.
		List<Size> sizeList = parameters.getSupportedPreviewSizes();
		Size bestSize = null;
		for (Size s : sizeList) {
			Log.e("xxx", s.width+"\\"+s.height);
			if ((s.width <= surfaceViewWidth) && (s.height <= surfaceViewHeight)) {
				if (bestSize == null) {
					bestSize = s;
				} else {
					int bestArea = bestSize.width * bestSize.height;
					int tmpArea = s.width * s.height;
					if (tmpArea > bestArea) {// 比较最优
						bestSize = s;
					}
				}
			}
		}

		return bestSize;
	}

	/**
	 * Opens the first camera whose facing matches cameraposition, releasing any open one first,
	 * and returns right after starting its preview; it does nothing if no camera matches.
	 */
	private void initialCamera(int cameraposition) {  
		CameraInfo cameraInfo = new CameraInfo();  
		int cameraCount = Camera.getNumberOfCameras(); 
		for ( int i = 0; i < cameraCount; i++ ) {  
			Camera.getCameraInfo( i, cameraInfo );  
			// 1 maps to the back-facing camera and any other value to the front-facing one,
			// matching the meaning used by the switch button.
			if(cameraposition == 1){
				if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ) {  
					if ( camera != null ) {  
						camera.stopPreview();  
						camera.release();  
						camera = null;  
					}  
					try {  
						camera = Camera.open( i );  
						camera.setDisplayOrientation(90) ;
						Camera.Parameters parameters = camera.getParameters();
						Size size = getBestPreviewSize(setWidth,setHeight,parameters);
						mVideoWidth = size.width;
						mVideoHeight = size.height;
						parameters.setPreviewSize(size.width, size.height) ;
						camera.setParameters(parameters);
						camera.setPreviewDisplay( holder );
					} catch ( IOException exception ) {  
						exception.printStackTrace();
						ToastUtils.show(getApplicationContext(), "打开摄像头失败，请重试");
					}  
					camera.startPreview();
					return;
				}
			}else{
				if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {  
					if ( camera != null ) {  
						camera.stopPreview();  
						camera.release();  
						camera = null;  
					}  
					try {  
						camera = Camera.open( i );  
						camera.setDisplayOrientation(90) ;
						Camera.Parameters parameters = camera.getParameters();
						Size size = getBestPreviewSize(setWidth,setHeight,parameters);
						mVideoWidth = size.width;
						mVideoHeight = size.height;
						parameters.setPreviewSize(size.width, size.height) ;
						camera.setParameters(parameters);
						camera.setPreviewDisplay( holder );
					} catch ( IOException exception ) {  
						exception.printStackTrace();
						ToastUtils.show(getApplicationContext(), "打开摄像头失败，请重试");
					}  
					camera.startPreview();
					return;
				}
			}
		}  
	}  
	
	/**
	 * Releases the camera before the activity ends so the device is free for the next user of it.
	 */
	@Override 
	public void finish(){
		if ( camera != null ) {  
			camera.stopPreview();  
			camera.release();  
		}  
		camera = null;  
		holder = null;
		surface = null;
		super.finish();
	}
	

	/**
	 * Request codes; onActivityResult checks REQUEST_RECORD and REQUEST_PERMISSION by their
	 * literal values 10 and 20, and uses 700 for the crop screen.
	 */
	public static final int REQUEST_CODE_GESTRUE = 1;
	public static final int REQUEST_CODE_LOCAL = 7;// 从相册选取图片
	public static final int REQUEST_RECORD = 10;
	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_PERMISSION = 20;
	
	/**
	 * Below API 19 a generic image content request is used, and from 19 on a pick from external
	 * image storage; both report to REQUEST_CODE_LOCAL.
	 */
	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19 ) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}
	/**
	 * Asks the capture app to write the photo to a known file, so the result is read from that
	 * file and not from the returned intent.
	 */
	public void selectPicFromCamera() {
		if (!Mobile.isExitsSdcard()) {
			ToastUtils.show(getApplicationContext(), "无sd卡!");
			return;
		}

		localTempImageFileName = "";
		// The name is the current time in milliseconds followed by .png.
		localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
		File filePath = new File( Constant.IMAGE_PATH );
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		// Kept in a field so the REQUEST_CODE_CAMERA result can find the same file.
		cameraFile = new File(Constant.IMAGE_PATH, localTempImageFileName);
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),REQUEST_CODE_CAMERA);
	}
	/**
	 * Turns a gallery URI into a file path and hands it to the cropper; it shows a centered "not
	 * found" toast when no path can be resolved.
	 */
	private void sendPicByUri(Uri selectedImage) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);

		String st8 = "找不到该图片";
		if (cursor != null) {
			// Reads the first row's file-path column; an empty cursor yields null, and the literal
			// text "null" is treated the same way.
			String picturePath = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();
			if (picturePath == null
					|| picturePath.equals("null")) {
				Toast toast = Toast.makeText(getApplicationContext(), st8,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendPicture(picturePath);
		} else {
			// With no cursor, the URI's own path is taken as a file path and must exist.
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(getApplicationContext(), st8,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			sendPicture(file.getAbsolutePath());
		}
	}
	/**
	 * Every cover choice passes through CropImageActivity; its result, under request code 700,
	 * carries the cropped file path.
	 */
	private void sendPicture(String imagePath) {
		Intent intent = new Intent(context,CropImageActivity.class);
		intent.putExtra("path", imagePath);
		startActivityForResult(intent, 700);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Capture, gallery and crop results are handled only on RESULT_OK. Codes 10 and 20 are
		// checked separately, because those screens reply with result code 1.
		if (resultCode == RESULT_OK) { 
			if (requestCode == REQUEST_CODE_CAMERA){
			// Rebuilds the expected capture file from the saved name when the reference is lost;
			// nothing happens if the file was not written.
			if (cameraFile == null){
				cameraFile = new File(Constant.IMAGE_PATH, localTempImageFileName);
			}
			if (cameraFile.exists()) {
				sendPicture(cameraFile.getAbsolutePath());
			}
		} else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					sendPicByUri(selectedImage);
				}
			}
		}else if(requestCode == 700){
			if(resultCode == RESULT_OK && data != null){
				String path = data.getStringExtra("path");
				imagePath = path;
				mImageLoader.displayImage("file://"+path, cover);
				
			}
		}
		}
		// Result code 1 from the broadcast screen closes this screen as well.
		if(requestCode == 10){// 开启直播结束
			if(resultCode == 1){
				finish();
			}
		}
		// Stores the chosen visibility and password, then shows an open or locked icon depending
		// on whether a password was set.
		if(requestCode == 20){// 权限页
			if(resultCode == 1){
				cansee = data.getIntExtra("cansee", 0);
				password = data.getStringExtra("password");
				if("".equals(password)){
					record_lock.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lock_sel));
				}else{
					record_lock.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lock_lock_sel));
				}
			}
		}
	}
	/**
	 * Checks in order cover, product id and name, then room name, and stops at the first missing
	 * one with a toast. Only when all are present does it build and post the request.
	 */
	private void begainRecord() {
		if(TextUtils.isEmpty(imagePath)){
			ToastUtils.show(getApplicationContext(), "请选择直播封面");
		}else if(TextUtils.isEmpty(goodsName) || TextUtils.isEmpty(goodsId)){
				ToastUtils.show(getApplicationContext(), "请选择主推商品");
		}else{
			if(TextUtils.isEmpty(name.getText().toString())){
				ToastUtils.show(getApplicationContext(), "请为您的直播间起个名字");
			}else{
					RequestParams params = new RequestParams();
					params.put("token", SharedPreFerencesUtil.getString("token"));
					params.put("goodsid", goodsId);
					params.put("goodsname", goodsName);
					params.put("showtitle", name.getText().toString().trim());
					params.put("goodstype", goodsType+"");
					// The location value is the city string already stored in preferences, sent
					// only while the location box is checked.
					if(record_location.isChecked()){
						params.put("location", SharedPreFerencesUtil.getString("city"));
					}
					// Both branches send cansee; a non-empty password is added only for levels
					// other than 0 and 1.
					if(cansee == 0 || 1 == cansee){
						params.put("cansee", cansee+"");
					}else{
						params.put("cansee", cansee+"");
						if(!TextUtils.isEmpty(password)){
							params.put("password", password+"");
						}
					}
					
					if(!TextUtils.isEmpty(goodsImage)){
						params.put("goodsimg", goodsImage);
					}
					try {
						// Only a local path is uploaded as a file, so a cover that is still a
						// remote URL (one containing "http") is not sent again.
						if(!TextUtils.isEmpty(imagePath) && !imagePath.contains("http")){
							params.put("userfile", new File(imagePath));
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// onStart and onFinish bracket the request; onSuccess and onFailure report the
					// outcome in between.
					RestClient.post(UrlUtil.UPDATECOVERGOODSANDNAME, params, this, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							// Detaching the click handler blocks repeat submits until onFinish
							// restores it.
							begain_record.setOnClickListener(null);
							dialog = new LoadingDialog(RecordFirstActivity.this, R.style.Translucent_NoTitle1);
							dialog.show();
						}
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							LogUtils.e(TAG+"UPDATECOVERGOODSANDNAME", content);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(content);
							
							int code = jsonObject.getInt("code");
							// Only code 200 proceeds; any other code shows the server's msg text.
							if ( 200 == code ) {
								try {
									// The returned cover URL is cached so the next visit starts
									// with it as imagePath and shows it in getGoodImage.
									SharedPreFerencesUtil.putString("upload_cover", jsonObject.getString("cover_url"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if(!TextUtils.isEmpty(goodsImage)){
									SharedPreFerencesUtil.putString("good_image", goodsImage);
								}
								// The preview camera is released before RecordActivity starts so
								// that screen can open the device.
								if(camera != null){
									camera.stopPreview();
									camera.release(); 
								}
								camera = null;
								Intent intent = new Intent();
								intent.setClass(RecordFirstActivity.this,  RecordActivity.class);
								intent.putExtra("push_url", getIntent().getStringExtra("push_url"));
								intent.putExtra("session_id", getIntent().getStringExtra("session_id"));
								intent.putExtra("shareway", shareWay);
								intent.putExtra("goodid", goodsId);
								intent.putExtra("title", name.getText().toString().trim());
								// Forwards the camera choice and preview size so the broadcast
								// screen can use the same camera and resolution.
								intent.putExtra("camera", cameraPosition);
								intent.putExtra("mVideoWidth", mVideoWidth);
								intent.putExtra("mVideoHeight", mVideoHeight);
								// The broadcast starts only when GisApplication reports its
								// isRongIMconnect flag set; otherwise the user is told to reopen
								// the room and this screen closes.
								if(GisApplication.getInstance().isRongIMconnect){
									startActivityForResult(intent, REQUEST_RECORD);
								}else{
									ToastUtils.show(getApplicationContext(), "直播失败,请重新开启直播间");
									finish();
								}
							}else{
								ToastUtils.show(context, jsonObject.getString("msg"));
							}
							
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.show(getApplicationContext(), "提交数据失败,请稍后再试");
							}
						}
						@Override
						public void onFinish() {
							super.onFinish();
							begain_record.setOnClickListener(listener);
							dialog.dismiss();
						}
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							ToastUtils.show(getApplicationContext(), "提交数据失败,请稍后再试");
						}
					});
			}
		}
	}
	/**
	 * From KitKat on, adds the translucent status bar flag, and writes the attributes only when
	 * the flag is not already set.
	 */
	@SuppressLint("NewApi")
	private void setStatusBar() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;  
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		if (currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if ((layoutParams.flags & bits) == 0) {
				layoutParams.flags |= bits;
				window.setAttributes(layoutParams);
			}
		}
	}
	
	LoadingDialog dialog;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Options with memory and disk caching off, a default image for failed or empty URIs, exact
	 * scaling and RGB_565 bitmaps.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(false)
	.cacheOnDisc(false)
	.showImageOnFail(R.drawable.defaut_image)
	.showImageForEmptyUri(R.drawable.defaut_image)
	.imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Shows the saved cover and product image URLs; these are the only loads that use the options
	 * above.
	 */
	private void getGoodImage() {
		mImageLoader.displayImage(SharedPreFerencesUtil.getString("upload_cover"), cover,options);
		mImageLoader.displayImage(SharedPreFerencesUtil.getString("good_image"), good,options);
	}
	/**
	 * Builds a new product dialog on each tap, seeded with the current goodsId; its doConfrim
	 * follows the same overwrite rules as the one made in onCreate.
	 */
	private void showDialog() {
		// 商品列表弹框
		ZhuTuiShangPinDialog mZhuTuiShangPinDialog = new ZhuTuiShangPinDialog(RecordFirstActivity.this, R.style.Translucent_NoTitle,goodsId){
			
			@Override
			public void doConfrim(String mGoodId,String mGoodName,String mGoodImage,int type) {
				if(!TextUtils.isEmpty(mGoodId)){
					goodsId = mGoodId;
				}
				if(!TextUtils.isEmpty(mGoodName)){
					goodsName = mGoodName;
				}
				if(!TextUtils.isEmpty(mGoodImage)){
					goodsImage = mGoodImage;
					mImageLoader.displayImage(mGoodImage, good);
				}
				goodsType = type;
				super.doConfrim(mGoodId, mGoodName,mGoodImage,type);
			}
			
		};
		mZhuTuiShangPinDialog.show();
	}
}
