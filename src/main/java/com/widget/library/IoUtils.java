/*
 * Stream helpers built around copyStream, which moves data in 1 KB chunks with optional
 * cancellation and progress callbacks. copyFile and writeStringToFile wrap it for files and close
 * both streams in finally. Every method that returns a value catches IOException, prints it and
 * returns null or false instead of throwing.
 */
package com.widget.library;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class IoUtils {
	public static String readToString(InputStream is) {
		return readToString(is, null);
	}
	
	/**
	 * charset value like "UTF-8"
	 * @param is
	 * @param charset
	 * @return
	 */
	public static String readToString(InputStream is, String charset) {
		BufferedReader reader = null;
		try {
			// A null charset means the platform default; an unknown name throws from
			// Charset.forName, which the IOException handler does not catch.
			Charset cs=charset==null?Charset.defaultCharset():Charset.forName(charset);
			reader = new BufferedReader(new InputStreamReader(is,cs));
			StringBuffer sb = new StringBuffer();
			String line = null;
			while (true) {
				line = reader.readLine();
				if (line != null) {
					// Line terminators are dropped, so "a\nb" reads as "ab".
					sb.append(line);
				} else {
					break;
				}
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the reader also closes the caller's stream.
			closeQuietly(reader);
		}
		return null;
	}
	
	public static final void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void copyStream(InputStream is, OutputStream os, CancelFlag cancelFlag, ProgressListener progressListener) throws IOException {
		// Null streams are a silent no-op; neither stream is closed here, so the caller keeps
		// ownership.
		if ((is == null) || (os == null)) {
			return;
		}
		byte buffer[] = new byte[1024];
		boolean useProgressListener = (progressListener != null);
		boolean checkCancel = (cancelFlag != null);
		while (true) {
			int readBytes = is.read(buffer);
			if (readBytes == -1) {
				break;
			}
			if (checkCancel && cancelFlag.isCancelled()) {
				// Cancellation is checked after a read, so the chunk just read is discarded, and
				// the method still flushes and returns normally.
				break;
			}
			os.write(buffer, 0, readBytes);
			if (useProgressListener) {
				// Reports the bytes of this chunk, not a running total: a 2500-byte stream gives
				// 1024, 1024 and 452.
				progressListener.onProgress(readBytes);
			}
		}
		os.flush();
	}
	
	public static boolean copyFile(File source, File dest) {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(source);
			os = new FileOutputStream(dest);
			copyStream(is, os, null, null);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(is);
			IoUtils.closeQuietly(os);
		}
		return false;
	}
	
	public static boolean writeStringToFile(String content, File file, boolean append) {
		InputStream is = null;
		OutputStream os = null;
		try {
			// Encodes with the platform default charset.
			byte[] data = content.getBytes();
			is = new ByteArrayInputStream(data);
			os = new FileOutputStream(file, append);
			copyStream(is, os, null, null);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(is);
			IoUtils.closeQuietly(os);
		}
		return false;
	}
	
	public static byte[] readBytes(InputStream is) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			byte buf[] = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
			return os.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Only the output buffer is closed; the input stream stays open for the caller.
			IoUtils.closeQuietly(os);
		}
		return null;
	}
}
