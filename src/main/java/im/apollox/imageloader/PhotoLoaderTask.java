/*
 * Runs on a pool thread and first waits while the loader is paused. It then drops out if the
 * target view is now bound to another uri. Otherwise it reads the whole image into memory from the
 * network or a file path under the task's lock and decodes it with a power-of-two downsample.
 * Last, it posts either a render task or the failure callback to the handler. The view check runs
 * both before the read and after it, because the read and decode can take long enough for the view
 * to be rebound.
 */
package im.apollox.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description 图片加载任务：在线程池中读取并解码图片（文件、http、https），按 mReqSize 缩小，
 *              再把 PhotoRenderTask 交给发起线程显示；失败时回调 onLoadFailed
 */
public class PhotoLoaderTask implements Runnable {

    private final PhotoLoader mLoader;
    private final TaskInfo mTaskInfo;
    private final Handler mHandler;

    public PhotoLoaderTask(PhotoLoader loader, TaskInfo taskInfo, Handler handler) {
        mLoader = loader;
        mTaskInfo = taskInfo;
        mHandler = handler;
    }

    @Override
    public void run() {
        // An interrupt during the pause ends the task with no callback at all, not even
        // onLoadFailed.
        if (waitIfPaused()) {
            return;
        }
        // view 已经绑定了别的图片，此任务不必再加载
        if (isViewReused()) {
            return;
        }

        Bitmap bitmap = null;
        // mLock lives in TaskInfo, so anything else that takes the same lock waits until this read
        // and decode has finished.
        mTaskInfo.mLock.lock();
        try {
            // 内存缓存只在主线程读写（PhotoLoader 绑定时已查过），这里直接解码
            bitmap = decode(mTaskInfo.mUri, mTaskInfo.mReqSize);
        } catch (Throwable e) {
            // Any throwable is folded into a null bitmap and reported as a load failure below,
            // whether it is an I/O error, a bad uri or an out-of-memory error.
            bitmap = null;
        } finally {
            mTaskInfo.mLock.unlock();
        }

        if (bitmap == null) {
            // A failure with no listener is silent: nothing is posted and the view is left as it
            // is.
            if (mTaskInfo.mListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTaskInfo.mListener.onLoadFailed(mTaskInfo.mUri);
                    }
                });
            }
            return;
        }
        if (isViewReused()) {
            return;
        }
        // The decoded bitmap reaches the handler's thread inside a PhotoRenderTask, together with
        // the task info and the loader.
        mHandler.post(new PhotoRenderTask(bitmap, mTaskInfo, mLoader));
    }

    /**
     * 线程池暂停时等待恢复
     *
     * @return 等待时被中断
     */
    private boolean waitIfPaused() {
        // The loader's AtomicBoolean is also the monitor, so whoever resumes must set it false and
        // notify on that same object while holding its lock. The loop checks again after every
        // wake-up, so a spurious wake does not end the pause.
        AtomicBoolean pause = mLoader.isPaused();
        synchronized (pause) {
            while (pause.get()) {
                try {
                    pause.wait();
                } catch (InterruptedException e) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isViewReused() {
        // Load-only tasks and tasks without a view never count as reused. Any other task is stale
        // once the loader maps its view to a different uri.
        if (mTaskInfo.mOnlyLoad || mTaskInfo.mView == null) {
            return false;
        }
        return !mTaskInfo.mUri.equals(mLoader.getUriForView(mTaskInfo.mView));
    }

    private static Bitmap decode(String uri, int reqSize) throws Exception {
        String scheme = Uri.parse(uri).getScheme();
        byte[] data;
        // The scheme check ignores case, so both HTTP and https take the network branch. The
        // connect timeout is 10 s and the read timeout 20 s, and the connection is disconnected
        // even when the read fails.
        if (PhotoLoader.HTTP_SCHEME.equalsIgnoreCase(scheme) || PhotoLoader.HTTPS_SCHEME.equalsIgnoreCase(scheme)) {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            try {
                data = readAll(conn.getInputStream());
            } finally {
                conn.disconnect();
            }
        } else {
            // A file uri is reduced to its path. Any other string, including one without a scheme,
            // is opened as a plain file path.
            String path = PhotoLoader.FILE_SCHEME.equalsIgnoreCase(scheme) ? Uri.parse(uri).getPath() : uri;
            data = readAll(new java.io.FileInputStream(path));
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A reqSize of 0 or less skips the bounds pass and decodes at full size.
        if (reqSize > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int max = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            // The sample doubles while the long side divided by the next sample still reaches
            // reqSize. For a 4000x3000 image and reqSize 900: 4000/2=2000 and 4000/4=1000 both
            // pass and 4000/8=500 fails, so the sample is 4 and the long side comes out near 1000,
            // never below reqSize. If the bounds pass fails, max is -1 and the sample stays 1.
            while (max / (sample * 2) >= reqSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed whether the read succeeds or throws, so callers never close it
            // themselves.
            in.close();
        }
    }
}
