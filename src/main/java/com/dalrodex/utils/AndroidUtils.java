package com.dalrodex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AndroidUtils {
	
	public static final String GOOGLE_PLAY_PACKAGE_PAGE_WEB_URI = "https://play.google.com/store/apps/details?id=";
	public static final String GOOGLE_PLAY_PACKAGE_PAGE_URI = "market://details?id=";
	public static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
    public static final String AMAZON_STORE_PACKAGE_PAGE_WEB_URI = "http://www.amazon.com/gp/mas/dl/android?p=";
    public static final String AMAZON_STORE_PACKAGE_PAGE_URI = "amzn://apps/android?p=";
	public static final String AMAZON_STORE_PACKAGE_NAME = "com.amazon.venezia";
	
	private static int[] sMyVersion;
	private static final Object sGetMyVersionLock = new Object();
	
	public static String generateGuid() {
        return UUID.randomUUID().toString();
    }
	
    private static final String SIM_UNINITIALIZED_PREFIX = "000"; 
    private static final int MINIMAL_IMSI_LENGTH = 12; 
    private static final int SECURED_IMSI_LENGTH = 5;
    
	public static final String getSubscriberId(Context context) {
		String res = null;
		
		// A non-empty string resource, when present, takes precedence over the device IMSI.
		int id = context.getResources().getIdentifier("simulatedIMSI", "string", context.getPackageName());
		if (id != 0) {
			res = context.getString(id); 
		}
		
		if (res==null || res.length()<=0) {
		
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			res = manager.getSubscriberId();
            // Falls back when TelephonyManager gives null or 12 characters or fewer. The system
            // property replaces the value only when it is longer.
            if (!isSubscriberIdValid(res)) {
            	L.w("an invalid (short or null) IMSI number was extracted. resolving to sim extraction alternative using the runtime " + res);
            	try {
					// Only the first line of the getprop output is used.
					Process getprop = Runtime.getRuntime().exec("getprop ril.IMSI");
					String prop = new BufferedReader(new InputStreamReader(getprop.getInputStream())).readLine();
					getprop.destroy();
	            	if ((prop != null) && ((res == null) || res.length() < prop.length())) {
	            		res = prop;
	            	}
				} catch (IOException e) {
					L.e("Error resolving IMSI using runtime, forgetting that");
				}
            }
		} else {
			L.i("IMSI is simulated");
		}
		
		//Handle Uninitilized SIM case
		if ((res != null) && (res.startsWith(SIM_UNINITIALIZED_PREFIX))) {
			res = null;
		}
		
		return res;
	}

    public static final String getSecuredSubscriberId(Context context) {
        String IMSI = getSubscriberId(context);
        // Keeps the last five characters, e.g. "310260123456789" becomes "56789".
        return IMSI != null ? IMSI.substring(Math.max(0, IMSI.length() - SECURED_IMSI_LENGTH), IMSI.length()) : null;
    }

    public static final String getPhoneNumber(Context context) {
		String phoneNumber = null;
		
		int id = context.getResources().getIdentifier("simulatedPhoneNumber", "string", context.getPackageName());
		if (id != 0) {
			phoneNumber = context.getString(id); 
		}

		// A missing resource, or one whose text is "null" in any letter case, falls through to the
		// SIM's line number.
		if (phoneNumber==null || phoneNumber.toLowerCase().equals("null")) {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = telephonyManager.getLine1Number();
		} else {
			L.i("Phone number is simulated");
		}
		
		
		return phoneNumber;
	}
    
    
    public static final boolean isSubscriberIdValid(String imsi) {
        // Strictly more than 12 characters, so a 12-character value is invalid.
        return imsi != null && imsi.length() > MINIMAL_IMSI_LENGTH;
    }
    
	
	/**
	 * Checks permissions the package requests in its manifest, not whether they were granted. An
	 * unknown package yields false.
	 */
	public static final boolean hasPermission(Context context, String packageName, String permission) {
		final PackageManager packageManager = context.getPackageManager();
		try {
		    PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
		    if (info.requestedPermissions != null) {
		        for (String permInfo : info.requestedPermissions) {
		            if (permInfo.equals(permission))
		                return true;
		        }
		    }
		} catch (PackageManager.NameNotFoundException e) {}
		
		return false;
	}
	
	/**
	 * Only Wi-Fi and mobile networks are considered, with Wi-Fi checked first.
	 */
	public static final boolean isConnected(Context context) {
		boolean res = false;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo activeNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    if (activeNetwork != null && activeNetwork.isConnected()) {
		    	res = true;
		    } else {
		    	activeNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		    	if (activeNetwork != null && activeNetwork.isConnected()) {
			    	res = true;
			    }
		    }
		}
		
		return res;
	}
	
	public static final boolean isRoaming(Context context){
		boolean res = false;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (connMgr!=null) {
		    	// Roaming is read from the mobile network even when Wi-Fi is the active
		    	// connection.
		    	NetworkInfo activeNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		    	if (activeNetwork != null && activeNetwork.isRoaming()) {
			    	res = true;
			    }
		}
		
		return res;
	}
	
	public enum CONNECTION_TYPE {
		Offline, 
		Wifi, 
		Roaming, 
		Mobile
	};
	
	/**
	 * Wi-Fi wins over mobile. Roaming is returned only for a connected mobile network.
	 */
	public static final CONNECTION_TYPE getConnectionType(Context context){
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr!=null) {
			NetworkInfo activeNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    if (activeNetwork != null && activeNetwork.isConnected()) {
		    	return CONNECTION_TYPE.Wifi;
		    } else {
		    	activeNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		    	if (activeNetwork != null && activeNetwork.isConnected()) {
		    		if (activeNetwork.isRoaming()) {
		    			return CONNECTION_TYPE.Roaming;
		    		}
		    		return CONNECTION_TYPE.Mobile;
			    }
		    }
		}
		
		return CONNECTION_TYPE.Offline;
	}
	

	public static String getConnectivityReport(Context context) {
		CONNECTION_TYPE connectionType = AndroidUtils.getConnectionType(context);
		
		String res = "Offline";
		
		switch (connectionType) {
		case Offline:
			res = "Offline";
			break;
		// Roaming is reported as "Mobile" in this report.
		case Mobile:
		case Roaming:
			res = "Mobile";
			break;
		case Wifi:
			res = "Wifi";
			break;
		}
		
		return res;
	}
	
	/**
	 * Returns the last dot-separated segment, e.g. "com.example.game" gives "game". Null gives "",
	 * and a name without dots is returned whole.
	 */
	public static final String getShortenedPackageName(String packageName) {
		String[] splitted = null;
		String existingPackageNameShortened = "";
		if (packageName != null) {
			splitted = packageName.split("\\.");
			existingPackageNameShortened = splitted[splitted.length-1];
		}
		
		return existingPackageNameShortened;
	}
	
    /**
     * These cache fields are guarded by synchronizing on the list itself.
     */
    private static ArrayList<PackageInfo> sInstalledPackagesListCache = new ArrayList<>();
    private static long sLastTimeFetchedInstalledPackages = 0;
    private static final long IS_PACKAGE_INSTALLED_CACHE_LIFETIME_MS = 15000;
    
    /**
     * Checks whether a package is installed, using a cached list of installed packages.
     * 
     * @param packageName package name which is need to be checked 
     * @return true if the package is installed or is the calling app itself,
     *         false if it isn't installed or the arguments are null
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = true;
        if (packageName == null || context == null) {
            L.es("isPackageInstalled() got packageName or null context: context= %s packageName= %s", context, packageName);
            result = false;
        }
        else if (packageName.equals(context.getPackageName())) {
            result = true;
        }
        else {
            synchronized (sInstalledPackagesListCache) {
            	boolean invalidateCache = false;
            	// Refetches when the list is empty or 15000 ms old. The timestamp is set before
            	// fetching, and an empty device list is refetched on every call.
            	if ((sInstalledPackagesListCache.size() == 0) || (System.currentTimeMillis() - sLastTimeFetchedInstalledPackages >= IS_PACKAGE_INSTALLED_CACHE_LIFETIME_MS)) {
            		invalidateCache = true;
            		sLastTimeFetchedInstalledPackages = System.currentTimeMillis();
            	}
            	
            	//Force debuggable Apps to always query PackageManager
            	if (isDebuggable(context)) {
            		invalidateCache = true;
            	}
            	
            	if (invalidateCache) {
            		PackageManager pm = context.getPackageManager();
                    // Without a PackageManager the old list stays in use.
                    if(pm != null) {
                    	sInstalledPackagesListCache.clear();
                        sInstalledPackagesListCache.addAll(pm.getInstalledPackages(0));
                    }
            	}
                
                // Reset here because result started as true for the own-package case.
                result = false;
                for(PackageInfo packageInfo : sInstalledPackagesListCache) {
                    if(packageName.equals(packageInfo.packageName)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static final String getResStringByName(Context context, String name) {
    	// getIdentifier returns 0 for an unknown name, so getString then throws
    	// Resources.NotFoundException.
    	return context.getResources().getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
    
    public static final int getResLayoutIdByName(Context context, String name) {
    	// Returns 0 when no layout of that name exists.
    	return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static final int getResIdByName(Context context, String name) {
        // Returns 0 when no id of that name exists.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static boolean isDebuggable(Context context)
    {
        int    flags          = context.getApplicationInfo().flags;
        return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Utility method to get the version of the current app as specified in the manifest.
     * @return an array in the format of [major, minor, build, revision code]
     */
    public static int[] getMyVersion(Context context) {
        try {
            // Filled once per process. Later calls reuse the cached array, even if the first
            // lookup failed and left zeros.
            if(sMyVersion == null) {
            	synchronized (sGetMyVersionLock) {
            		if (sMyVersion == null) {
                        sMyVersion = new int[4];
                        PackageManager packageManager = context.getPackageManager();
                        if(packageManager != null) {
                        	PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                            if(packageInfo != null) {
                            	// Major, minor and build are filled only when versionName has
                            	// exactly three numeric parts. With versionCode 42, "2.5.1" gives
                            	// [2,5,1,42] and "2.5" gives [0,0,0,42].
                            	String[] versionComponents = packageInfo.versionName.split("\\.");
                                sMyVersion[3] = packageInfo.versionCode;
                                if (versionComponents.length == 3) {
                                	try {
                                		sMyVersion[0] = Integer.valueOf(versionComponents[0]);
                                		sMyVersion[1] = Integer.valueOf(versionComponents[1]);
                                		sMyVersion[2] = Integer.valueOf(versionComponents[2]);
                                	}
                                	catch (NumberFormatException nfe) {
                                		if(L.isEnabled()) {
                                			L.e("Failed formatting version name, make sure it's formatted major.minor.build, current value is: " + packageInfo.versionName, nfe);
                                		}
                                	}
                                }
                            }
                        }
                    }
            	}
            }
        } catch (PackageManager.NameNotFoundException e) {
            if(L.isEnabled()) {
                L.e("Dio Mio! Esta El Pollo Diablo!", e);
            }
        }

        // Returns a copy so callers cannot change the cached values.
        int[] clone = new int[sMyVersion.length];
        System.arraycopy(sMyVersion, 0, clone, 0, sMyVersion.length);
        return clone;
    }

    /**
     * use the en_US locale to format a string, this is necessary because devices with
     * different locales fail to format some string as we're expecting them to be formatted.
     * @param format the format as defined in {@link String#format(String, Object...)}
     * @param args the arguments as defined in {@link String#format(String, Object...)}
     * @return the formatted string.
     */
    public static String usFormat(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static String sAndroidId = null;
    
    /**
     * Returns the device's Android ID, cached after the first lookup.
     */
    public static String getAndroidId(Context context) {
    	// Read once and kept in a public static field. Once it is non-null it is never looked up
    	// again.
    	if (sAndroidId == null) {
    		sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    	}
        return sAndroidId;
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Utility method to return the absolute value of a long-based value without autoboxing.
     * @param l the long to get the absolute value of.
     * @return absolute value of input.
     */

    public static final long abs(long l) {
        // As with Math.abs, Long.MIN_VALUE has no positive counterpart and stays negative.
        return l < 0 ? -l : l;
    }

    /**
     * Utility method to return the absolute value of a float-based value without autoboxing.
     * @param f the float to get the absolute value of.
     * @return absolute value of input.
     */
    public static final float abs(float f) {
        return f < 0 ? -f : f;
    }

    /**
     * Utility method to return the absolute value of an int-based value without autoboxing.
     * @param i the int to get the absolute value of.
     * @return absolute value of input.
     */
    public static final int abs(int i) {
        // Integer.MIN_VALUE stays negative, as with Math.abs.
        return i < 0 ? -i : i;
    }

    /**
     * on API 11 and above, puts the WebView on a software layer to fix transparency issues.
     * this is done using reflection so that we could still support older devices.
     * @param webView the WebView to apply the layer type to.
     */
    public static void fixWebViewTransparency(WebView webView) {
        // API 11 added setLayerType. Reflection failures are swallowed and leave the WebView
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method setLayerType = View.class.getMethod("setLayerType", int.class, Paint.class);
                setLayerType.invoke(webView, View.LAYER_TYPE_SOFTWARE, new Paint());
            }
            catch (Exception e) {

            }
        }
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    public static <T> void printCollection(String baseString, Collection<T> clc) {
        StringBuilder builder = new StringBuilder();
        builder.append(baseString).append(": ");
        // Every element, including the last, is followed by a comma. An empty collection logs just
        // "base: ".
        for(T object : clc) {
            builder.append(object).append(",");
        }

        L.d("%s", builder.toString());
    }

	/**
	 * Controls which store links point to. Only Auto asks the system for the real installer.
	 */
	private static OriginMode sOriginMode = OriginMode.GooglePlay;	
	public static void setOriginMode(OriginMode originMode) {
		sOriginMode = originMode;
	}
	
	public static OriginMode getOriginMode() {
		return sOriginMode;
	}
	
	public enum OriginMode {
		GooglePlay,
		AmazonStore,
		Auto
	}
	
	public static class PackageOrigin {
		public enum Origin {
			Google, Amazon, Unknown, Unavailable
		}

		private String mOriginPackageName;
		
		public PackageOrigin(String originPackageName) {
			mOriginPackageName = originPackageName;
		}
		
		/**
		 * A null installer gives Unavailable. Any installer other than the two store packages
		 * gives Unknown.
		 */
		public Origin getOrigin() {
			Origin origin = Origin.Unknown;
			if (GOOGLE_PLAY_PACKAGE_NAME.equals(mOriginPackageName)) {
				origin = Origin.Google; 
			}
			else if (AMAZON_STORE_PACKAGE_NAME.equals(mOriginPackageName)) {
				origin = Origin.Amazon;
			}
			else if (mOriginPackageName == null) {
				origin = Origin.Unavailable;
			}
			
			return origin;
		}
		
		public String getOriginPackage() {
			return mOriginPackageName;
		}
	}
	
	public static PackageOrigin getPackageOrigin(Context context, String packageName) {
		String originPackageName = GOOGLE_PLAY_PACKAGE_NAME;
		if (sOriginMode == OriginMode.Auto) {
			PackageManager packageManager = context.getPackageManager();
			// This is the installer of the calling app, which may be null.
			originPackageName = packageManager.getInstallerPackageName(context.getPackageName());
		}
		else if (sOriginMode == OriginMode.AmazonStore) {
			originPackageName = AMAZON_STORE_PACKAGE_NAME;
		}
		
		return new PackageOrigin(originPackageName);
	}

	/**
	 * @param context Android context to retrieve the installer package name of the passed packageName
	 * @param forceHttpScheme Forces a URL with Http scheme be returned
	 * @return Retrieves package page based on the installer APP Available options are Amazon store web page or 
	 * market app uri market://package.name ,or google web uri, https://play.google.com/... 
	 */
	private static String getMarketPackagePageUrl(Context context, boolean forceHttpScheme) {
		
		// Unknown or Unavailable origins fall back to the Google Play web URL. An app-scheme URI
		// is used only when that store app is installed and http is not forced.
		String resultUri = GOOGLE_PLAY_PACKAGE_PAGE_WEB_URI;
		
		PackageOrigin myOrigin = getPackageOrigin(context, context.getPackageName());
		if (myOrigin.getOrigin() == AndroidUtils.PackageOrigin.Origin.Amazon) {
			if (isPackageInstalled(context, AMAZON_STORE_PACKAGE_NAME) && !forceHttpScheme) {
				resultUri = AMAZON_STORE_PACKAGE_PAGE_URI;
			}
			else {
				resultUri = AMAZON_STORE_PACKAGE_PAGE_WEB_URI;
			}
		}
		else if (myOrigin.getOrigin() == AndroidUtils.PackageOrigin.Origin.Google) {
			if (isPackageInstalled(context, GOOGLE_PLAY_PACKAGE_NAME) && !forceHttpScheme) {
				resultUri = GOOGLE_PLAY_PACKAGE_PAGE_URI;
			}
			else {
				resultUri = GOOGLE_PLAY_PACKAGE_PAGE_WEB_URI;
			}
		}
		
		return resultUri;
	}

	public static String getMarketUrl(Context context, String packageName, String referrer) {
		return getMarketUrl(context, packageName, referrer, false);
	}
	
	/**
	 * This function will generate the required browser and deep linking for @param packageName
	 * based on the package installed on the @param context
	 * 
	 * @param context Android context to retrieve the installer package name of the passed packageName
	 * @param packageName The package name to link to play store/amazon store/ etc...
	 * @param referrer Google analytics referrer string
	 * @param forceHttpScheme Forces a URL with Http scheme be returned
	 * @return Retrieves package page based on the installer APP Available options are Amazon store web page or 
	 * market app uri market://package.name ,or google web uri, https://play.google.com/...
	 */
	public static String getMarketUrl(Context context, String packageName, String referrer, boolean forceHttpScheme) {
		PackageOrigin myOrigin = getPackageOrigin(context, context.getPackageName());
		String marketPackagePageUrl = getMarketPackagePageUrl(context, forceHttpScheme);
		String encodedPackageName = Uri.encode(packageName);
		String marketPageUri = null;
		
		if (myOrigin.getOrigin() == AndroidUtils.PackageOrigin.Origin.Amazon) {
			marketPageUri = usFormat("%s%s", marketPackagePageUrl, encodedPackageName);
		}
		else {
			marketPageUri = referrer == null ? usFormat("%s%s", marketPackagePageUrl, encodedPackageName) : usFormat("%s%s&referrer=%s", marketPackagePageUrl, encodedPackageName, referrer);
		}
		
		return marketPageUri;
	}

	public static String convertMarketUrl(Context context, String uri) {
		return convertMarketUrl(context, uri, false);
	}
	
	/**
	 * @param context Android context to retrieve the installer package name of the passed packageName
	 * @param uri A deep linking Market URL for Google Play / Amazon Store
	 * @param forceHttpScheme Forces a URL with Http scheme be returned
	 * @return Converts the URL based on the installer APP. Available options are Amazon store web page or 
	 * market app uri market://package.name ,or google web uri, https://play.google.com/...
	 */
	public static String convertMarketUrl(Context context, String uri, boolean forceHttpScheme) {
			
		PackageOrigin myOrigin = getPackageOrigin(context, context.getPackageName());
		// Only Google Play or Amazon links are rewritten to the app's own store. Anything else, or
		// any link when the origin is neither store, comes back trimmed but otherwise unchanged.
		String resultUri = uri.trim();
		String packageName;
		String marketPackagePageUrl = getMarketPackagePageUrl(context, forceHttpScheme);

		
		Uri urlData = Uri.parse(resultUri);
		boolean isMarketScheme = "market".equalsIgnoreCase(urlData.getScheme());
		boolean isAmznScheme = "amzn".equalsIgnoreCase(urlData.getScheme());

		if (myOrigin.getOrigin() == AndroidUtils.PackageOrigin.Origin.Amazon) {
			// The string tests compare the lowercased URL with both the https and http forms of
			// the web page prefix.
			if (isMarketScheme || 
				urlData.toString().toLowerCase().contains(GOOGLE_PLAY_PACKAGE_PAGE_WEB_URI) || 
				urlData.toString().toLowerCase().contains(GOOGLE_PLAY_PACKAGE_PAGE_WEB_URI.replace("https", "http"))) {
				
				// Converting to an Amazon link keeps only the package id and drops any referrer.
				packageName = urlData.getQueryParameter("id");
				resultUri = usFormat("%s%s", marketPackagePageUrl, Uri.encode(packageName));
				
			}
			else if (isAmznScheme ||
		    		 urlData.toString().toLowerCase().contains(AMAZON_STORE_PACKAGE_PAGE_WEB_URI) || 
		    		 urlData.toString().toLowerCase().contains(AMAZON_STORE_PACKAGE_PAGE_WEB_URI.replace("http", "https"))) {
				packageName = urlData.getQueryParameter("p");
				resultUri = usFormat("%s%s", marketPackagePageUrl, Uri.encode(packageName));
			}
		}
		else if (myOrigin.getOrigin() == AndroidUtils.PackageOrigin.Origin.Google) {
			if (isAmznScheme ||
		    		 urlData.toString().toLowerCase().contains(AMAZON_STORE_PACKAGE_PAGE_WEB_URI) || 
		    		 urlData.toString().toLowerCase().contains(AMAZON_STORE_PACKAGE_PAGE_WEB_URI.replace("http", "https"))) {
				packageName = urlData.getQueryParameter("p");
				resultUri = usFormat("%s%s", marketPackagePageUrl, Uri.encode(packageName));
			}
			else if (isMarketScheme || 
					urlData.toString().toLowerCase().contains(GOOGLE_PLAY_PACKAGE_PAGE_WEB_URI) || 
					urlData.toString().toLowerCase().contains(GOOGLE_PLAY_PACKAGE_PAGE_WEB_URI.replace("https", "http"))) {
			
				packageName = urlData.getQueryParameter("id");
				// Unlike the Amazon path, the referrer is kept and re-encoded, and it is added
				// only when present.
				String referrer = urlData.getQueryParameter("referrer");
				resultUri = usFormat("%s%s", marketPackagePageUrl, Uri.encode(packageName));
				if(referrer != null) {
					resultUri = usFormat("%s&referrer=%s", resultUri, Uri.encode(referrer));
				}				
			}
		}
		
		return resultUri;
	}

	/**
     * Returns a pretty string representation of an exception.
     *
     * @param ex    Exception object
     * @return  A printable String representation of the exception.
     */
	public static String exceptionToString(Exception ex) {
		// Only this exception's own trace is included. Causes are not appended.
		StringBuilder sb = new StringBuilder();
        StackTraceElement []traces = ex.getStackTrace();
        
        sb.append("Exception = ").append(ex.getClass().getName()).append(" ");
        sb.append("\nmessage = ").append(ex.getMessage()).append("\n");
        
        for (StackTraceElement trace : traces) {
        	sb.append("\t").append(trace.toString()).append("\n");
        }
        
        return sb.toString();
	}
	
	/**
	 * Valid only if the URL has a recognised protocol and also converts to a java.net.URI without
	 * a syntax error.
	 */
	public static boolean isValidURL(String urlStr) {
		boolean isValid = false;
		URL url;

		try {
			url = new URL(urlStr);
		} 
		catch (MalformedURLException e) {
			return isValid;
		}
		
		try {
			url.toURI();
			isValid = true;
		} 
		catch (URISyntaxException e) {
		}
		
		return isValid;
	}

	public static String addParamsToUri(String uriString, Map<String, String> params) {
		
		Uri uri = Uri.parse(uriString);
		StringBuilder paramsSB = new StringBuilder();
		
		if (uri.getQuery() == null) {
			paramsSB.append("?");
		}
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (paramsSB.length() > 1 || uri.getQuery() != null) {
				paramsSB.append("&");
			}
			paramsSB.append(Uri.encode(param.getKey())).append("=").append(Uri.encode(param.getValue()));
		}
			
		return usFormat("%s%s", uriString, paramsSB.toString());
	}
	
	@SuppressWarnings("deprecation")
	public static long getInternalAvailableSpace() {
		// Stays -1 when the stats cannot be read.
		long availableSpace = -1L;

		try {
			StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
			stat.restat(Environment.getDataDirectory().getPath());
			// Multiplied as long so large volumes fit. For example, 4,000,000 blocks × 4096 bytes
			// is 16,384,000,000, beyond the int range.
			availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
		} catch (Exception e) {
		}

		return availableSpace;
	}
}
