/*
 * Stores bitmaps as PNG files named by the MD5 of their key, and evicts the least recently used
 * once the folder's total bytes pass a cap. openCache checks the folder and builds the index. get
 * and put then share, under the instance lock, an access-ordered map and a running byte count,
 * which put keeps in step with the files on disk.
 */
package com.torvenix.core.imagecache.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Bitmaps kept as files in one folder, named by the MD5 of their key. The files together stay
 * under maxBytes: the least recently used go first.
 */
public class DiskLruCache {

	private final File mCacheDir;
	private final long mMaxBytes;
	private long mSize = 0;
	// file name -> file, in order of use
	private final LinkedHashMap<String, File> mEntries = new LinkedHashMap<String, File>(16,
			0.75f, true);

	private DiskLruCache(File cacheDir, long maxBytes) {
		mCacheDir = cacheDir;
		mMaxBytes = maxBytes;
		File[] files = cacheDir.listFiles();
		// Seeding the access-ordered map oldest-modified first makes files already in the folder
		// the first eviction candidates, in the order they were last written.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
			}
		});
		for (File file : files) {
			mEntries.put(file.getName(), file);
			// Every file in the folder counts toward the cap, including ones put never wrote.
			mSize += file.length();
		}
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	/**
	 * Returns null when the folder can't be made or written.
	 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxBytes) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		if (cacheDir.isDirectory() && cacheDir.canWrite()) {
			return new DiskLruCache(cacheDir, maxBytes);
		}
		return null;
	}

	public synchronized Bitmap get(String key) {
		// A lookup also moves the entry to the newest end, because the map was built in access
		// order. A miss or an undecodable file yields null.
		File file = mEntries.get(MD5.Md5(key));
		return file == null ? null : BitmapFactory.decodeFile(file.getPath());
	}

	public synchronized void put(String key, Bitmap bitmap) {
		String name = MD5.Md5(key);
		// Taking out the old entry first subtracts its bytes before the new file overwrites it, so
		// a repeated key is counted once.
		File old = mEntries.remove(name);
		if (old != null) {
			mSize -= old.length();
		}
		File file = new File(mCacheDir, name);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed write leaves neither a partial file nor an index entry.
			file.delete();
			return;
		}
		mEntries.put(name, file);
		mSize += file.length();
		Iterator<File> oldest = mEntries.values().iterator();
		// Eviction walks from the least recently used entry. The new file is newest, so it goes
		// last, and if it alone exceeds maxBytes it is removed too. Example with a cap of 100 and
		// files of 40 and 50: a new file of 30 brings the total to 120, and dropping the 40 leaves
		// 80.
		while (mSize > mMaxBytes && oldest.hasNext()) {
			File drop = oldest.next();
			mSize -= drop.length();
			drop.delete();
			oldest.remove();
		}
	}
}
