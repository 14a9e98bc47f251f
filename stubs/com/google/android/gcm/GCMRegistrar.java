/*
 * Stand-in for the push client library's registrar (the library is not served). It keeps the
 * registration id in the app's preferences, checks that the manifest declares the app's
 * C2D_MESSAGE permission, and asks the push service (PushServiceStandIn) to register or unregister.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public final class GCMRegistrar {

    /**
     * Never throws, unlike the real library on unsupported devices.
     */
    public static void checkDevice(Context context) {
        // Nothing to check here: the push service is a stand-in inside the app.
    }

    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString("regId", "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    /**
     * Sender ids are ignored, unlike the real library.
     */
    public static void register(Context context, String... senderIds) {
        PushServiceStandIn.register(context);
    }

    public static void unregister(Context context) {
        PushServiceStandIn.unregister(context);
    }

    static void setRegistrationId(Context context, String registrationId) {
        preferences(context).edit().putString("regId", registrationId).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
