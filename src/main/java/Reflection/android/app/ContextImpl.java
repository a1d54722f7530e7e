/*
 * Handles on a base context's outer context and its loaded package; the package is typed Object
 * and is read through LoadedApk's handles.
 */
package Reflection.android.app;

import Reflection.RefField;

import android.content.Context;

/**
 * Mirror of the platform's hidden android.app.ContextImpl.
 */
public class ContextImpl {

	private static final String NAME = "android.app.ContextImpl";

	public static final RefField<Context> mOuterContext = new RefField<Context>(NAME, "mOuterContext");
	public static final RefField<Object> mPackageInfo = new RefField<Object>(NAME, "mPackageInfo");
}
