/*
 * Static image loader with a hand-built memory cache: a ConcurrentHashMap, a queue of keys in
 * least-recently-used order, and a running size total. displayImage tags the view and shows a hit
 * at once. On a miss it shows a placeholder and queues a LoadImageTask, which reads the icon file
 * or downloads the thumbnail under the same name. Each decode goes through putMemoryCache, which
 * evicts from the head of the queue until there are fewer than 100 keys and the total is below a
 * quarter of max memory. SetImageTask then applies the result on the UI thread if the view's tag
 * still matches.
 */
package com.talsavia.rc.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talsavia.rc.download.PoolRegistry;
import com.talsavia.rc.download.TaskPool;
import com.talsavia.rc.net.HttpClient;
import com.talsavia.rc.net.HttpResponse;
import com.talsavia.rc.util.AppUtils;
import com.talsavia.rc.util.DeviceInfo;
import com.talsavia.rc.util.DrawableUtil;
import com.talsavia.rc.util.FileUtils;
import com.talsavia.rc.util.IoUtils;
import com.talsavia.rc.util.Logger;
import com.talsavia.rc.util.TextHelper;
import com.talsavia.rc.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MemoryImageLoader {

	/**
	 * Reset and summed again on every getDirectorySize call.
	 */
	private static long cacheSizeBytes;

	/**
	 * 20 × 1024 × 1024 = 20,971,520 bytes; trimDiskCache's upper limit for the icon directory.
	 */
	private static final long MAX_CACHE_BYTES = 1024 * 1024 * 20;
	/**
	 * 40 × 1024 = 40,960 bytes of external free space, at or below which downloadThumb does not
	 * cache.
	 */
	private static final long MIN_FREE_BYTES = 1024 * 40;
	/**
	 * Caps both the number of keys in memoryCache and the file count at which prepareCacheDir
	 * prunes.
	 */
	public static final int MAX_FILE_COUNT = 100;
	/**
	 * Sum of DrawableUtil.getSize over the drawables in memoryCache; it changes only in
	 * putMemoryCache or in the out-of-memory reset, both under the class lock.
	 */
	private static long memoryBytes;

	/**
	 * Sums the lengths of the directory's entries into cacheSizeBytes and returns that sum; 0 when
	 * the path is not a directory.
	 */
	public static long getDirectorySize(String dirPath) {

		File file = new File(dirPath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			cacheSizeBytes = 0;
			for (File item : files)
				cacheSizeBytes += item.length();
			return cacheSizeBytes;
		} else
			return 0;
	}

	/**
	 * Keys with the least recently used at the head; each put moves its key to the tail.
	 */
	private static ConcurrentLinkedQueue<String> keyQueue = new ConcurrentLinkedQueue<String>();
	private static Map<String, Drawable> memoryCache = new ConcurrentHashMap<String, Drawable>();

	private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	public static final String THREAD_POOL_NAME = "IMAGE_THREAD_POOL";

	private static TaskPool threadPool = PoolRegistry
			.getNamedPool(THREAD_POOL_NAME);

	/**
	 * Name to its queued LoadImageTask; each task removes the entry for its name when it starts
	 * running.
	 */
	static ConcurrentHashMap<String, Runnable> pendingTasks = new ConcurrentHashMap<String, Runnable>();

	static {
		decodeOptions.inDither = false;
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
	}

	public static void displayImage(ImageView imageView, String fileName) {
		// A null view or blank name returns before the view is touched.
		if (imageView == null || TextHelper.isBlank(fileName)) {
			return;
		}
		// The tag is set before any lookup, so SetImageTask can discard results for an earlier
		// name on a reused view.
		imageView.setTag(fileName);
		Drawable drawable = loadFromMemory(fileName);
		if (drawable != null) {
			showDrawable(imageView, fileName, drawable);
		} else {
			// The placeholder replaces whatever a reused view showed while the load is pending.
			imageView.setImageResource(R.drawable.net_game_icon);
			submitLoad(imageView, fileName);
		}
	}

	// Pool threads and the UI thread put at once, so the queue, map and count change under a lock.
	private static synchronized void putMemoryCache(String fileName, Drawable drawable) {

		// Removing an earlier copy first keeps each key in the queue once and takes its size out
		// of the total, so re-putting the same key just moves it to the tail.
		keyQueue.remove(fileName);
		Drawable previous = memoryCache.remove(fileName);
		if (previous != null) {
			memoryBytes -= DrawableUtil.getSize(previous);
		}
		// evict the oldest entries until there is room for the new one
		while (true) {
			// For example, with 100 keys queued the head is evicted, leaving 99, and the new key
			// brings the count back to 100; the size test can evict more entries the same way.
			if (keyQueue.size() >= MAX_FILE_COUNT
					|| memoryBytes >= DeviceInfo.getMaxMemory() / 4) {
				String evictedName = keyQueue.remove();
				Drawable evicted = memoryCache.remove(evictedName);
				memoryBytes -= DrawableUtil.getSize(evicted);
			} else
				break;
		}
		keyQueue.add(fileName);
		memoryCache.put(fileName, drawable);
		memoryBytes += DrawableUtil.getSize(drawable);
	}

	/**
	 * Returns false and shows a toast when the icon path is not an existing directory; otherwise
	 * it returns true, after deleting the oldest 40% of files once there are at least 100.
	 */
	private static boolean prepareCacheDir(String url) {
		boolean result = true;
		final String iconDirPath = FileUtils.getIconDir();
		File myCacheDir = new File(iconDirPath);

		if (myCacheDir.isDirectory() && myCacheDir.exists()) {

			File[] filesArray = myCacheDir.listFiles();
			Arrays.sort(filesArray, new LastModifiedComparator());
			int size = filesArray.length;
			// For example, 120 files gives (int) 48.0 = 48 candidates, the oldest 48 after
			// sorting.
			int removeCount = (int) (size * 0.4);
			// when the directory is full, drop the oldest 40% of its files
			if (size >= MAX_FILE_COUNT) {
				for (int i = 0; i < removeCount; i++) {
					// A file whose name contains the incoming name is kept, so fewer than
					// removeCount files may go.
					if (!filesArray[i].getName().contains(url)) {
						filesArray[i].delete();
					}
				}
			}
		} else {
			result = false;
			AppUtils.showToast("无法创建该文件夹！");
		}

		return result;
	}

	/**
	 * A hit is put again so its key moves to the tail of the queue; eviction then takes the least
	 * recently used key rather than the oldest insert.
	 */
	private static Drawable loadFromMemory(String fileName) {

		Drawable drawable = memoryCache.get(fileName);
		if (drawable != null) {
			putMemoryCache(fileName, drawable);
			return drawable;
		}
		return null;
	}

	/**
	 * Above 20 MiB, deletes files older than 24 hours, oldest first, until the directory sums to
	 * under 10,485,760 bytes; younger files are always kept.
	 */
	private static void trimDiskCache() {

		String myDirPath = FileUtils.getIconDir();
		if (getDirectorySize(myDirPath) > MAX_CACHE_BYTES) {
			File myDir = new File(myDirPath);
			File[] filesArray = myDir.listFiles();
			Arrays.sort(filesArray, new LastModifiedComparator());
			for (File file : filesArray) {

				// 86,400,000 ms is 24 hours.
				if (System.currentTimeMillis() - file.lastModified() > 86400000) {
					cacheSizeBytes -= file.length();
					file.delete();
					if (getDirectorySize(myDirPath) < MAX_CACHE_BYTES / 2) {
						break;
					}
				}
			}
		}
	}

	private static void submitLoad(ImageView imageView, String fileName) {
		LoadImageTask task = new LoadImageTask(fileName, imageView);
		LoadImageTask queued = (LoadImageTask) pendingTasks.get(fileName);
		// Only this view's own queued task is dropped; another view's task for the same name runs.
		if (queued != null && queued.imageView == imageView) {
			cancelLoad(fileName);
		}
		// The new task replaces the map entry even while another view's task stays queued, so
		// cancelLoad can then reach only the newest task for this name.
		pendingTasks.put(fileName, task);
		threadPool.execute(task);
	}

	static void showDrawable(ImageView imageView, String fileName,
			Drawable drawable) {
		// Posts unless both drawable and tag are null; SetImageTask still compares the tag before
		// setting anything.
		if (drawable != null || imageView.getTag() != null) {
			AppUtils.runOnUiThread(new SetImageTask(imageView, fileName,
					drawable));
		}
	}

	/**
	 * Does nothing when no task is recorded for remote.
	 */
	public static void cancelLoad(String remote) {
		Runnable task = pendingTasks.remove(remote);
		if (task != null) {
			threadPool.remove(task);
		}
	}

	/**
	 * Accepts a name only if its canonical path lies under the canonical icon directory plus a
	 * trailing separator; for example, '../a' fails, as does any IOException.
	 */
	private static boolean isInIconDir(String iconCacheDir, String name) {
		try {
			File base = new File(iconCacheDir + "x").getCanonicalFile()
					.getParentFile();
			if (base == null) {
				return false;
			}
			String basePath = base.getPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return new File(iconCacheDir + name).getCanonicalPath()
					.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Decodes the icon file and puts the result into the memory cache. It returns null when the
	 * name leaves the directory, when opening or decoding fails, or when memory runs out.
	 */
	static Drawable loadFromLocal(String fileName) {
		Drawable drawable = null;
		Bitmap bitmap = null;

		final String iconCacheDir = FileUtils.getIconDir();
		if (!isInIconDir(iconCacheDir, fileName)) {
			return null;
		}

		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(new File(iconCacheDir + fileName));
			if (inputStream != null) {
				bitmap = BitmapFactory.decodeFileDescriptor(
						inputStream.getFD(), null, decodeOptions);
			}
			if (bitmap != null) {
				drawable = new BitmapDrawable(AppUtils.getResources(), bitmap);
			}
			if (drawable != null) {
				putMemoryCache(fileName, drawable);
			}
		} catch (OutOfMemoryError OOM) {
			// 将内存图片释放掉
			synchronized (MemoryImageLoader.class) {
				// Queue, map and total are cleared together under the lock putMemoryCache holds,
				// so memoryBytes stays the sum of what is cached.
				keyQueue.clear();
				memoryCache.clear();
				memoryBytes = 0;
			}
		} catch (Exception e) {
			Logger.warn("ImageLoader.loadFromLocal(String)", e.getMessage());
		} finally {
			IoUtils.closeQuietly(inputStream);
		}
		return drawable;
	}

	/**
	 * Fetches the image for a code from the assistant host into '<name>.temp', moves it onto the
	 * final name, and decodes it through loadFromLocal; the directory check runs before writing.
	 */
	@SuppressWarnings("unused")
	private static Drawable downloadFromAssistant(String url) {
		HttpResponse response = HttpClient
				.get("http://assistant.appstore.example/assistant/app/?code="
						+ url);
		if (response != null) {
			InputStream inputStream = response.getInputStream();
			if (inputStream != null) {
				final String iconCacheDir = FileUtils.getIconDir();
				if (!isInIconDir(iconCacheDir, url)) {
					response.disconnect();
					return null;
				}
				final String tempFileName = iconCacheDir + url + ".temp";
				final String outputFileName = iconCacheDir + url;
				FileUtils.writeStreamToFile(inputStream, tempFileName, true);
				if (response != null) {
					response.disconnect();
				}
				FileUtils.moveFile(tempFileName, outputFileName, true);
				return loadFromLocal(url);
			}
		}
		return null;
	}

	/**
	 * Unlike ImageLoader.downloadThumb, the remote path is also the local file name. Caching is
	 * skipped, and null returned, on low space, on a name outside the icon directory, or when
	 * prepareCacheDir fails.
	 */
	static Drawable downloadThumb(String externalUrl) {
		Drawable result = null;
		HttpResponse response = HttpClient
				.get("http://imgcdn.appstore.example/up/img/thumb/"
						+ externalUrl);
		if (response != null) {
			InputStream inputStream = response.getInputStream();
			if (inputStream != null) {
				if (DeviceInfo.getExternalAvailableSpace() <= MIN_FREE_BYTES) {
					AppUtils.showToast("sd卡空间不足，无法缓存图片！");
				} else if (isInIconDir(FileUtils.getIconDir(), externalUrl)
						&& prepareCacheDir(externalUrl)) {
					final String iconCacheDir = FileUtils.getIconDir();
					final String tempFileName = iconCacheDir + externalUrl
							+ ".temp";
					final String outputFileName = iconCacheDir + externalUrl;
					FileUtils.writeStreamToFile(inputStream, tempFileName, true);
					if (response != null) {
						response.disconnect();
					}
					FileUtils.moveFile(tempFileName, outputFileName, true);
					result = loadFromLocal(externalUrl);
				}
			}
			// Runs for every non-null response, so the low-space and rejected paths also release
			// the connection.
			response.disconnect();
		}

		return result;
	}

}
