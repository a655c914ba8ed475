package com.dalrodex.gcm.services;

import java.util.List;

/**
 * Information on this application and the applications installed beside it.
 */
public interface IAppProvider {

	/**
	 * @return the package names of the installed applications
	 */
	List<String> getInstalledApps();

	/**
	 * @return the version code of this application
	 */
	int getAppVersion();

	/**
	 * @return true if Google Play services can be used
	 */
	boolean checkPlayServices();
}
