/*
 * Path and file helpers: unique-name generation, extension and base-name parsing, discovery of
 * mounted storage volumes with a process-wide cache, recursive deletion, file creation serialized
 * on one lock, disk statistics, and reading a JPEG's EXIF rotation. generateUniquePath relies on
 * getFileExtension to split the name. getExifRotation checks the file's first bytes with isJpeg
 * before it opens ExifInterface. Most errors are caught and printed, and callers get a fallback
 * value instead of an exception.
 */
package com.widget.library;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
	/**
	 * Filled by the first getStorageVolumes call and never cleared; the default external storage
	 * path is always its first entry.
	 */
	private static final List<String> volumeCache = new ArrayList<String>(2);
	/**
	 * Serializes createFile so that concurrent callers do not interleave the delete, mkdirs and
	 * create steps.
	 */
	private static final Object LOCK = new Object();
	
	public static String generateUniquePath(String filename, String suffix) {
		if (filename.endsWith("/")) {
			return filename;
		}
		String prefix;
		String extension = getFileExtension(filename, true);
		// The extension comes back lowercased, so only its length is used: the prefix and the
		// extension keep their original case.
		prefix = filename.substring(0, filename.length() - extension.length());
		extension = filename.substring(prefix.length());
		if (suffix != null) {
			prefix += suffix;
		}
		// Example: "/a/Photo.JPG" with suffix "_s" gives prefix "/a/Photo_s" and extension ".JPG".
		// The result is "/a/Photo_s.JPG", or "/a/Photo_s1.JPG", "/a/Photo_s2.JPG" and so on while
		// those names exist.
		String result = prefix + extension;
		File file = new File(result);
		if (!file.exists()) {
			return result;
		}
		int index = 1;
		while (true) {
			result = prefix + index + extension;
			file = new File(result);
			if (!file.exists()) {
				return result;
			}
			index++;
		}
	}
	
	public static List<String> getStorageVolumes(Context context) {
        List<String> volumes;
        if (!volumeCache.isEmpty()) {
            // Returns a copy, so callers can change the list without touching the cache.
            volumes = new ArrayList<String>(volumeCache);

        } else {
            volumes = new ArrayList<String>();
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            try {
                // getVolumePaths and getVolumeState are reached through reflection. If a call
                // fails, the volumes found so far are kept and the default path is still added
                // below.
                String[] volumeArray = (String[]) storageManager.getClass().getMethod("getVolumePaths").invoke(storageManager);
                if (volumeArray != null) {
                    Method getVolumeState = storageManager.getClass().getMethod("getVolumeState", String.class);
                    int size = volumeArray.length;
                    for (int i = 0; i < size; i++) {
                        String volumePath = volumeArray[i];
                        String state = (String) getVolumeState.invoke(storageManager, volumePath);
                        if (Environment.MEDIA_MOUNTED.equals(state)) {
                            volumes.add(volumePath);
                        }
                    }
                }
            } catch (Exception e) {
            	e.printStackTrace();
			}
            String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (volumes.isEmpty()) {
                volumes.add(defaultPath);
            } else {
                // Moves the primary storage to the front and removes its duplicate if the
                // reflected list already had it.
                volumes.remove(defaultPath);
                volumes.add(0, defaultPath);
            }
            volumeCache.addAll(volumes);
        }
        return volumes;
    }
	
	public static void deleteRecursively(File file) {
		if (file == null || !file.exists() || !file.canWrite()) {
			return;
		}
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                   // Children are deleted first because File.delete only removes an empty
                   // directory.
                   deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

	public static void createFile(String pathAndName, boolean deleteExist) {
		synchronized (LOCK) {
			File file = new File(pathAndName);
			File dir = null;
			// A trailing separator means a directory is created instead of a file.
			boolean isDir = pathAndName.endsWith(File.separator);
			if (file.exists()) {
				// With deleteExist false an existing entry is left untouched; with true it is
				// removed and created again, which empties a file.
				if (deleteExist) {
					file.delete();
				} else {
					return;
				}
			}
			dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			try {
				if (isDir) {
					file.mkdir();
				} else {
					file.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public static class StorageStats {
		public long totalBytes;
		public long availableBytes;
		public long usedBytes;
	}
	
	public static boolean exists(String path) {
		File file = new File(path);
		return file.exists();
	}
	
	/**
	 * get file name without extension
	 * return empty if the path is dir or path is null
	 * @param path
	 * @return
	 */
	public static String getFileNameWithoutExtension(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		if (path.endsWith(File.separator)) {
			return "";
		}
		int begin = path.lastIndexOf(File.separatorChar);
		begin = begin >= 0 && begin != path.length()-1 ? begin : -1;
		
		int end = path.lastIndexOf(".");
		// A dot before the last separator is ignored: "/a.b/c" keeps "c", and "/a/b.tar.gz" gives
		// "b.tar".
		end = end > begin ? end : path.length();
		
		return path.substring(begin+1, end);
	}
	
	private static final byte[] JPEG_HEADER = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF };
	
	private static boolean isJpeg(BufferedInputStream in) throws IOException {
		// The three-byte mark limit covers the three bytes read, so reset rewinds to the start for
		// later readers.
		in.mark(3);
		byte[] header = new byte[3];
		final int read = in.read(header);
		// A short read ends as EOFException, which getExifRotation catches and turns into 0.
		if (read != 3) {
			throw new EOFException();
		}
		final boolean isJpeg = Arrays.equals(JPEG_HEADER, header);
		in.reset();
		return isJpeg;
	}
	
	/**
	 * get extension for the file, return empty if no extension or the file is not file
	 * @param path
	 * @param includingDot: whether returned string contains the dot
	 * @return
	 */
	public static String getFileExtension(String path, boolean includingDot) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		if (path.endsWith(File.separator) || path.endsWith(".")) {
			return "";
		}
		int dotIndex = path.lastIndexOf('.');
		if (dotIndex < 0) {
			return "";
		}
		int slashIndex = path.lastIndexOf(File.separatorChar);
		// A dot inside a folder name is not an extension: "a.b/c" gives an empty string.
		if (slashIndex > dotIndex) {
			return "";
		}
		// A name whose last dot is its first character, such as "/a/.hidden", has no extension;
		// the increment also points slashIndex at the name's first character.
		if (++slashIndex == dotIndex) {
			return "";
		}
		if (!includingDot) {
			dotIndex++;
		}
		// Always lowercased: "/a/b.Txt" gives ".txt", or "txt" without the dot.
		return path.substring(dotIndex).toLowerCase();
	}
	
	@SuppressWarnings("deprecation")
	public static StorageStats getStorageStats(String path) {
		StorageStats stats = new StorageStats();
		try {
			StatFs statFs = new StatFs(path);
            // blockSize is a long, so the products are computed in long arithmetic; on failure
            // every field stays 0.
            long blockSize = statFs.getBlockSize();
            stats.availableBytes = statFs.getAvailableBlocks() * blockSize;
            stats.totalBytes = statFs.getBlockCount() * blockSize;
            stats.usedBytes = stats.totalBytes - stats.availableBytes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stats;
	}
	
	public static int getExifRotation(String filePath) {
		int orientation = 0;
		FileInputStream is = null;
        BufferedInputStream in = null;
        try {
        	is = new FileInputStream(filePath);
        	in = new BufferedInputStream(is, 3);
        	// Non-JPEG files return 0 without opening ExifInterface.
        	if (!isJpeg(in)) {
	            return orientation;
	        }
	        ExifInterface exif = new ExifInterface(filePath);
			int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			switch(tag) {
				case ExifInterface.ORIENTATION_ROTATE_180: {
					orientation = 180;
					break;
				}
				case ExifInterface.ORIENTATION_ROTATE_90: {
					orientation = 90;
					break;
				}
				case ExifInterface.ORIENTATION_ROTATE_270: {
					orientation = 270;
					break;
				}
				// Missing, normal and mirrored orientations all give 0.
				default: {
					break;
				}
			}
		} catch (Exception e) {

		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(is);
		}
        // Any failure, including a missing file, leaves the result at 0.
        return orientation;
	}
}
