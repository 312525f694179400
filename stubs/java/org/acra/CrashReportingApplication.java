/*
 * Stand-in for ACRA's CrashReportingApplication, which the ACRA that a registry serves no longer
 * has: an Application that reports every uncaught exception, here to the log under the form id.
 */
package org.acra;

import android.app.Application;
import android.util.Log;

public abstract class CrashReportingApplication extends Application {

	/** The key of the form that receives crash reports. */
	public abstract String getFormId();

	@Override
	public void onCreate() {
		super.onCreate();
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				// Only logs, while ACRA itself sends the report to the form.
				Log.e("ACRA", "Crash report for form " + getFormId() + ":\n" + Log.getStackTraceString(e));
				if (previous != null) {
					previous.uncaughtException(thread, e);
				}
			}
		});
	}
}
