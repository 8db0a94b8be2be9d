// Stand-in for the social providers' sign-in SDKs (facebook, twitter, linkedin, google): it plays
// the device's account with the provider, an id made once and kept in the app's private
// preferences, and hands back its access token ("provider-id", plus a secret for twitter).
package com.solbera.womantalk.stub;

import android.content.Context;
import android.content.SharedPreferences;

import com.solbera.womantalk.objects.Token;

import java.util.UUID;

public class SocialSignIn {

    /**
     * Always succeeds without asking the user; real provider sign-in can fail or be cancelled.
     */
    public static Token signIn(Context context, String provider) {
        SharedPreferences prefs = context.getSharedPreferences("WomanTalkSocial", Context.MODE_PRIVATE);
        String id = prefs.getString(provider, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString(provider, id).apply();
        }
        Token token = new Token();
        token.setToken(provider + "-" + id);
        if (provider.equals("twitter"))
            token.setSecret("secreto-" + id);
        return token;
    }
}
