package pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the push service's client, which can't be had here: registering hands out a
 * registration id for this install, kept across starts, and delivers it to the app's receiver as
 * the broadcast {@link #ACTION_REGISTERED} with the id in {@link #EXTRA_REGISTRATION_ID}. It
 * pushes no messages.
 */
public class PushClient {

    public static final String ACTION_REGISTERED = "pushservice.REGISTERED";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";

    public static void register(Context context) {
        final Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
        final String id = prefs.getString("id", UUID.randomUUID().toString().replace("-", ""));
        prefs.edit().putString("id", id).apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(new Intent(ACTION_REGISTERED).setPackage(app.getPackageName())
                        .putExtra(EXTRA_REGISTRATION_ID, id));
            }
        });
    }
}
