/*
 * Stand-in for the push service, which can't be reached here. Its replies and pushed messages
 * reach the app's GCMIntentService as intents, the way the real service's do: a registration id
 * of its own making, an unregistration, or a message with the sender's data.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public final class PushServiceStandIn {

    static void register(Context context) {
        // The id is made up locally, not issued by the push service.
        context.startService(reply(context, GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra("registration_id", "standin-" + UUID.randomUUID()));
    }

    static void unregister(Context context) {
        context.startService(reply(context, GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra("unregistered", context.getPackageName()));
    }

    public static void push(Context context, Bundle data) {
        context.startService(reply(context, GCMBaseIntentService.ACTION_RECEIVE).putExtras(data));
    }

    private static Intent reply(Context context, String action) {
        return new Intent(action).setClassName(context, context.getPackageName() + ".GCMIntentService");
    }
}
