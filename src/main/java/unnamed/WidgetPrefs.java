/*
 * Keeps per-provider state in the WidgetPrefs shared preferences under two keys: the provider name
 * holds the enabled flag and provider.alarms holds the alarm count. Each alarm is a broadcast
 * PendingIntent with its own index, and all of them carry the same update intent. The stored count
 * is what lets cancelAlarms rebuild each one and cancel it. Every change to the alarms cancels the
 * old ones first, and disable removes both keys only after cancelling.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

/** Per widget provider: whether it is enabled and how many update alarms it has pending. */
public final class WidgetPrefs {
    public static void enable(Context context, String provider, boolean updateNow) {
        prefs(context).edit().putBoolean(provider, true).apply();
        // onEnabled passes false: the system sends its own update right after it.
        if (updateNow) context.sendBroadcast(updateIntent(context, provider));
    }

    public static void disable(Context context, String provider) {
        // Cancel before removing the count; in the other order the count would read 0 and the
        // alarms would stay pending.
        cancelAlarms(context, provider);
        prefs(context).edit().remove(provider).remove(provider + ".alarms").apply();
    }

    /** Replaces the provider's pending update alarms with one at each wall-clock time. */
    public static void setUpdateTimes(Context context, String provider, List<Long> times) {
        // Without this, old alarms beyond the new count would stay pending; three old alarms and
        // two new times would leave index 2 firing.
        cancelAlarms(context, provider);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = updateIntent(context, provider);
        // Inexact set needs no exact-alarm permission; one request code per alarm keeps them apart.
        for (int i = 0; i < times.size(); i++) {
            // The PendingIntents differ only by request code i, since their intents match; setting
            // an index that already has an alarm replaces that alarm.
            alarms.set(AlarmManager.RTC, times.get(i), alarm(context, i, intent));
        }
        // The count is saved after scheduling, so a later cancelAlarms walks exactly indexes 0 to
        // count minus 1.
        prefs(context).edit().putInt(provider + ".alarms", times.size()).apply();
    }

    private static void cancelAlarms(Context context, String provider) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = updateIntent(context, provider);
        int count = prefs(context).getInt(provider + ".alarms", 0);
        for (int i = 0; i < count; i++) alarms.cancel(alarm(context, i, intent));
    }

    private static PendingIntent alarm(Context context, int requestCode, Intent intent) {
        // Cancelling needs an equal PendingIntent, with the same request code and a matching
        // intent; extras are ignored in that match, so changed widget ids still let older alarms
        // be found.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Intent updateIntent(Context context, String provider) {
        ComponentName component = new ComponentName(context, provider);
        // Widget ids are read at call time, so the update broadcast lists every current instance
        // of the provider.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(component);
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
    }
}
