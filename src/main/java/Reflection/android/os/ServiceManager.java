package Reflection.android.os;

import Reflection.RefMethod;

import android.os.IBinder;

/**
 * Mirror of the platform's hidden android.os.ServiceManager.
 */
public class ServiceManager {

	public static final RefMethod<IBinder> checkService = new RefMethod<IBinder>("android.os.ServiceManager", "checkService", String.class);
}
