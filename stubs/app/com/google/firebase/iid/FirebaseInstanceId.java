package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid, not served in a version that has
 * FirebaseInstanceIdService and needs no AndroidX): the push token of this install. It is made
 * once (anew after newToken()), kept in the app's SharedPreferences, and announced to the app's
 * FirebaseInstanceIdService as Firebase does (com.google.firebase.INSTANCE_ID_EVENT).
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        if (token != null) return token;
        Context context = application();
        SharedPreferences preferences = context == null ? null
                : context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        token = preferences == null ? null : preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            if (preferences != null) {
                preferences.edit().putString("token", token).commit();
                try {
                    context.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName()));
                } catch (RuntimeException e) {
                }
            }
        }
        return token;
    }

    /**
     * Firebase drops the token, as when the app's data is cleared or the install is restored on
     * another phone: a new one is made and announced.
     */
    public synchronized void newToken() {
        token = null;
        Context context = application();
        if (context != null) context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE).edit().remove("token").commit();
        getToken();
    }

    /** The running app, which Firebase gets from its init provider. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
