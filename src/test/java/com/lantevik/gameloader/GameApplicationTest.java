/*
 * Checks three jobs of GameApplication, the application Robolectric starts from the built package.
 * Bundled plug-in entries are unpacked under app_lantevik/builtin only when the package file
 * changes. The game's Application named in the package replaces GameApplication in the activity
 * thread and the loaded package. The loaded package keeps this loader when the plug-in manager
 * can't load. Later starts reuse the running app's base context, with its sourceDir pointed at a
 * package that the test builds.
 */
package com.lantevik.gameloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Reflection.android.app.ActivityThread;
import Reflection.android.app.ContextImpl;
import Reflection.android.app.LoadedApk;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The jobs of GameApplication, started by Robolectric as the manifest's application over the
 * package file that the build installs.
 */
@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Context base() {
		return ((GameApplication) RuntimeEnvironment.getApplication()).getBaseContext();
	}

	private static Object activityThread() {
		return ActivityThread.currentActivityThread.invoke();
	}

	private static byte[] read(ZipFile zf, String name) throws Exception {
		InputStream in = zf.getInputStream(zf.getEntry(name));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** Starts another GameApplication on the app's context, from the given package file. */
	private static GameApplication startFrom(File packageFile) {
		// Each later start reads this changed ApplicationInfo, so a test's package stays in force
		// for every start after it.
		base().getApplicationInfo().sourceDir = packageFile.getPath();
		GameApplication app = new GameApplication();
		// As the platform does, attach binds the base context before onCreate; the hidden method
		// takes its receiver as its first argument.
		Reflection.android.app.Application.attach.invoke(app, base());
		app.onCreate();
		return app;
	}

	@Test
	public void bundledPluginsAreUnpackedOnlyWhenThePackageChanges() throws Exception {
		File builtin = new File(base().getApplicationInfo().dataDir, "app_lantevik/builtin");
		File installed = new File(builtin, "com.lantevik.pluginmanager/1.apk");
		byte[] plugin;
		try (ZipFile zf = new ZipFile(base().getApplicationInfo().sourceDir)) {
			plugin = read(zf, "ga_plugins1.bin");
		}
		// The plug-in manager unpacked at the first start is, byte for byte, the ga_plugins1.bin
		// entry of the built package.
		assertArrayEquals(plugin, Files.readAllBytes(installed.toPath()));

		// a package whose plug-in holds native libraries for this device and another
		File packageFile = folder.newFile("game.apk");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(packageFile))) {
			// Only this upper-case .BIN entry carries the plug-in, so the reinstall checked below
			// shows that the name still matches.
			zos.putNextEntry(new ZipEntry("ga_plugins_extra.BIN"));
			ByteArrayOutputStream pluginWithLibs = new ByteArrayOutputStream();
			try (ZipOutputStream inner = new ZipOutputStream(pluginWithLibs);
					ZipFile zf = new ZipFile(installed)) {
				for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements();) {
					ZipEntry ze = e.nextElement();
					inner.putNextEntry(new ZipEntry(ze.getName()));
					inner.write(read(zf, ze.getName()));
				}
				// A library for the device's first ABI must be copied into the plug-in's lib
				// folder; the mips one, for another ABI, must not.
				inner.putNextEntry(new ZipEntry("lib/" + Build.SUPPORTED_ABIS[0] + "/libgame.so"));
				inner.write(1);
				inner.putNextEntry(new ZipEntry("lib/mips/libother.so"));
			}
			zos.write(pluginWithLibs.toByteArray());
		}
		// Deleting the installed plug-in lets each start show whether unpacking ran.
		installed.delete();
		startFrom(packageFile);
		assertTrue(installed.exists());
		assertTrue(new File(builtin, "com.lantevik.pluginmanager/lib/libgame.so").exists());
		assertFalse(new File(builtin, "com.lantevik.pluginmanager/lib/libother.so").exists());
		assertFalse(new File(builtin, "temp.apk").exists());

		installed.delete();
		// The file and its modification time are unchanged, so nothing is unpacked and the deleted
		// plug-in stays missing.
		startFrom(packageFile);
		assertFalse(installed.exists());

		// Moving the modification time forward by 2000 ms marks the package as changed.
		packageFile.setLastModified(packageFile.lastModified() + 2000);
		startFrom(packageFile);
		assertTrue(installed.exists());

		// a plug-in that cannot be prepared stops the unpacking, which runs again on the next start
		File broken = folder.newFile("broken.apk");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(broken))) {
			zos.putNextEntry(new ZipEntry("ga_plugins1.bin"));
			zos.write(plugin);
			zos.putNextEntry(new ZipEntry("ga_plugins2.bin"));
		}
		startFrom(broken);
		installed.delete();
		// The failed start was not recorded, so this start unpacks again and restores the plug-in.
		startFrom(broken);
		assertTrue(installed.exists());
	}

	@Test
	public void gameApplicationIsHandedOutInPlaceOfGameApplication() throws Exception {
		Application initial = ActivityThread.mInitialApplication.get(activityThread());
		assertSame(TargetApplication.class, initial.getClass());
		assertTrue(((TargetApplication) initial).created);
		// The game's Application is attached to the same base context and is set as both the
		// loaded package's application and the context's outer context.
		assertSame(base(), initial.getBaseContext());
		assertSame(initial, LoadedApk.mApplication.get(ContextImpl.mPackageInfo.get(base())));
		assertSame(initial, ContextImpl.mOuterContext.get(base()));

		// without ga_application.bin a plain Application stands in
		File packageFile = folder.newFile("plain.apk");
		new ZipOutputStream(new FileOutputStream(packageFile)).close();
		startFrom(packageFile);
		assertSame(Application.class, ActivityThread.mInitialApplication.get(activityThread()).getClass());
	}

	@Test
	public void ownClassLoaderRunsWhenThePluginManagerCannotBeLoaded() {
		Object loadedApk = ContextImpl.mPackageInfo.get(base());
		// The loaded package still uses the loader that loaded GameApplication.
		assertSame(GameApplication.class.getClassLoader(), LoadedApk.mClassLoader.get(loadedApk));
	}
}
