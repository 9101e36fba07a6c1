/*
 * Static image loader for ImageViews. displayImage tags the view with the file name and looks in
 * an LRU memory cache, then in a soft-reference cache; on a miss it queues an ImageLoadTask on a
 * named pool. That task reads the file from the icon directory, or downloads the thumbnail into a
 * temp file, moves it into place and decodes it; every decode is put into memoryCache. Results
 * reach the view through SetDrawableTask on the UI thread, which checks the view's tag.
 * pendingTasks keeps one queued task per url, so a new request cancels an older one that has not
 * started.
 */
package com.talsavia.rc.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.talsavia.rc.download.PoolRegistry;
import com.talsavia.rc.download.TaskPool;
import com.talsavia.rc.net.HttpClient;
import com.talsavia.rc.net.HttpResponse;
import com.talsavia.rc.util.AppUtils;
import com.talsavia.rc.util.DeviceInfo;
import com.talsavia.rc.util.FileUtils;
import com.talsavia.rc.util.IoUtils;
import com.talsavia.rc.util.Logger;
import com.talsavia.rc.util.TextHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
	/**
	 * 20 × 1024 × 1024 = 20,971,520 bytes; trimDiskCache starts deleting when the icon directory
	 * is larger than this.
	 */
	private static final long MAX_CACHE_BYTES = 1024 * 1024 * 20;
	/**
	 * 40 × 1024 = 40,960 bytes; downloadThumb does not cache when external free space is at or
	 * below this.
	 */
	private static final long MIN_FREE_BYTES = 1024 * 40;
	/**
	 * Shared limit: prepareCacheDir prunes at this many files, and SoftReferenceCache trims at
	 * this many entries.
	 */
	public static final int MAX_FILE_COUNT = 100;
	/**
	 * A quarter of DeviceInfo.getMaxMemory(), cast to int, in the unit DrawableLruCache.sizeOf
	 * uses; for example, a maximum of 64 MiB gives 16 MiB.
	 */
	public static final int MEMORY_CACHE_SIZE = (int) (DeviceInfo
			.getMaxMemory() / 4);

	/**
	 * Constructed with accessOrder true, so get moves an entry to the end and the eldest is the
	 * least recently used; loadFromMemory reads it under its own lock.
	 */
	public static LinkedHashMap<String, SoftReference<Drawable>> softCache = new SoftReferenceCache(
			MAX_FILE_COUNT, 0.75f, true);

	/**
	 * loadFromMemory and putMemoryCache both lock on this object around each access.
	 */
	public static LruCache<String, Drawable> memoryCache = new DrawableLruCache(
			MEMORY_CACHE_SIZE);

	private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	public static final String THREAD_POOL_NAME = "IMAGE_THREAD_POOL";

	/**
	 * MemoryImageLoader asks PoolRegistry for a pool under the same name.
	 */
	private static TaskPool threadPool = PoolRegistry
			.getNamedPool(THREAD_POOL_NAME);

	/**
	 * Url to its queued ImageLoadTask: submitLoad replaces the entry, while cancelLoad and the
	 * task's own run remove it.
	 */
	static ConcurrentHashMap<String, Runnable> pendingTasks = new ConcurrentHashMap<String, Runnable>();

	/**
	 * Running total written by getDirectorySize; trimDiskCache subtracts each deleted file's
	 * length before summing again.
	 */
	private static long dirSizeBytes;

	/**
	 * dirSizeBytes is reset on each call, so the result is the directory's current total.
	 */
	public static long getDirectorySize(String dirPath) {

		File file = new File(dirPath);
		// A path that is not a directory gives 0.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			dirSizeBytes = 0;
			for (File item : files)
				dirSizeBytes += item.length();
			return dirSizeBytes;
		} else
			return 0;
	}

	static {
		// Set once when the class loads; every decode in loadFromLocal shares this options object.
		decodeOptions.inDither = false;
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
	}

	static void showDrawable(ImageView imageView, String url, Drawable drawable) {
		// Posts unless both drawable and tag are null; a null drawable on a tagged view still
		// posts, and SetDrawableTask applies it if the tag matches.
		if (drawable != null || imageView.getTag() != null) {
			AppUtils.runOnUiThread(new SetDrawableTask(imageView, url, drawable));
		}
	}

	public static void displayImage(ImageView imageView, String fileName,
			String url) {
		// A null view or blank url returns before the view is touched, so its tag stays as it was.
		if (imageView == null || TextHelper.isBlank(url)) {
			return;
		}
		// Tagging before the lookup lets SetDrawableTask discard a late result for an older
		// request on a reused view.
		imageView.setTag(fileName);
		Drawable drawable = loadFromMemory(fileName);
		if (drawable != null) {
			showDrawable(imageView, fileName, drawable);
		} else {
			submitLoad(imageView, fileName, url);
		}
	}

	/**
	 * A null drawable is refused and false is returned; LruCache.put may evict older entries to
	 * stay within MEMORY_CACHE_SIZE as weighed by sizeOf.
	 */
	private static boolean putMemoryCache(String url, Drawable drawable) {

		if (drawable != null) {
			synchronized (memoryCache) {
				memoryCache.put(url, drawable);
			}
			return true;
		} else
			return false;
	}

	/**
	 * Resolves the directory and the candidate file canonically and checks the file lies under the
	 * directory. For example, '/d/icons/' + 'x' has canonical parent '/d/icons'; '/d/icons/' +
	 * '../a' resolves to '/d/a', which fails the prefix '/d/icons/'. Any IOException counts as
	 * outside.
	 */
	private static boolean isInIconDir(String iconCacheDir, String name) {
		try {
			File base = new File(iconCacheDir + "x").getCanonicalFile()
					.getParentFile();
			if (base == null) {
				return false;
			}
			String basePath = base.getPath();
			// The trailing separator keeps a sibling such as '/d/icons2/a' from matching the
			// prefix '/d/icons'.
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
	 * Decodes the named icon file and puts it into memoryCache. It returns null when the name
	 * leaves the icon directory, when opening or decoding fails, or on OutOfMemoryError.
	 */
	public static Drawable loadFromLocal(String url) {
		Drawable drawable = null;
		Bitmap bitmap = null;
		FileInputStream inputStream = null;

		final String iconCacheDir = FileUtils.getIconDir();
		if (!isInIconDir(iconCacheDir, url)) {
			return null;
		}
		try {
			inputStream = new FileInputStream(new File(iconCacheDir + url));
			if (inputStream != null) {
				bitmap = BitmapFactory.decodeFileDescriptor(
						inputStream.getFD(), null, decodeOptions);
			}
			if (bitmap != null) {
				drawable = new BitmapDrawable(AppUtils.getResources(), bitmap);
			}
			if (drawable != null) {
				// Cached under the file name, the same key displayImage passes to loadFromMemory.
				putMemoryCache(url, drawable);
			}
		} catch (OutOfMemoryError OOM) {

		} catch (Exception e) {
			Logger.warn("ImageLoader.loadFromLocal(String)", e.getMessage());
		} finally {
			IoUtils.closeQuietly(inputStream);
		}
		return drawable;
	}

	/**
	 * Looks in the LRU cache first, then the soft cache. A soft entry whose drawable was already
	 * cleared is removed, and null is returned. The two caches are locked one after the other, not
	 * together.
	 */
	private static Drawable loadFromMemory(String idx) {
		Drawable drawable = null;
		synchronized (memoryCache) {
			drawable = memoryCache.get(idx);
			if (drawable != null) {
				return drawable;
			}
		}
		synchronized (softCache) {
			SoftReference<Drawable> soft = softCache.get(idx);
			if (soft != null) {
				drawable = soft.get();
				if (drawable == null) {
					Logger.warn("LoadFromMemory", "soft reference 已经被回收");
					softCache.remove(idx);
				} else {
					return drawable;
				}
			}
		}
		return drawable;
	}

	/**
	 * Fetches the image for a code from the assistant host, writes it to '<name>.temp', moves that
	 * onto the final name, and decodes the result through loadFromLocal. The directory check runs
	 * before anything is written.
	 */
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
				return ImageLoader.loadFromLocal(url);
			}
		}
		return null;
	}

	/**
	 * Downloads externalUrl from the thumbnail host and stores it under the local name url. The
	 * result is null when free space is too low, when url leaves the icon directory, or when
	 * prepareCacheDir fails. prepareCacheDir only runs once the directory check passes.
	 */
	static Drawable downloadThumb(String url, String externalUrl) {
		Drawable result = null;
		HttpResponse response = HttpClient
				.get("http://imgcdn.appstore.example/up/img/thumb/"
						+ externalUrl);
		if (response != null) {
			InputStream inputStream = response.getInputStream();
			if (inputStream != null) {
				// At 40,960 bytes or less, the thumbnail is not cached; only a toast is shown.
				if (DeviceInfo.getExternalAvailableSpace() <= MIN_FREE_BYTES) {
					AppUtils.showToast("sd卡空间不足，无法缓存图片！");
				} else if (isInIconDir(FileUtils.getIconDir(), url)
						&& prepareCacheDir(url)) {
					final String iconCacheDir = FileUtils.getIconDir();
					final String tempFileName = iconCacheDir + url + ".temp";
					final String outputFileName = iconCacheDir + url;
					FileUtils.writeStreamToFile(inputStream, tempFileName, true);
					if (response != null) {
						response.disconnect();
					}
					FileUtils.moveFile(tempFileName, outputFileName, true);
					result = ImageLoader.loadFromLocal(url);
				}
			}
			// Reached on every non-null response, including the low-space and rejected-name paths,
			// so the connection is released on each of them.
			response.disconnect();
		}
		return result;
	}

	/**
	 * When the icon directory holds more than 20 MiB, walks its files oldest first. It deletes
	 * each file last modified more than 86,400,000 ms (24 hours) ago and stops once the total
	 * falls below 10,485,760 bytes. Files younger than a day are kept even if the total stays
	 * high.
	 */
	private static void trimDiskCache() {

		String myDirPath = FileUtils.getIconDir();
		if (getDirectorySize(myDirPath) > MAX_CACHE_BYTES) {
			File myDir = new File(myDirPath);
			File[] filesArray = myDir.listFiles();
			Arrays.sort(filesArray, new LastModifiedComparator());
			for (File file : filesArray) {

				if (System.currentTimeMillis() - file.lastModified() > 86400000) {
					dirSizeBytes -= file.length();
					file.delete();
					// Sums the directory again after every delete, so the stop test uses the size
					// on disk.
					if (getDirectorySize(myDirPath) < MAX_CACHE_BYTES / 2) {
						break;
					}
				}
			}
		}
	}

	private static void submitLoad(ImageView imageView, String fileName,
			String url) {
		ImageLoadTask task = new ImageLoadTask(url, fileName, imageView);
		// Cancels whatever task is queued for this url, whichever view it was for, before
		// recording the new one.
		cancelLoad(url);
		pendingTasks.put(url, task);
		threadPool.execute(task);
	}

	/**
	 * Does nothing when no task is recorded for remote; otherwise it drops the map entry and asks
	 * the pool to remove the task.
	 */
	public static void cancelLoad(String remote) {
		Runnable task = pendingTasks.remove(remote);
		if (task != null) {
			threadPool.remove(task);
		}
	}

	/**
	 * 检查缓存目录是否符合缓存要求
	 */

	private static boolean prepareCacheDir(String url) {
		boolean result = true;
		final String iconDirPath = FileUtils.getIconDir();
		File myCacheDir = new File(iconDirPath);

		if (myCacheDir.isDirectory() && myCacheDir.exists()) {

			File[] filesArray = myCacheDir.listFiles();
			// LastModifiedComparator sorts ascending, so the front of the array holds the oldest
			// files.
			Arrays.sort(filesArray, new LastModifiedComparator());
			int size = filesArray.length;
			// With 100 files, removeCount is (int)(100*0.4) = 40, so the 40 oldest files are removed.
			int removeCount = (int) (size * 0.4);
			// when the directory is full, drop the oldest 40% of its files
			if (size >= MAX_FILE_COUNT) {
				for (int i = 0; i < removeCount; i++) {
					// Files whose name contains the incoming name are spared, so fewer than
					// removeCount files may be deleted.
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
}
