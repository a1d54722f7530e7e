package com.lantevik.gameloader;

import android.app.Application;

/**
 * The game's own Application that the build's package file names in ga_application.bin.
 */
public class TargetApplication extends Application {

	boolean created = false;

	@Override
	public void onCreate() {
		super.onCreate();
		created = true;
	}
}
