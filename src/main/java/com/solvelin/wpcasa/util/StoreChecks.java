/*
 * Checks for store apps through the PackageManager, and each check returns false whenever its
 * lookup fails.
 */
package com.solvelin.wpcasa.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class StoreChecks {
	
	public static boolean hasPlayStore(Context context) {
		boolean available = false;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo marketInfo = pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
			String appName = (String) marketInfo.applicationInfo.loadLabel(pm);
			// Requires the "com.android.vending" package to have a label other than "Market".
			if(appName != null && !appName.equals("Market"))
				available = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return available;
	}
	
	public static boolean isAmazonInstalled(Context context){
		boolean result = false;
		try {
			PackageManager packageManager = context.getPackageManager();
			// Requires the installer of "com.amazon.venezia" to start with "com.amazon"; if the
			// package isn't installed, the call throws and the catch returns false.
			String installerName = packageManager.getInstallerPackageName("com.amazon.venezia");
			if (installerName != null && installerName.startsWith("com.amazon")){
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	

}
