package com.lantevik.gameloader;

import Reflection.android.app.ActivityThread;
import Reflection.android.app.ContextImpl;
import Reflection.android.app.LoadedApk;
import Reflection.android.os.ServiceManager;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GameApplication extends Application {

	private boolean externalPluginManager = hasExternalPluginManager();
	
	private ClassLoader classLoader = null;
	private String sourcePath = null;
	private Class pmClass;
	private Method rfEntry, hookEntry;
	private boolean firstRun = true;
	private boolean hooked = false;
	// the Application we need to load for the app
	private String targetAppClass;
	private Application targetApplication;
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		
		preparePlugins(base.getPackageManager(), base.getApplicationInfo());
		if (externalPluginManager == false)
			loadPluginManager(base.getApplicationInfo());
		targetAppClass = getTargetApplication(getApplicationInfo().sourceDir, base.getPackageName());
		targetApplication = loadTargetApplication(getApplicationInfo(), base, targetAppClass);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// performs the hooks before the target Application is created
		getPackageName();
		if (targetApplication != null)
			targetApplication.onCreate();
	}
	
	@Override
	public String getPackageName() {
		if (firstRun) {
			if (doHooks()) {
				notifyHookFinish();
			}
		}
		return getApplicationInfo().packageName;
	}

	private void loadPluginManager(ApplicationInfo appInfo) {
		try {
			sourcePath = determinePluginManager(appInfo);
			String JAR_PATH = sourcePath + "/" + "1.apk";
			String LIB_PATH = sourcePath + "/" + "lib";
			String ODEX_PATH = sourcePath + "/" + "1.odex";
			DexFile dex = DexFile.loadDex(JAR_PATH, ODEX_PATH, 0);
			dex.close();

			PathClassLoader loader = new PathClassLoader(JAR_PATH, LIB_PATH, ClassLoader.getSystemClassLoader());
			pmClass = Class.forName("com.lantevik.plugin.Entry", true, loader);
			rfEntry = pmClass.getDeclaredMethod("mainRF", String.class, ApplicationInfo.class);
			hookEntry = pmClass.getDeclaredMethod("hookRF", Application.class);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean doHooks() {
		// hook only once, and only after the initial application has been set
		Object at = ActivityThread.currentActivityThread.invoke();
		if (ActivityThread.mInitialApplication.get(at) == null)
			return false;

		if (hooked == true)
			return false;
		hooked = true;

		Context cw = getBaseContext();
		ContextImpl.mOuterContext.set(cw, targetApplication);

		Map<String, WeakReference<Object>> mPackages = ActivityThread.mPackages.get(at);
		Iterator<Map.Entry<String, WeakReference<Object>>> iter = mPackages.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, WeakReference<Object>> entry = iter.next();
			Object loadedApk = entry.getValue().get();
			if (loadedApk == null)
				continue;
			if (LoadedApk.mApplication.get(loadedApk) != this)
				continue;
			LoadedApk.mApplication.set(loadedApk, targetApplication);
			LoadedApk.mClassLoader.set(loadedApk, classLoader);
		}

		ActivityThread.mInitialApplication.set(at, targetApplication);

		List<Application> apps = ActivityThread.mAllApplications.get(at);
		if (apps.remove(this)) {
			apps.add(targetApplication);
		}
		
		firstRun = false;
		return true;
	}

	private void notifyHookFinish() {
		if (externalPluginManager == false) {
			try {
				hookEntry.invoke(null, targetApplication);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Application loadTargetApplication(ApplicationInfo appInfo, Context context, String targetAppClass) {
		ClassLoader cl = null;
		if (externalPluginManager == false) {
			try {
				cl = (ClassLoader)rfEntry.invoke(null, sourcePath, appInfo);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(targetAppClass))
			targetAppClass = "android.app.Application";
		if (cl == null) {
			cl = GameApplication.class.getClassLoader();
		}
		
		return loadApplication(cl, targetAppClass, context);
	}

	/**
	 * Instantiates and attaches the given Application class.
	 *
	 * @return the loaded Application, or null if loading failed
	 */
	private Application loadApplication(ClassLoader cl, String appClass, Context context) {
		Application loadedapp = null;
		try {
			Object la = ContextImpl.mPackageInfo.get(context);
			LoadedApk.mClassLoader.set(la, cl);
			Class<?> clz = cl.loadClass(appClass);
			loadedapp = (Application)clz.newInstance();
			Reflection.android.app.Application.attach.invoke(loadedapp, context);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		classLoader = cl;
		return loadedapp;
	}

	/**
	 * Prepares for runtime plugins.
	 */
	private void preparePlugins(PackageManager pm, ApplicationInfo appInfo) {
		File appFile = new File(appInfo.sourceDir);
		File dataDir = new File(appInfo.dataDir, "app_lantevik");
		File pluginDir = new File(dataDir, "builtin");
		File timestampFile = new File(dataDir, "builtin.bin");
		dataDir.mkdirs();
		pluginDir.mkdirs();

		// extract only if the timestamp changed
		if (needExtract(appFile, timestampFile)) {
			File extractTemp = new File(pluginDir, "temp.apk");
			try (ZipFile zf = new ZipFile(appFile)) {
				Enumeration<? extends ZipEntry> entries = zf.entries();
				while (entries.hasMoreElements()) {
					ZipEntry ze = entries.nextElement();
					String zipName = ze.getName().toLowerCase();
					if (ze.isDirectory() == false
						&& zipName.startsWith("ga_plugins")
						&& zipName.endsWith(".bin"))
					{
						InputStream in = zf.getInputStream(ze);
						PluginHelper.copyFile(extractTemp, in);
						PluginHelper.preparePlugin(pm, extractTemp, pluginDir);
					}
				}
				// saved only once every plug-in is in place, so a failed extraction runs again
				writeTimestamp(appFile, timestampFile);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				extractTemp.delete();
			}
		}
	}

	/**
	 * Returns the external Plugin Manager's path if it is loadable and newer
	 * than the builtin one, else the builtin one's path.
	 */
	private String determinePluginManager(ApplicationInfo appInfo) {
		String externalPM = "/data/data/com.iplay.assistant/app_plugins/com.lantevik.pluginmanager";
		String builtinPM = appInfo.dataDir + "/app_lantevik/builtin/com.lantevik.pluginmanager";

		int evc = getVersionCode(getPackageManager(), externalPM + "/1.apk");
		int bvc = getVersionCode(getPackageManager(), builtinPM + "/1.apk");
		if (dexLoadable(externalPM) && evc > bvc)
			return externalPM;
		return builtinPM;
	}

	/**
	 * Checks whether the specified plugin can be successfully loaded in the
	 * current context.
	 *
	 * @param pluginPath plugin path (without ending slash)
	 * @return true if can be successfully loaded, else false
	 */
	private boolean dexLoadable(String pluginPath) {
		String apkName = pluginPath + "/1.apk";
		String odexName = pluginPath + "/1.odex";
		try {
			DexFile dex = DexFile.loadDex(apkName, odexName, 0);
			dex.close();
			return true;
		}
		catch (Exception e) {
		}
		return false;
	}

	private static int getVersionCode(PackageManager pm, String fn) {
		try {
			return pm.getPackageArchiveInfo(fn, 0).versionCode;
		}
		catch (Exception e) {
		}
		return -1;
	}

	private static boolean needExtract(File appFile, File timestampFile) {
		long timestamp = 0L;
		try {
			byte[] buffer = new byte[Long.SIZE/8];
			FileInputStream fis = new FileInputStream(timestampFile);
			if (fis.read(buffer) == buffer.length) {
				ByteBuffer bb = ByteBuffer.wrap(buffer);
				bb.order(ByteOrder.nativeOrder());
				timestamp = bb.getLong();
			}
			fis.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return timestamp != appFile.lastModified();
	}

	private static void writeTimestamp(File appFile, File timestampFile) {
		ByteBuffer bb = ByteBuffer.allocate(Long.SIZE/8);
		bb.order(ByteOrder.nativeOrder());
		bb.putLong(appFile.lastModified());

		try {
			FileOutputStream fos = new FileOutputStream(timestampFile);
			fos.write(bb.array());
			fos.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean hasExternalPluginManager() {
		if (ServiceManager.checkService.invoke("ga_loader") != null) {
			int uid = android.os.Process.myUid();
			try {
				File sf = new File("/data/data/com.iplay.assistant/app_plugins/.uids");
				long size = sf.length();
				if (size != 0) {
					byte[] buffer = new byte[(int)size];
					FileInputStream fis = new FileInputStream(sf);
					fis.read(buffer);
					fis.close();

					ByteBuffer bb = ByteBuffer.wrap(buffer);
					bb.order(ByteOrder.nativeOrder());
					for (int i = 0; i < buffer.length/(Integer.SIZE/8); i++) {
						int id = bb.getInt();
						if (id == uid) {
							return true;
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private static String getTargetApplication(String packagePath, String currentPackage) {
		try (ZipFile zf = new ZipFile(packagePath)) {
			InputStream is = zf.getInputStream(zf.getEntry("ga_application.bin"));
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String appName = br.readLine();
			if (appName != null) {
				ComponentName cn = ComponentName.unflattenFromString(currentPackage + "/" + appName.trim());
				return cn.getClassName();
			}
		}
		catch (Exception e) {
		}
		return null;
	}
}
