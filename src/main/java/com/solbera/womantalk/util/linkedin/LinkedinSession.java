/*
 * Keeps LinkedIn sign-in data in the app-private SharedPreferences file named by SHARED. The token
 * setters and the reset method all write through one editor created in the constructor and commit
 * with apply. The getters read straight from the preferences and return null for any key that was
 * never written.
 */
package com.solbera.womantalk.util.linkedin;

import android.content.Context;
import android.content.SharedPreferences;

public class LinkedinSession {
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor editor;
	private static final String SHARED = "WomanTalk";
	private static final String API_USERNAME = "username_linkedin";
	private static final String API_ID = "id_linkedin";
	private static final String API_NAME = "name_linkedin";
	private static final String API_ACCESS_TOKEN = "token";
	private static final String API_EXPIRE_IN = "expires_in";
	
	public LinkedinSession(Context context) {
		sharedPref = context.getSharedPreferences(SHARED,Context.MODE_PRIVATE);
		// One editor is reused for every write; apply stores changes in the background, but the
		// getters see them at once.
		editor = sharedPref.edit();
	}
	
	public void storeAccessToken(String accessToken, String expiresIn) {
		editor.putString(API_EXPIRE_IN, expiresIn);
		editor.putString(API_ACCESS_TOKEN, accessToken);
        editor.apply();
	}
	
	public void storeAccessToken(String accessToken) {
		editor.putString(API_ACCESS_TOKEN, accessToken);
        editor.apply();
	}
	
	public void resetAccessToken() {
		// Putting null removes the key, so getAccessToken returns null afterwards.
		editor.putString(API_ACCESS_TOKEN, null);
        editor.putString(API_EXPIRE_IN, null);
        editor.apply();
	}
	
	public String getUsername() {
		return sharedPref.getString(API_USERNAME, null);
	}

	public String getId() {
		return sharedPref.getString(API_ID, null);
	}

	public String getName() {
		return sharedPref.getString(API_NAME, null);
	}

	public String getAccessToken() {
		return sharedPref.getString(API_ACCESS_TOKEN, null);
	}
}
