/*
 * Delivers a decoded bitmap: straight to the listener for load-only tasks, otherwise only while
 * the view is still bound to this uri, after which the binding is cleared and the bitmap cached.
 */
package im.apollox.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * @Description 图片渲染任务
 */
public class PhotoRenderTask implements Runnable {
    private final Bitmap mBitmap;

    private final TaskInfo mTaskInfo;

    private final PhotoLoader mThumbLoader;

    public PhotoRenderTask(Bitmap bitmap, TaskInfo taskInfo, PhotoLoader thumbLoader) {
        mBitmap = bitmap;
        mTaskInfo = taskInfo;
        mThumbLoader = thumbLoader;
    }

    @Override
    public void run() {
        // Load-only results skip the binding check and the cache entirely.
        if (mTaskInfo.mOnlyLoad && mTaskInfo.mListener != null) {
            mTaskInfo.mListener.onLoadSuccess(mTaskInfo.mUri, mBitmap);
        } else if (mTaskInfo.mUri.equals(mThumbLoader.getUriForView(mTaskInfo.mView))) {
            if (mTaskInfo.mListener != null) {
                mTaskInfo.mListener.onLoadSuccess(mTaskInfo.mUri, mBitmap);
            } else if (mTaskInfo.mView instanceof ImageView) {
                ((ImageView) mTaskInfo.mView).setImageBitmap(mBitmap);
            }
            // 加载完成 cancel 此view
            mThumbLoader.cancelUriForView(mTaskInfo.mView);
            // 缓存图片 下次显示无需再次加载
            mThumbLoader.putMemCache(mTaskInfo.mUri, mBitmap);
        }
    }
}
