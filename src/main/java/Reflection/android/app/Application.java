package Reflection.android.app;

import Reflection.RefMethod;

import android.content.Context;

/**
 * Mirror of the hidden members of android.app.Application.
 */
public class Application {

	public static final RefMethod<Void> attach = new RefMethod<Void>("android.app.Application", "attach", Context.class);
}
