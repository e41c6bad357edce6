package com.solvelin.wpcasa;

public final class AppConfig {

	/** Authority of the app's data content provider. */
	public static String providerAuthority = "com.solvelin.wpcasa.WpcasaDatabase";
}
