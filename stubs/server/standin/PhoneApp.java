/*
 * Part of the stand-in host (Robolectric plays Android): the manifest's DalrodexApp on a phone that
 * already has what Robolectric's device lacks (an IMSI, an Android id, a last known location) when
 * the application starts. robolectric.properties names it as the application.
 */
package standin;

import com.dalrodex.playscapeapp.DalrodexApp;

public class PhoneApp extends DalrodexApp {

	@Override
	public void onCreate() {
		StartHost.giveDevice(this);
		super.onCreate();
	}
}
