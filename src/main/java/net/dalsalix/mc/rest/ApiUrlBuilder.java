/*
 * Builds API URLs as strings from the configured base URI plus the segments api and v1 and
 * resource paths. Every public method starts a new UrlBuilder chain through createRoot, so calls
 * share no builder state. Authenticated URLs get the config token as query parameter t whenever it
 * is set. Lock identifiers are re-encoded before they are placed in a path.
 */
package net.dalsalix.mc.rest;

import android.util.Base64;

import config.ApiServiceConfig;

public class ApiUrlBuilder
{
	/**
	 * Read anew on every URL build, so a changed base URI or token affects all later URLs.
	 */
	private final ApiServiceConfig apiServiceConfig;

	public ApiUrlBuilder(ApiServiceConfig apiServiceConfig)
	{
		this.apiServiceConfig = apiServiceConfig;
	}

	/*
	 * Lock identifiers are Base64 encoded and may contain URL-unfriendly
	 * characters. They are converted to URL-safe Base64 without line
	 * wrapping to use them in paths.
	 */
	private static String toUrlSafe(String lockIdentifier)
	{
		// Re-encoding changes the alphabet only: '+' becomes '-' and '/' becomes '_', while '='
		// padding stays because NO_PADDING is not set.
		byte[] identifierBytes = Base64.decode(lockIdentifier, Base64.DEFAULT);
		return encodeUrlSafe(identifierBytes);
	}

	private static String encodeUrlSafe(byte[] bytes)
	{
		return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
	}

	private UrlBuilder getAuthenticatedBase()
	{
		return getBase(true);
	}

	private UrlBuilder getBase(boolean authenticated)
	{
		return
			createRoot(authenticated)
			.appendPath("api")
			.appendPath("v1");
	}

	/**
	 * A null token just leaves out the t parameter; no error is raised.
	 */
	private UrlBuilder createRoot(boolean authenticated)
	{
		UrlBuilder root = new UrlBuilder(apiServiceConfig.getBaseUri());
		if (authenticated && apiServiceConfig.getToken() != null)
		{
			root.addQueryParameter("t", apiServiceConfig.getToken());
		}

		return root;
	}

	private UrlBuilder getLockSyncUrl()
	{
		return
			getAuthenticatedBase()
			.appendPath("Direct")
			.appendPath("LockSync");
	}

	/**
	 * Gives api/v1/Mobiles/{mobileId}; unlike lock identifiers, the mobile id is not re-encoded
	 * here.
	 */
	private UrlBuilder mobileBase(String mobileId)
	{
		UrlBuilder urlBuilder = getAuthenticatedBase();
		urlBuilder.appendPath("Mobiles");
		urlBuilder.appendPath(mobileId);
		return urlBuilder;
	}

	/**
	 * Gives api/v1/Mobiles/{mobileId}/Locks/{url-safe lock id}, the base for the Rcl and
	 * PushPackages URLs.
	 */
	private UrlBuilder lockBase(String mobileId, String lockIdentifier)
	{
		return
			mobileBase(mobileId)
			.appendPath("Locks")
			.appendPath(toUrlSafe(lockIdentifier));
	}

	private UrlBuilder userBase(String userId)
	{
		UrlBuilder urlBuilder = getAuthenticatedBase();
		urlBuilder.appendPath("Users");
		urlBuilder.appendPath(userId);
		return urlBuilder;
	}

	private UrlBuilder userMobileBase(String userId)
	{
		return
			userBase(userId)
			.appendPath("Mobiles");
	}

	public String getConfigUrl()
	{
		return
			getAuthenticatedBase()
			.appendPath("Config")
			.toString();
	}

	public String getUserMobileUrl(String userId)
	{
		return
			userMobileBase(userId)
			.toString();
	}

	/**
	 * The flag is written as the text true or false in the completed parameter.
	 */
	public String getCompletionUrl(String mobileId, String notificationId, boolean completion)
	{
		return mobileBase(mobileId)
				.appendPath("Notifications")
				.appendPath(notificationId)
				.addQueryParameter("completed", Boolean.toString(completion))
				.toString();
	}

	public String getNotificationsUrl(String mobileId)
	{
		return mobileBase(mobileId).
				appendPath("Notifications").
				toString();
	}

	public String getSynchronizeUrl(String hint)
	{
		// pv=4 is always sent. hint is added only when non-null.
		UrlBuilder urlBuilder = getLockSyncUrl().appendPath("Synchronize").addQueryParameter("pv", "4");

		if (hint != null)
		{
			urlBuilder.addQueryParameter("hint", hint);
		}

		return urlBuilder.toString();
	}

	public String getTtcpUrl()
	{
		return getAuthenticatedBase()
				.appendPath("Direct")
				.appendPath("Ttcp")
				.toString();
	}

	/**
	 * lastRcl is sent only when a version is known; for example 42 adds lastRcl=42.
	 */
	public String getRclUrl(String mobileId, String lockIdentifier, Long lastKnownRclVersion)
	{
		UrlBuilder urlBuilder = lockBase(mobileId, lockIdentifier)
				.appendPath("Rcl");

		if (lastKnownRclVersion != null)
		{
			urlBuilder.addQueryParameter("lastRcl", lastKnownRclVersion.toString());
		}

		return urlBuilder.toString();
	}

	/**
	 * The path ends in Keys/$/Request; maxProtocolVersion 3 is sent as maxProtocolVersion=3.
	 */
	public String getKeysUrl(String mobileId, int maxProtocolVersion)
	{
		return mobileBase(mobileId).
				appendPath("Keys").
				appendPath("$").
				appendPath("Request").
				addQueryParameter("maxProtocolVersion", Integer.toString(maxProtocolVersion)).
				toString();
	}

	/**
	 * resourceId is appended as one more segment under Users/{userId}/Mobiles.
	 */
	public String getMobileResourceUrl(String userId, String resourceId)
	{
		return userMobileBase(userId).
				appendPath(resourceId).
				toString();
	}

	public String getPushPackagesUrl(String mobileId, String lockIdentifier)
	{
		return lockBase(mobileId, lockIdentifier)
				.appendPath("PushPackages")
				.toString();
	}

	public String getUserGrantUrl(String userId, String grantId)
	{
		return userBase(userId)
				.appendPath("UserGrants")
				.appendPath(grantId)
				.toString();
	}
}
