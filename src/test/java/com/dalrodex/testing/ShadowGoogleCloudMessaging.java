package com.dalrodex.testing;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Android's part: while a test says the service is out, GCM registration fails with
 * SERVICE_NOT_AVAILABLE, as Play services answer on a phone without network; otherwise the GCM
 * stand-in answers (robolectric.properties names this shadow).
 */
@Implements(GoogleCloudMessaging.class)
public class ShadowGoogleCloudMessaging {
	public static volatile boolean sServiceAvailable = true;

	@RealObject
	private GoogleCloudMessaging mReal;

	@Implementation
	protected String register(String... senderIds) throws IOException {
		if (!sServiceAvailable) throw new IOException("SERVICE_NOT_AVAILABLE");
		return reflector(GcmReflector.class, mReal).register(senderIds);
	}

	@ForType(GoogleCloudMessaging.class)
	interface GcmReflector {
		@Direct
		String register(String... senderIds);
	}
}
