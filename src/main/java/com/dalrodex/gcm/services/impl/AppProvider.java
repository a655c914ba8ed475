package com.dalrodex.gcm.services.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dalrodex.gcm.services.IAppProvider;
import com.dalrodex.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppProvider implements IAppProvider{
	private Context mContext;

	public AppProvider(Context context){
		mContext = context;
	}

	/**
	 * Returns list of installed applications package names
	 */
	public List<String> getInstalledApps() {
		List<String> res = Collections.emptyList();
		List<ApplicationInfo> packs = mContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

		if (packs.size() > 0) {
			res = new ArrayList<String>(packs.size());
			for (ApplicationInfo pack: packs) {
				res.add(pack.packageName);
			}
		}
		return res;
	}

	/**
	 * Returns the application version
	 */
	public int getAppVersion() {
		try {
			PackageInfo packageInfo =  mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// this should never happen
			L.e(e, "Error while getting the app version");
			return 1;
		}
	}

	/**
	 * control for google play services
	 */
	public boolean checkPlayServices(){
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
		if (resultCode == ConnectionResult.SUCCESS){
			// if we want to check something for recovery we do it here
			return true;
		}
		return false;
	}
}
