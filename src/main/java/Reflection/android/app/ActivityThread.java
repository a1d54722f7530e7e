/*
 * Reflective handles on the platform's activity thread: a static call that returns the current
 * thread, plus its first application, its loaded-package map and its list of all applications.
 * Each member is resolved when this class loads, and loading fails if any member is absent.
 */
package Reflection.android.app;

import Reflection.RefField;
import Reflection.RefMethod;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Mirror of the platform's hidden android.app.ActivityThread.
 */
public class ActivityThread {

	private static final String NAME = "android.app.ActivityThread";

	public static final RefMethod<Object> currentActivityThread = new RefMethod<Object>(NAME, "currentActivityThread");
	public static final RefField<android.app.Application> mInitialApplication = new RefField<android.app.Application>(NAME, "mInitialApplication");
	public static final RefField<Map<String, WeakReference<Object>>> mPackages = new RefField<Map<String, WeakReference<Object>>>(NAME, "mPackages");
	public static final RefField<List<android.app.Application>> mAllApplications = new RefField<List<android.app.Application>>(NAME, "mAllApplications");
}
