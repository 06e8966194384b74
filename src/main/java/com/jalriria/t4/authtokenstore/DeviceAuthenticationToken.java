/*
 * Keeps one device auth token string in app-private SharedPreferences under a fixed key, so the
 * store, read and delete methods share state only through that entry. Writes use apply, which
 * persists asynchronously.
 */
package com.jalriria.t4.authtokenstore;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class DeviceAuthenticationToken
{
	private static final String PREF_NAME = "t4preferences";
	private static final String DAT_KEY_NAME = "t4deviceuuid";
	
	void StoreDeviceAuthToken( Activity activity, String authToken )
	{		
		SharedPreferences p = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor pe = p.edit();
		pe.putString(DAT_KEY_NAME, authToken);
		pe.apply();
	}
	
	public String RetrieveDeviceAuthToken( Activity activity )
	{
		SharedPreferences p = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Returns null if nothing was stored or the entry was deleted.
		return p.getString(DAT_KEY_NAME, null);
	}
	
	public void DeleteDeviceAuthToken( Activity activity )
	{
		SharedPreferences p = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor pe = p.edit();
		pe.remove(DAT_KEY_NAME);
		pe.apply();
	}
}
