/*
 * Timber tree that sends every loggable call to logcat, copies info messages into one text file on
 * external storage, and records crash reports in the same file. The constructor installs the
 * instance as the process-wide uncaught-exception handler after saving the previous one. On a
 * crash, a device and stack summary is written through appendLog and then passed on. getLog and
 * clear read and empty that file, which all instances share through the static filePath.
 */
package com.zalverex.sdk.cvdframework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Timber Custom Tree
 */

public class FileLogTree extends Timber.Tree implements Thread.UncaughtExceptionHandler {
	private final String TAG = FileLogTree.class.getSimpleName();

	/**
	 * Static and public, so changing it redirects every instance's reads and writes, including
	 * crash reports.
	 */
	public static String filePath = Environment.getExternalStorageDirectory() + "/logger.txt";

	private Context context;

	@Retention(RetentionPolicy.SOURCE)
	public @interface LogLevel {
	}

	/**
	 * ASSERT (7) is the highest level, so on its own it would let only wtf calls through; the
	 * constructor replaces it.
	 */
	private int lowestLogLevel = Log.ASSERT;

	public FileLogTree(@LogLevel int minLogLevel, Context context) {
		lowestLogLevel = minLogLevel;
		this.context = context;
		// The previous handler must be saved before this one is installed, since uncaughtException
		// forwards to it.
		defalutHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void setLowestLogLevel(@LogLevel int minLogLevel) {
		lowestLogLevel = minLogLevel;
	}

	@Override
	protected boolean isLoggable(int priority) {
		// Timber consults this before calling log. With WARN (5) as the minimum, WARN, ERROR and
		// ASSERT pass and DEBUG (3) is dropped.
		return priority >= lowestLogLevel;
	}


	/**
	 * Each priority goes to its matching Log method; a value outside VERBOSE..ASSERT (2..7) prints
	 * nothing.
	 */
	@Override
	protected void log(int priority, String tag, String message, Throwable t) {
		// Forwards to logcat only.
		if (priority == Log.ASSERT) {
			Log.wtf(tag, message, t);
		}

		if (priority == Log.ERROR) {
			Log.e(tag, message, t);
		}

		if (priority == Log.DEBUG) {
			Log.d(tag, message, t);
		}

		if (priority == Log.INFO) {
			Log.i(tag, message, t);
		}
		if (priority == Log.WARN) {
			Log.w(tag, message, t);
		}
		if (priority == Log.VERBOSE) {
			Log.v(tag, message, t);
		}
	}

	@Override
	public void d(String message, Object... args) {
		super.d(message, args);
	}

	/**
	 * The file append runs whatever lowestLogLevel is, and it stores the message as given, without
	 * the args substituted.
	 */
	@Override
	public void i(String message, Object... args) {
		super.i(message, args);
		appendLog(message);
	}

	/**
	 * Opens the file in append mode on each call and adds one line. Returns false if the file
	 * cannot be created or a write throws IOException.
	 */
	private boolean appendLog(String text) {
		File logFile = new File(filePath);
		try {
			//BE SURE YOU HAVE ADDED PERMISOSSION WRITE_EXTERNAL_STORAGE

			//If file does not exists, then create it
			if (!logFile.exists()) {
				boolean result = logFile.createNewFile();
				if (!result) return false;
			}
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
			buf.append(text);
			buf.newLine();
			buf.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	public void clear() {
		File log = new File(filePath);
		if (log.exists()) {
			PrintWriter writer = null;
			try {
				writer = new PrintWriter(log);
				// Constructing a PrintWriter on the file truncates it to zero bytes, so the file
				// stays in place but empty.
				writer.print("");
				writer.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public String getLog() {
		BufferedReader br = null;
		StringBuilder text = new StringBuilder();
		File file = new File(filePath);
		// A missing file and a read error both return the empty string.
		if (!file.exists()) {
			return "";
		}
		String readLine = "";
		try {
			br = new BufferedReader(new FileReader(file));

			while ((readLine = br.readLine()) != null) {
				// Each line is preceded by a newline, so a file holding "a" and "b" yields
				// "\na\nb".
				text.append("\n");
				text.append(readLine);
			}

			return text.toString();
		} catch (IOException e) {
			return "";
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private Thread.UncaughtExceptionHandler defalutHandler;

	/**
	 * The report is appended before control passes to the saved handler, so it is on disk before
	 * that handler runs.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		throwable.printStackTrace();

		StringBuffer failLogger = getStringBuffer(throwable);


		appendLog(failLogger.toString());
		defalutHandler.uncaughtException(thread, throwable);

	}

	private StringBuffer getStringBuffer(Throwable throwable) {
		String appVersionName = "", appName = "";
		String netName = "Net Error";

		// With no network info the label stays "Net Error"; otherwise it is the network type name.
		NetworkInfo currentNetworkInfo = ConnectivityUtil.getNetworkInfo(context);
		if (currentNetworkInfo != null) {
			netName = currentNetworkInfo.getTypeName();
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

		String timeStr = format.format(new Date(System.currentTimeMillis()));
		String androidOS = "ANDROID_SDK_VERSION_" + Build.VERSION.SDK_INT;
		String model = Build.MANUFACTURER + Build.MODEL;

		String cpuArchitecture = System.getProperty("os.arch");

		try {
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersionName = packageInfo.versionName;
			int stringId = applicationInfo.labelRes;
			// A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is
			// read instead of a string resource.
			appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "get app package info fail", e.getCause());
		}

		StringBuffer failLogger = new StringBuffer("UncaughtException:\n")
				.append(model).append("\t").append(cpuArchitecture).append("\t")
				.append("NetEnvironment:").append("【").append(netName).append("】")
				.append(androidOS).append("\n")
				.append(appName).append("v" + appVersionName).append("\n")
				.append("【").append(timeStr).append("】");

		failLogger.append("CAUSE_BY: " + throwable.getMessage() + "\n");

		// Fall back to the throwable itself when it has no cause
		Throwable cause = throwable.getCause() != null ? throwable.getCause() : throwable;
		// Frames come from the cause when one exists, so the outer throwable's own frames are then
		// left out.
		StackTraceElement[] stackTrace = cause.getStackTrace();
		for (StackTraceElement stackTraceElement : stackTrace) {
			failLogger.append(stackTraceElement.getClassName() + ".")
					.append(stackTraceElement.getMethodName())
					.append(String.format(Locale.CHINA, "(at line %d)", stackTraceElement.getLineNumber()))
					.append("\n");
		}
		return failLogger;
	}
}
