package com.dalrodex.utils.http;

import com.dalrodex.utils.http.rest.data.response.APIParsingModule;
import com.dalrodex.utils.http.rest.data.response.GCMRegister;
import com.dalrodex.utils.http.rest.data.response.Response;
import com.dalrodex.utils.tools.MetadataAdapterTool;

/** in this enum we will place all values  */
public enum RequestType{
	PostGCMRegister(IClient.POST_GCM_REGISTER, "user", GCMRegister.PARSER), 
	;

	// ===========================================================
	// Fields
	// ===========================================================
	public final int methodType;
	private final String resourcePath;
	public final APIParsingModule<? extends Response> parsingModule;
	/**
	 * Number of '%' characters in resourcePath; generatePath demands exactly this many ids. "%%"
	 * counts as two.
	 */
	private final int mCountNeededPathIds;

	// ===========================================================
	// Methods
	// ===========================================================

	public static RequestType valueOf(int ordinal) {
		// Reverses getRestID, which sends ordinal(); an index outside 0..values().length-1 throws
		// ArrayIndexOutOfBoundsException.
		return values()[ordinal];
	}

	/**
	 * @param methodeType
	 *            - The method type will be POST, DELETE, PUT, GET
	 * @param resourcePath
	 *            - The resource path that does not contains the host. The host is set by
	 *            {@link com.dalrodex.utils.http.IClient.IClientSetting#getWebServerUrl()}
	 * @param parserModule
	 *            - the parser module that know how to parse by the get
	 */
	RequestType(int methodeType, String resourcePath, APIParsingModule<? extends Response> parserModule) {
		this.methodType = methodeType;
		this.resourcePath = resourcePath;
		this.parsingModule = parserModule;
		// Counted once per constant; "user" has none, so PostGCMRegister takes zero path ids.
		mCountNeededPathIds = MetadataAdapterTool.countOccurrencesOf(resourcePath, '%');
	}

	public String generatePath(Object... pathIds) {
		int countPathIds = pathIds == null ? 0 : pathIds.length;
		if (countPathIds != mCountNeededPathIds) {
			// A null array and an empty array both count as zero ids.
			throw new IllegalArgumentException("You should set pathIds");
		}
	
		// With no placeholders the path is returned as is, so String.format never sees it.
		return mCountNeededPathIds == 0 ? resourcePath : String.format(resourcePath, pathIds);
	}

}
