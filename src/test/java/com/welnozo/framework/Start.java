package com.welnozo.framework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program under Robolectric as the host does: the manifest's application,
 * GameApplication, over the package file that the build installs, and then App.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Object thread = Reflection.android.app.ActivityThread.currentActivityThread.invoke();
		System.out.println("Application: " + Reflection.android.app.ActivityThread.mInitialApplication.get(thread).getClass().getName());
		App app = Robolectric.buildActivity(App.class).setup().get();
		System.out.println("App: " + app.mFrameLayout.getChildCount() + " view(s) in its frame, " + app.mFrameLayout.getChildAt(0).getClass().getName());
	}
}
