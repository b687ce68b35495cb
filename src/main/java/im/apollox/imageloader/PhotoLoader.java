/*
 * Loads images for views on a pool of three worker threads and keeps bitmaps in a weak in-memory
 * cache. bind records the latest uri for a view by its hashCode, then either serves a cached,
 * unrecycled bitmap at once or clears the ImageView and submits a PhotoLoaderTask. That task
 * carries a TaskInfo, a lock shared per uri and a Handler of the calling thread. PhotoRenderTask
 * later checks the binding with getUriForView, then calls cancelUriForView and putMemCache. The
 * pool is rebuilt lazily after shutdown, and pause and resume only change a flag exposed through
 * isPaused().
 */
package im.apollox.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @Description 图片加载器, 主要负责开启任务、停止和重启线程池, 对图片进行缓存
 */
public class PhotoLoader {
    /**
     * Created lazily by getIntance; every caller shares this one loader with its pool, bindings,
     * locks and cache.
     */
    private static PhotoLoader mInstance;

    private final static int DEFAULT_THREAD_POOL_SIZE = 3;
    /**
     * Thread.NORM_PRIORITY is 5, so worker threads run at priority 4, below normal threads.
     */
    private final static int DEFAULT_THREAD_PRIORITY = Thread.NORM_PRIORITY - 1;

    /**
     * resume also uses this object as the monitor for notifyAll, so a thread waiting for resume
     * must wait on this same object.
     */
    private final AtomicBoolean isPaused = new AtomicBoolean(false);

    /**
     * 图片加载线程池， 1个工作队列 无界队列，实现后机任务优先
     */
    private ExecutorService mLoadExecutor;

    /**
     * key：与view绑定的hashCode value:最后要更新的图片的url
     */
    private Map<Integer, String> mBindingViews;

    /**
     * 为每个uri维护一个锁
     */
    private Map<String, ReentrantLock> mUriLocks;

    // 图片缓存
    private WeakHashMap<String, Bitmap> mMemCache;

    /**
     * 加载文件
     */
    public static final String FILE_SCHEME = "file";
    /**
     * 加载http文件
     */
    public static final String HTTP_SCHEME = "http";
    /**
     * 加载https文件
     */
    public static final String HTTPS_SCHEME = "https";

    /**
     * 加载图片回调
     */
    public interface LoadListener {
        /**
         * 开始加载文件
         * 
         * @param uri
         */
        void onLoadStart(String uri);

        /**
         * 加载文件成功
         * 
         * @param uri
         * @param bitmap
         */
        void onLoadSuccess(String uri, Bitmap bitmap);

        /**
         * 加载文件失败
         * 
         * @param uri
         */
        void onLoadFailed(String uri);

    }

    private PhotoLoader() {
        mLoadExecutor = createExecutor();

        mBindingViews = new ConcurrentHashMap<>();

        // Weak keys: a uri's lock entry can be dropped once no strong reference to that uri string
        // remains.
        mUriLocks = new WeakHashMap<>();

        // Weak keys again, so a cached bitmap can disappear once its uri string is no longer
        // strongly held elsewhere.
        mMemCache = new WeakHashMap<>();
    }

    public static PhotoLoader getIntance() {
        if (mInstance == null) {
            mInstance = new PhotoLoader();
        }
        return mInstance;
    }

    /**
     * 加载 view 为ImageView的图片链接
     */
    public void bind(String uri, View view) {
        bind(uri, view, null/* listener */, 0);
    }

    /**
     * 加载view为ImageView的图片链接
     * 
     * @param reqSize 缩小图片的大小 max(imageWidth, imageHeight)
     */
    public void bind(String uri, View view, int reqSize) {
        bind(uri, view, null/* listener */, reqSize);
    }

    /**
     * @param uri 图片链接
     * @param view 绑定view
     */
    public void bind(String uri, View view, LoadListener listener) {
        bind(uri, view, listener, 0/* reqSize */);
    }

    /**
     * @param uri 图片链接
     * @param view 绑定view
     * @param listener 加载
     * @param reqSize 缩小图片的大小 max(imageWidth, imageHeight)
     */
    public void bind(String uri, View view, LoadListener listener, int reqSize) {
        // 参数错误 无需引起调准
        if (TextUtils.isEmpty(uri) || view == null) {
            return;
        }

        initExecutorIfNeed();

        // Recorded before the cache check, so a task still running for an older uri on this view
        // fails the uri match in PhotoRenderTask and does not overwrite the newer image.
        updateUriForView(view, uri);

        Bitmap bitmap = getMemCache(uri);
        // A recycled bitmap cannot be drawn, so it counts as a miss and is loaded again.
        if (bitmap != null && !bitmap.isRecycled()) {
            // With a listener the bitmap only goes to it; the ImageView is set only when no
            // listener is given. On this path the binding set above stays in mBindingViews.
            if (listener != null) {
                listener.onLoadSuccess(uri, bitmap);
            }else if(view instanceof ImageView){
                ((ImageView)view).setImageBitmap(bitmap);
            }
        } else {
            if (listener != null) {
                listener.onLoadStart(uri);
            }
            // Clears the previous image so a reused view does not show an old picture while the
            // new one loads.
            if(view instanceof ImageView){
                ((ImageView)view).setImageBitmap(null);
            }

            TaskInfo taskInfo = TaskInfo.builder().setUri(uri).setReqSize(reqSize)
                    .setBindView(view).setLisetner(listener).setLock(getLockForUri(uri));
            // new Handler() binds to the Looper of the calling thread, so bind must run on a
            // thread that has one, normally the main thread.
            PhotoLoaderTask task = new PhotoLoaderTask(this, taskInfo, new Handler());
            mLoadExecutor.submit(task);
        }
    }


    /**
     * 立刻加载图片，不直接将图片添加到view上,返回的图片在listner回调onLoadSuccess中
     * 
     * @param uri 图片链接
     * @param listener 回调监听
     * @param reqSize 缩小图片的大小 max(imageWidth, imageHeight)
     */
    public void loadImmediately(final String uri, final LoadListener listener, int reqSize) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        initExecutorIfNeed();

        // 只是立刻获取图片，不必再图片cache中维护
        TaskInfo taskInfo =
                TaskInfo.builder().setUri(uri).setLisetner(listener).setReqSize(reqSize)
                        .setLock(getLockForUri(uri)).setIsOnlyLoad(true);
        // The task has no view and mOnlyLoad set, so with a listener PhotoRenderTask hands the
        // bitmap straight to it without the binding check or the cache.
        PhotoLoaderTask task = new PhotoLoaderTask(this, taskInfo, new Handler());
        mLoadExecutor.submit(task);
    }

    /**
     * 停止线程池工作
     */
    public void pause() {
        // Only sets the flag; running and queued tasks are not interrupted or removed here.
        isPaused.set(true);
    }

    /**
     * 重启线程池
     */
    public void resume() {
        synchronized (isPaused) {
            isPaused.set(false);
            // Wakes every thread waiting on the isPaused monitor after the flag is cleared.
            isPaused.notifyAll();
        }
    }

    /**
     * 销毁线程池
     */
    public void shutdown() {
        // Already queued tasks still run; a later bind or loadImmediately sees isShutdown() and
        // creates a new pool.
        if (mLoadExecutor != null) {
            // 非强制，平滑关闭
            mLoadExecutor.shutdown();
        }
    }

    /**
     * 获取线程池现状
     */
    AtomicBoolean isPaused() {
        return isPaused;
    }

    void putMemCache(String uri, Bitmap bitmap) {
        if (bitmap != null) {
            mMemCache.put(uri, bitmap);
        }

    }

    Bitmap getMemCache(String uri) {
        return mMemCache.get(uri);
    }

    String getUriForView(View view) {
        String uri = mBindingViews.get(view.hashCode());
        // An empty stored uri is reported as null, so the equals check in PhotoRenderTask fails
        // for it.
        return TextUtils.isEmpty(uri) ? null : uri;
    }

    void cancelUriForView(View view) {
        // Called after rendering, so the view matches no later result until it is bound again.
        mBindingViews.remove(view.hashCode());
    }

    private ReentrantLock getLockForUri(String uri) {
        // One lock per uri, shared by every task for that uri created while this entry exists.
        ReentrantLock lock = mUriLocks.get(uri);
        if (lock == null) {
            lock = new ReentrantLock();
            mUriLocks.put(uri, lock);
        }
        return lock;
    }

    private void updateUriForView(View view, String uri) {
        // Keyed by hashCode, so a later bind on the same view replaces the previous uri.
        mBindingViews.put(view.hashCode(), uri);
    }

    private void initExecutorIfNeed() {
        if (mLoadExecutor == null || mLoadExecutor.isShutdown()) {
            mLoadExecutor = createExecutor();
        }
    }

    private ExecutorService createExecutor() {
        // 总是重建一个工作队列
        BlockingQueue<Runnable> taskQueue = new LIFOBlockingDeque<Runnable>();
        // Core and maximum size are both 3 with zero keep-alive, so the pool holds three threads
        // and further tasks wait in a queue built fresh for each new pool.
        return new ThreadPoolExecutor(DEFAULT_THREAD_POOL_SIZE, DEFAULT_THREAD_POOL_SIZE, 0,
                TimeUnit.MILLISECONDS, taskQueue, new DefaultThreadFactory(
                        DEFAULT_THREAD_PRIORITY));
    }

    /**
     * The default thread factory
     */
    private static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Static, so each new factory, one per created pool, takes the next number: the second
         * pool names its threads pool-2-thread-1 and so on.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int threadPriority;

        DefaultThreadFactory(int pri) {
            threadPriority = pri;
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread creating the pool.
            group =
                    (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 tells Thread to ignore that argument and use the default.
            Thread t =
                    new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new Thread inherits daemon status from its creator, so this forces worker threads
            // to be non-daemon either way.
            if (t.isDaemon())
                t.setDaemon(false);
            t.setPriority(threadPriority);
            return t;
        }
    }


}
