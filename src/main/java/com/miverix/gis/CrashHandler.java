/*
 * Records every uncaught exception before the process dies, then passes it on. init, called with
 * any context, installs the single instance as the default handler and keeps the handler it
 * replaced. uncaughtException then builds a report of the time, app version, device model, SDK
 * level, thread name and stack trace. It logs the report, writes it to a new file in the crash
 * folder under the app's files directory, and only then hands the exception to the kept handler.
 */
package com.miverix.gis;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.miverix.gis.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息（时间、版本、机型、堆栈）写入应用目录下的 crash 文件夹，
 * 再交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/** 注册为默认的未捕获异常处理器；重复调用只注册一次 */
	public void init(Context context) {
		// The handler lives as long as the process, so it keeps the application context rather
		// than holding on to a caller's activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second call to init finds this instance already installed and skips the swap, so
		// mDefaultHandler never becomes this and delegation cannot loop.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Saving is wrapped so that a failure while writing the report still lets the original
		// handler run.
		try {
			saveCrashInfo(thread, ex);
		} catch (Exception e) {
			LogUtils.e(TAG, "cannot save crash log: " + e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		pw.println("time=" + time);
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			pw.println("versionName=" + pi.versionName);
			pw.println("versionCode=" + pi.versionCode);
		} catch (Exception e) {
			pw.println("version=unknown");
		}
		pw.println("model=" + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
		pw.println("thread=" + thread.getName());
		ex.printStackTrace(pw);
		// Closing the writer flushes it before the buffer is read.
		pw.close();
		LogUtils.e(TAG, sw.toString());

		File dir = new File(mContext.getFilesDir(), "crash");
		// If the folder is missing and cannot be created, the report exists only in the log.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		// Millisecond file names keep separate crashes from overwriting one another.
		File file = new File(dir, "crash-" + System.currentTimeMillis() + ".log");
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(sw.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
