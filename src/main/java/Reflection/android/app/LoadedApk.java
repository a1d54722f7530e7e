/*
 * Handles on a loaded package's application and its class loader; the tests reach the package
 * object through ContextImpl.mPackageInfo.
 */
package Reflection.android.app;

import Reflection.RefField;

/**
 * Mirror of the platform's hidden android.app.LoadedApk.
 */
public class LoadedApk {

	private static final String NAME = "android.app.LoadedApk";

	public static final RefField<android.app.Application> mApplication = new RefField<android.app.Application>(NAME, "mApplication");
	public static final RefField<ClassLoader> mClassLoader = new RefField<ClassLoader>(NAME, "mClassLoader");
}
