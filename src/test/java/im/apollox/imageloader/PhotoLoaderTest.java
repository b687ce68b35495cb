/*
 * Tests how PhotoLoader binds image uris to ImageViews, using real PNG files that ImageIO writes
 * in a temporary folder. It uses reflection on private fields: the per-uri lock map, to hold a
 * load at a known point, and the load executor, to count running loads. The loader comes from a
 * static accessor and its pause state lasts between calls, so each test resumes it before ending.
 */
package im.apollox.imageloader;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantLock;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.miverix.gis.AppTesting;

@RunWith(RobolectricTestRunner.class)
public class PhotoLoaderTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final PhotoLoader loader = PhotoLoader.getIntance();

	/** A file uri of a size x size PNG. */
	private String png(String name, int size) throws Exception {
		File f = dir.newFile(name);
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", f);
		return "file://" + f.getAbsolutePath();
	}

	private Object field(String name) throws Exception {
		Field f = PhotoLoader.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(loader);
	}

	private static int shownWidth(ImageView view) {
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Returns 0 when the drawable has no bitmap, which is how the tests read "nothing shown
		// yet".
		return shown == null ? 0 : shown.getWidth();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void showsTheImageOnceLoadedThoughTheViewWasBoundAgainToTheSameUriAndCachesIt() throws Exception {
		// first equals uri but is a separate String object, so later binds match it only by
		// equality, not by identity.
		String uri = png("a.png", 4), first = new String(uri);
		ImageView view = new ImageView(RuntimeEnvironment.getApplication()), other = new ImageView(RuntimeEnvironment.getApplication());
		ReentrantLock lock = new ReentrantLock();
		((Map<String, ReentrantLock>) field("mUriLocks")).put(uri, lock);
		lock.lock();
		loader.bind(first, view);
		AppTesting.waitFor(lock::hasQueuedThreads); // its load is under way, held at the uri's lock
		// With the loader paused, the next load for this view can start but cannot finish.
		loader.pause();
		try {
			loader.bind(new String(uri), view); // a list binds its row again, with an equal uri built anew: this load waits
			lock.unlock();
			// Unlocking lets the first load finish, and it must still be shown because the view is
			// now bound to an equal uri.
			AppTesting.waitFor(() -> shownWidth(view) == 4);
			loader.bind(first, other); // from the cache, at once
			assertEquals(4, shownWidth(other));
		} finally {
			// Resuming here keeps a failed assertion from leaving the loader paused.
			loader.resume();
		}
	}

	@Test
	public void pausedLoadsWaitAndAReusedViewShowsOnlyItsLatestUriAndFailuresReachTheListener() throws Exception {
		String a = png("a.png", 4), b = png("b.png", 8);
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		loader.pause();
		loader.bind(a, view);
		loader.bind(b, view);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) field("mLoadExecutor");
		AppTesting.waitFor(() -> pool.getActiveCount() == 2); // both loads taken up, and waiting
		// Nothing is shown while the loader is paused.
		assertEquals(0, shownWidth(view));
		loader.resume();
		AppTesting.waitFor(() -> shownWidth(view) > 0);
		assertEquals(8, shownWidth(view)); // once shown, the view is bound to nothing: a's load can no longer show

		final List<String> heard = new ArrayList<String>();
		// A uri for a file that does not exist must report start and then failed with the same
		// uri, and never success.
		loader.bind("file:///no/such.png", new ImageView(RuntimeEnvironment.getApplication()), new PhotoLoader.LoadListener() {
			public void onLoadStart(String uri) {
				heard.add("start");
			}

			public void onLoadSuccess(String uri, Bitmap bitmap) {
				heard.add("success");
			}

			public void onLoadFailed(String uri) {
				heard.add("failed " + uri);
			}
		});
		// The test waits for exactly two events, and the assertion then fixes which two they are.
		AppTesting.waitFor(() -> heard.size() == 2);
		assertEquals("[start, failed file:///no/such.png]", heard.toString());
	}
}
