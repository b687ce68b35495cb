/*
 * Holds the settings of one load request, filled by chained setters that each return the same
 * instance; fields stay package-visible so PhotoLoader and PhotoRenderTask read them directly.
 */
package im.apollox.imageloader;

import android.view.View;

import java.util.concurrent.locks.ReentrantLock;

/**
 * @Description 任务信息封装类
 */
public class TaskInfo {
    /**
     * 图片url
     */
    String mUri;

    /**
     * 图片已经缩小后的大小 max(imageWidth, imageHeight)
     */
    int mReqSize;

    /**
     * 加载完成后 图片并不显示
     */
    boolean mOnlyLoad;

    /**
     * 图片显示view ,加载完毕后显示在此view上
     */
    View mView;

    /**
     * 加载回调监听
     */
    PhotoLoader.LoadListener mListener;

    /**
     * 同uri同步锁
     */
    ReentrantLock mLock;

    /**
     * Each call gives a new instance with reqSize 0, onlyLoad false and null references until set.
     */
    public static TaskInfo builder() {
        return new TaskInfo();
    }

    // -------------- setXxx

    public TaskInfo setUri(String uri) {
        this.mUri = uri;
        return this;
    }

    public TaskInfo setReqSize(int reqSize) {
        this.mReqSize = reqSize;
        return this;
    }

    public TaskInfo setIsOnlyLoad(boolean onlyLoad) {
        this.mOnlyLoad = onlyLoad;
        return this;
    }

    public TaskInfo setBindView(View view) {
        this.mView = view;
        return this;
    }

    public TaskInfo setLisetner(PhotoLoader.LoadListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * PhotoLoader passes the lock shared by all tasks for the same uri.
     */
    public TaskInfo setLock(ReentrantLock lock) {
        this.mLock = lock;
        return this;
    }

}
