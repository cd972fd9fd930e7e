/*
 * Process-wide crash logger. init stores a context and installs the single instance as the default
 * uncaught-exception handler, remembering the previous handler. On a crash it appends a timestamp
 * and the stack trace to crash.log in the app's files directory, then passes the crash on to that
 * previous handler.
 */
package com.bravelio.szt.plugins.base;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把异常写入应用目录下的 crash.log，再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// This check skips the handler itself, so calling init twice cannot make it forward to
		// itself.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(ex);
		// With no earlier handler recorded, nothing runs after logging.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		try {
			File file = new File(mContext.getFilesDir(), "crash.log");
			// The true flag opens the file in append mode, so the log grows across crashes.
			PrintWriter pw = new PrintWriter(new FileWriter(file, true));
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			// A failed write is only logged, so the crash is still passed on afterwards.
			Log.e(TAG, "crash log not written", e);
		}
	}
}
