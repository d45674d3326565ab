/*
 * Draws the next-prayer home screen widget from JSON that is stored in the "HomeWidgetPreferences"
 * preferences. onUpdate parses the stored days, finds the next prayer and picks a background from
 * the latest time that has passed. It then builds RemoteViews for each widget id and records
 * future refresh times through WidgetPrefs. onEnabled and onDisabled register and unregister the
 * widget with WidgetPrefs under its class name. The static arrays map the five shown prayers to
 * their view ids.
 */
package com.yourcompany.sakina;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import net.zaviro.sakina.R;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Equality;
import unnamed.Lists;
import unnamed.ListOps;
import unnamed.ListSlices;
import unnamed.PendingIntents;
import unnamed.PrayerDay;
import unnamed.Ranges;
import unnamed.TimeBackground;
import unnamed.WidgetPrefs;

public final class NextPrayerWidget extends AppWidgetProvider {

    /**
     * Indexes into each day's times and labels; slot 1 is never shown. The view id arrays below
     * match this array by position, so the i-th shown slot writes to nameIds[i], timeIds[i] and
     * cellIds[i].
     */
    public static final int[] prayerSlots = {0, 2, 3, 4, 5};

    public static final int[] nameIds = {R.id.name0, R.id.name1, R.id.name2, R.id.name3, R.id.name4};
    public static final int[] timeIds = {R.id.time0, R.id.time1, R.id.time2, R.id.time3, R.id.time4};
    public static final int[] cellIds = {R.id.cell0, R.id.cell1, R.id.cell2, R.id.cell3, R.id.cell4};
    /**
     * Pairs of a time slot and a background drawable, filled in by the static block.
     */
    public static final List<TimeBackground> backgrounds;

    /**
     * A null input parses as "[]", giving an empty list; any JSON error also yields an empty list.
     * For example, ["a","b"] gives [a, b].
     */
    public static List<String> parseStringArray(String json) {
        try {
            JSONArray arr = new JSONArray(json != null ? json : "[]");
            List<String> out = new ArrayList<>();
            for (int i : Ranges.until(0, arr.length())) out.add(arr.getString(i));
            return out;
        } catch (Exception e) {
            return java.util.Collections.emptyList();
        }
    }

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
        WidgetPrefs.enable(context, NextPrayerWidget.class.getName(), false);
    }

    @Override
    public final void onDisabled(Context context) {
        WidgetPrefs.disable(context, NextPrayerWidget.class.getName());
        super.onDisabled(context);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager mgr, int[] ids) {
        super.onUpdate(context, mgr, ids);
        SharedPreferences prefs = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        // The preferences are read before this check, but with no ids nothing is drawn and no
        // refresh times are recorded.
        if (ids.length == 0) return;

        // Invalid stored data yields no days instead of an exception.
        List<PrayerDay> days;
        try {
            JSONArray json = new JSONArray(prefs.getString("days", "[]"));
            List<PrayerDay> parsed = new ArrayList<>();
            for (int i : Ranges.until(0, json.length())) {
                JSONObject day = json.getJSONObject(i);
                JSONArray ts = day.getJSONArray("times");
                // A missing "labels" or "times" array throws, and then every day is discarded, not
                // only the bad one.
                List<String> labels = parseStringArray(day.getJSONArray("labels").toString());
                JSONArray shortArr = day.optJSONArray("short");
                List<String> shortLabels = parseStringArray(shortArr != null ? shortArr.toString() : null);
                long[] times = new long[ts.length()];
                for (int t = 0; t < times.length; t++) times[t] = ts.getLong(t);
                // Short labels fall back to the full labels when fewer than six are given.
                if (shortLabels.size() < 6) shortLabels = labels;
                parsed.add(new PrayerDay(times, labels, shortLabels, day.optString("hijri")));
            }
            // Keep only days with at least six times and labels, so the widget
            // falls through to the "no data" view otherwise.
            days = new ArrayList<>();
            // Six or more entries make index 5, the highest slot, valid for times and labels;
            // shortLabels is either six or more long or is labels itself.
            for (PrayerDay pd : parsed) if (pd.times.length >= 6 && pd.labels.size() >= 6) days.add(pd);
        } catch (Exception e) {
            days = java.util.Collections.emptyList();
        }
        List<String> names = parseStringArray(prefs.getString("names", null));
        // RTL layout is chosen only when the stored value is exactly "1".
        boolean rtl = Equality.areEqual(prefs.getString("rtl", "0"), "1");
        long now = System.currentTimeMillis();

        // Next prayer more than five seconds ahead.
        PrayerDay next = null;
        int nextSlot = -1;
        for (PrayerDay pd : days) {
            for (int slot : prayerSlots) {
                // Days are searched in stored order and slots in prayerSlots order. A prayer only
                // 4 s away (now 1,000,000 and time 1,004,000) is skipped, so a refresh fired 3 s
                // before a prayer already shows the following one.
                if (pd.times[slot] > now + 5_000) { next = pd; nextSlot = slot; break; }
            }
            if (next != null) break;
        }

        for (int id : ids) {
            RemoteViews v = new RemoteViews(context.getPackageName(),
                    rtl ? R.layout.next_prayer_widget_rtl : R.layout.next_prayer_widget);
            v.setOnClickPendingIntent(R.id.widget_root, PendingIntents.openApp(context));

            // Time-of-day tinting.
            int bg = R.drawable.widget_bg_night;
            long best = Long.MIN_VALUE;
            for (PrayerDay pd : days) {
                for (TimeBackground tb : backgrounds) {
                    int slot = tb.first;
                    int res = tb.second;
                    long at = pd.times[slot];
                    // Takes the latest timestamp at or before now across all days; the night
                    // drawable stays if none has passed. For example, when now falls between
                    // times[1] and times[3], the day drawable is used.
                    if (at > best && at <= now) { best = at; bg = res; }
                }
            }
            v.setInt(R.id.widget_root, "setBackgroundResource", bg);

            // names needs six entries because nextSlot can be 5.
            if (next != null && names.size() >= 6) {
                v.setTextViewText(R.id.place, prefs.getString("place", ""));
                v.setTextViewText(R.id.hijri, next.hijri);
                v.setTextViewText(R.id.next_label, prefs.getString("next_label", ""));
                v.setTextViewText(R.id.next_name, names.get(nextSlot));
                v.setTextViewText(R.id.next_time, next.labels.get(nextSlot));
                // Countdown to the next prayer.
                v.setViewVisibility(R.id.countdown, View.VISIBLE);
                // The chronometer counts on the elapsedRealtime clock, so the wall-clock target is
                // shifted onto it. With the prayer 90 s ahead and elapsedRealtime at 500,000, the
                // base is 590,000 and the widget shows 1:30.
                long base = next.times[nextSlot] - now + SystemClock.elapsedRealtime();
                v.setChronometer(R.id.countdown, base, null, true);
                v.setChronometerCountDown(R.id.countdown, true);
                v.setViewVisibility(R.id.times_row, View.VISIBLE);
                int i = 0;
                for (int slot : prayerSlots) {
                    boolean passed = next.times[slot] <= now;
                    // Passed prayers are drawn in white with 0x99 alpha, and upcoming ones in
                    // opaque white.
                    int color = passed ? 0x99FFFFFF : 0xFFFFFFFF;
                    v.setTextViewText(nameIds[i], names.get(slot));
                    v.setTextViewText(timeIds[i], next.shortLabels.get(slot));
                    v.setTextColor(nameIds[i], color);
                    v.setTextColor(timeIds[i], color);
                    // Only the next prayer's cell gets the pill; 0 clears the background of the
                    // others.
                    v.setInt(cellIds[i], "setBackgroundResource",
                            slot == nextSlot ? R.drawable.widget_pill : 0);
                    i++;
                }
            } else {
                v.setTextViewText(R.id.place, context.getString(R.string.app_name));
                v.setTextViewText(R.id.hijri, "");
                v.setTextViewText(R.id.next_label, "");
                v.setTextViewText(R.id.next_name, context.getString(R.string.widget_empty));
                v.setTextViewText(R.id.next_time, "");
                v.setViewVisibility(R.id.countdown, View.GONE);
                v.setViewVisibility(R.id.times_row, View.GONE);
            }
            mgr.updateAppWidget(id, v);
        }

        // Update times: three seconds before each upcoming prayer time,
        // sorted, at most 48.
        List<Long> alarms = new ArrayList<>();
        for (PrayerDay pd : days) {
            List<Long> at = new ArrayList<>(pd.times.length);
            // Every time of every day, including slot 1, gets a refresh 3 s early. That is inside
            // the 5 s margin above, so the refresh moves the widget on to the following prayer.
            for (long timestamp : pd.times) at.add(timestamp - 3_000);
            ListOps.addAll(alarms, at);
        }
        List<Long> future = new ArrayList<>();
        for (Long timestamp : alarms) if (timestamp > now) future.add(timestamp);
        List<Long> updateTimes = ListSlices.take(48, ListSlices.sorted(future));
        WidgetPrefs.setUpdateTimes(context, NextPrayerWidget.class.getName(), updateTimes);
    }

    static {
        // Slot 2 has no entry, so the day background lasts until times[3]; slot 4 maps to the
        // night drawable, which is also the default.
        TimeBackground[] arr = new TimeBackground[4];
        arr[0] = new TimeBackground(0, R.drawable.widget_bg_dawn);
        arr[1] = new TimeBackground(1, R.drawable.widget_bg_day);
        arr[2] = new TimeBackground(3, R.drawable.widget_bg_golden);
        arr[3] = new TimeBackground(4, R.drawable.widget_bg_night);
        backgrounds = Lists.listOf(arr);
    }
}
