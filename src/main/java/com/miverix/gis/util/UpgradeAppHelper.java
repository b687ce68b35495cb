/*
 * Asks the server for the current release, offers it in a dialog, then downloads the package on a
 * background thread and hands it to the system installer. checkAppVersion compares the answer's
 * versioncode with the installed versionCode and calls showUpgradeDialog. That dialog's confirm
 * button calls download, which writes the file and posts progress to the main thread through a
 * Handler. On success it calls install. The isAuto flag only decides whether failures and the
 * "already latest" case produce a toast.
 */
package com.miverix.gis.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miverix.gis.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本更新：向服务器查询当前发布的版本，比本机新时弹出更新对话框，确认后下载安装包并打开安装。
 */
public class UpgradeAppHelper {

	private static final String TAG = "UpgradeAppHelper";
	private static final String VERSION_URL = "http://api.shop.example/service/api.ashx?action=getappversion&apptype=android";

	/**
	 * @param isAuto 自动检查（启动时）为 true：已是最新或检查失败时不提示
	 */
	public static void checkAppVersion(final Context context, final boolean isAuto) {
		RestClient.get(VERSION_URL, context, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// The answer is accepted only when its code field is the string "200". A
					// missing field throws and is handled by the catch below.
					if (!"200".equals(json.getString("code"))) {
						if (!isAuto) {
							ToastUtils.show(context, "检查更新失败");
						}
						return;
					}
					int newCode = json.getInt("versioncode");
					PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					// Example: server 15 against installed 14 opens the dialog. Equal or lower
					// codes only toast, and only on a manual check.
					if (newCode > info.versionCode) {
						showUpgradeDialog(context, info.versionName, json.optString("versionname"),
								json.optString("note"), json.getString("url"));
					} else if (!isAuto) {
						ToastUtils.show(context, "当前已是最新版本");
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "version answer: " + e);
					if (!isAuto) {
						ToastUtils.show(context, "检查更新失败");
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (!isAuto) {
					ToastUtils.show(context, "网络异常，请稍后再试");
				}
			}
		});
	}

	private static void showUpgradeDialog(final Context context, String currVersion, final String newVersion,
			String note, final String apkUrl) {
		View layout = LayoutInflater.from(context).inflate(R.layout.upgradedialog, null);
		((TextView) layout.findViewById(R.id.newversion)).setText("最新版本：" + newVersion);
		((TextView) layout.findViewById(R.id.currversion)).setText("当前版本：" + currVersion);
		((TextView) layout.findViewById(R.id.versionnote)).setText(note);
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		// show() comes first because the dialog builds its own content when first shown. Setting
		// the custom layout on the window afterwards keeps it in place.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		layout.findViewById(R.id.upgrade_dialog_tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The choice dialog is dismissed before downloading, so the progress dialog from
				// download is the only one on screen.
				download(context, apkUrl, newVersion);
			}
		});
		layout.findViewById(R.id.upgrade_dialog_tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/** 下载安装包，进度显示在 download_progress 对话框中，完成后打开安装 */
	private static void download(final Context context, final String apkUrl, String version) {
		View layout = LayoutInflater.from(context).inflate(R.layout.download_progress, null);
		final ProgressBar pb = (ProgressBar) layout.findViewById(R.id.download_pb);
		final TextView tv = (TextView) layout.findViewById(R.id.download_tv);
		pb.setMax(100);
		tv.setText("正在下载 0%");
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// Not cancelable, so the user cannot close the progress dialog while the thread is still
		// writing the file.
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);

		// Falls back to internal storage when external storage is unavailable.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// An empty version name gives gis_new.apk. A file already there with the same name is
		// overwritten by FileOutputStream.
		final File apk = new File(dir, "gis_" + (TextUtils.isEmpty(version) ? "new" : version) + ".apk");
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					// getContentLength returns -1 when the server sends no length. In that case
					// percent stays 0 for the whole download.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					long done = 0;
					int lastPercent = -1;
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						done += n;
						// Example: 4,096,000 of 8,192,000 bytes gives 50. done is a long, so done
						// * 100 does not overflow for large files.
						final int percent = total > 0 ? (int) (done * 100 / total) : 0;
						// Posts only when the whole percentage changes. That means at most about
						// 101 updates reach the UI thread instead of one per buffer.
						if (percent != lastPercent) {
							lastPercent = percent;
							handler.post(new Runnable() {
								@Override
								public void run() {
									pb.setProgress(percent);
									tv.setText("正在下载 " + percent + "%");
								}
							});
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					ok = true;
				} catch (Exception e) {
					LogUtils.e(TAG, "download: " + e);
				}
				// Copied into a final local so the posted Runnable can read it.
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread, where the dialog is dismissed and the install
						// Activity is started.
						dialog.dismiss();
						if (success) {
							install(context, apk);
						} else {
							ToastUtils.show(context, "下载失败，请稍后再试");
						}
					}
				});
			}
		}).start();
	}

	private static void install(Context context, File apk) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// NEW_TASK lets the Activity start from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtils.e(TAG, "install: " + e);
			// If no Activity accepts the file, the toast tells the user where the package was
			// saved.
			ToastUtils.show(context, "安装包已下载到 " + apk.getAbsolutePath());
		}
	}
}
