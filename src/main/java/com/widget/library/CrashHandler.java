/*
 * Captures uncaught exceptions for the whole process and writes each one as a text report under an
 * error folder for the app on external storage. The report holds the time, the device model and
 * the full stack trace. init has to run first: it remembers the previous default handler, installs
 * this singleton in its place and sets the folder. On a crash, uncaughtException saves the report
 * and then either ends the process or passes the crash to the remembered handler.
 */
package com.widget.library;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private String crashDirectory;

	private CrashHandler() {

	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * FileUtils.createFile deletes any file with the same name before it is opened in append mode,
	 * so each report starts from an empty file; any exception is logged and returned as false.
	 */
	private boolean writeStringToFile(String content, String pathName) {
		FileUtils.createFile(pathName, true);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(pathName, true);
			fos.write(content.getBytes());
			fos.flush();
			return true;
		} catch (Exception e) {
			Logger.logError("FileUtils", "writeStringToFile error");
		} finally {
			IoUtils.closeQuietly(fos);
		}
		return false;
	}

	private boolean saveCrashInfo(Throwable ex) {
		if (ex != null) {
			StringBuffer infos = new StringBuffer();
			// Underscores keep the timestamp valid inside the file name; two crashes in the same
			// second map to the same report file.
			SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
			String time = format.format(new Date(System.currentTimeMillis()));
			infos.append("Time: " + time).append("\n");
			infos.append("Phone :" + android.os.Build.MODEL).append("\n");
			infos.append("Exception: " + getStackTraceString(ex));
			// 保存文件
			String fileName = "crash-" + time + ".txt";
			// crashDirectory already ends with a separator, so the file name is appended directly.
			return writeStringToFile(infos.toString(), crashDirectory + fileName);
		}
		return false;
	}

	private String getStackTraceString(Throwable tr) {
		PrintWriter pw = null;
		StringWriter sw = null;
		try {
			sw = new StringWriter();
			pw = new PrintWriter(sw);
			// printStackTrace also prints the "Caused by" chain.
			tr.printStackTrace(pw);
			return sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(pw);
			IoUtils.closeQuietly(sw);
		}
		// Reached only if printing the trace throws, so the report then reads "Exception: null".
		return null;
	}

	public void init(String appName) {
		// 获取系统默认的UncaughtException处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
		crashDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appName + File.separator + "error" + File.separator;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A handler is only delegated to when nothing was saved, that is when the throwable is
		// null or its file could not be written; after a successful save the process is killed
		// without calling the default handler.
		if (!saveCrashInfo(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// Also taken when saving failed and no earlier handler existed; System.exit only runs
			// if killProcess has not already ended the process.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
}
