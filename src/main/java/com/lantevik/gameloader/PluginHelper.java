package com.lantevik.gameloader;

import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs plug-in packages where GameApplication loads them from.
 */
public class PluginHelper {

	/**
	 * Writes what the stream holds to the file, replacing its content.
	 */
	public static void copyFile(File file, InputStream in) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0)
				fos.write(buffer, 0, count);
		}
		finally {
			fos.close();
		}
	}

	/**
	 * Installs a plug-in package file as pluginDir/<its package name>/1.apk, with the native
	 * libraries that it holds for the first of the device's ABIs that it has under lib/ beside it.
	 */
	public static void preparePlugin(PackageManager pm, File packageFile, File pluginDir) throws IOException {
		String packageName = pm.getPackageArchiveInfo(packageFile.getPath(), 0).packageName;
		File installDir = new File(pluginDir, packageName);
		File libDir = new File(installDir, "lib");
		libDir.mkdirs();

		try (FileInputStream fis = new FileInputStream(packageFile)) {
			copyFile(new File(installDir, "1.apk"), fis);
		}

		try (ZipFile zf = new ZipFile(packageFile)) {
			for (String abi : Build.SUPPORTED_ABIS) {
				boolean found = false;
				Enumeration<? extends ZipEntry> entries = zf.entries();
				while (entries.hasMoreElements()) {
					ZipEntry ze = entries.nextElement();
					String name = ze.getName();
					if (ze.isDirectory() == false && name.startsWith("lib/" + abi + "/")) {
						InputStream in = zf.getInputStream(ze);
						copyFile(new File(libDir, name.substring(name.lastIndexOf('/') + 1)), in);
						in.close();
						found = true;
					}
				}
				if (found)
					break;
			}
		}
	}
}
