/*
 * Redirects database files into one given directory, so any code that opens databases through this
 * context reads and writes files there. getDatabasePath resolves the name under that directory and
 * calls FileUtils.createFile on it. Both openOrCreateDatabase overloads open the file at that path
 * and ignore the mode, factory and error handler they receive.
 */
package com.prisario.music.model.backup;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.widget.library.FileUtils;

import java.io.File;

public class DirectoryContext extends ContextWrapper {

	private String directory;

	public DirectoryContext(Context base, String directory) {
		super(base);
		this.directory = directory;
	}

	@Override
	public File getDatabasePath(String name) {
		File file = new File(directory, name);
		// Runs on every path lookup, including the lookups made by the openOrCreateDatabase
		// overloads.
		FileUtils.createFile(file.getAbsolutePath(), false);
		return file;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String file, int mode, SQLiteDatabase.CursorFactory factory) {
		// Passes a null factory whatever the caller supplied; mode is not used.
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(file), null);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String file, int mode, SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(file), null);
	}

}
