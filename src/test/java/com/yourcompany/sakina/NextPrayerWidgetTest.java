/*
 * Robolectric tests for NextPrayerWidget. Each test writes prayer days, names, place and direction
 * into the "HomeWidgetPreferences" shared preferences, then places a widget through the shadow
 * AppWidgetManager so the provider renders, and inspects the view it returns. The tests cover the
 * next-prayer texts, the countdown, the dimmed and highlighted cells, the background and
 * right-to-left order, the empty view for bad data, and the update alarms the provider sets before
 * upcoming times and clears in onDisabled.
 */
package com.yourcompany.sakina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;
import java.util.List;
import net.zaviro.sakina.R;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NextPrayerWidgetTest {
    /**
     * One hour in milliseconds.
     */
    static final long H = 3_600_000;
    // Hours from now of a day's six times.
    static final long[] DAY = {-5, -4, -1, 1, 3, 4};
    /**
     * Six names, one per daily time slot.
     */
    static final String NAMES = "[\"n0\",\"n1\",\"n2\",\"n3\",\"n4\",\"n5\"]";
    Application ctx = RuntimeEnvironment.getApplication();
    long now = System.currentTimeMillis();

    /**
     * Each offset d adds one day with hijri "H"+d and the first "times" entries of DAY moved by d
     * days; for example d = 1 and slot 3 give now + (1 + 24) hours. Labels are "L"+slot and short
     * labels "s"+slot.
     */
    String days(int times, int... offsets) throws Exception {
        JSONArray days = new JSONArray();
        for (int d : offsets) {
            JSONObject day = new JSONObject().put("hijri", "H" + d);
            for (int i = 0; i < times; i++) {
                day.accumulate("times", now + (DAY[i] + 24 * d) * H).accumulate("labels", "L" + i)
                        .accumulate("short", "s" + i);
            }
            days.put(day);
        }
        return days.toString();
    }

    /**
     * Every call places one more widget without removing earlier ones, so widget ids pile up
     * within a test; the update intent check below relies on that.
     */
    View place(String days, String names, String rtl) {
        ctx.getSharedPreferences("HomeWidgetPreferences", 0).edit().putString("days", days)
                .putString("names", names).putString("place", "Cairo").putString("next_label", "Next")
                .putString("rtl", rtl).commit();
        var widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        return widgets.getViewFor(widgets.createWidget(NextPrayerWidget.class, R.layout.next_prayer_widget));
    }

    static String text(View root, int... ids) {
        String s = "";
        // The texts are joined with single spaces, and trim drops the leading one.
        for (int id : ids) s += " " + ((TextView) root.findViewById(id)).getText();
        return s.trim();
    }

    static int background(View view) {
        // Resource id the background drawable was inflated from, so drawables can be compared by
        // id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    List<ScheduledAlarm> alarms() {
        return shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    @Test
    public void showsNextPrayer() throws Exception {
        // Day 0's times are -5, -4, -1, +1, +3 and +4 hours, so slot 3 at +1 hour is next and the
        // countdown should end one hour ahead, give or take 5 seconds.
        View root = place(days(6, 0, 1), NAMES, "0");
        assertEquals("Cairo H0 Next n3 L3",
                text(root, R.id.place, R.id.hijri, R.id.next_label, R.id.next_name, R.id.next_time));
        Chronometer countdown = root.findViewById(R.id.countdown);
        assertTrue(countdown.getVisibility() == View.VISIBLE && countdown.isCountDown());
        assertEquals(H, countdown.getBase() - SystemClock.elapsedRealtime(), 5_000);
        // Five cells show slots 0, 2, 3, 4 and 5, with slot 1 left out; the two passed slots shown
        // are dimmed and the third cell, the next prayer, gets the pill background.
        int[] slots = {0, 2, 3, 4, 5};
        for (int i = 0; i < 5; i++) {
            ViewGroup cell = root.findViewById(NextPrayerWidget.cellIds[i]);
            TextView name = (TextView) cell.getChildAt(0), time = (TextView) cell.getChildAt(1);
            assertEquals("n" + slots[i] + " s" + slots[i], name.getText() + " " + time.getText());
            int dim = i < 2 ? 0x99FFFFFF : 0xFFFFFFFF;
            assertTrue(name.getCurrentTextColor() == dim && time.getCurrentTextColor() == dim);
            assertTrue(i == 2 ? background(cell) == R.drawable.widget_pill : cell.getBackground() == null);
        }
        // Slot 1 is the latest passed time with a background.
        assertEquals(R.drawable.widget_bg_day, background(root));
        // Tapping anywhere on the widget opens MainActivity.
        root.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());

        // With rtl "1" the times row is reversed, so its first child is the last cell.
        ViewGroup row = place(days(6, 0), NAMES, "1").findViewById(R.id.times_row);
        assertEquals(R.id.cell4, row.getChildAt(0).getId());
    }

    @Test
    public void showsEmptyViewForMissingOrInvalidData() throws Exception {
        // No preferences at all, only five times per day, only five names, and JSON cut off
        // mid-way each must fall back to the empty view.
        String[][] cases = {{null, null}, {days(5, 0, 1), NAMES}, {days(6, 0), "[1,2,3,4,5]"},
                {"[{\"times\":", NAMES}};
        for (String[] c : cases) {
            // Putting null strings removes the keys, which is how the first case leaves the
            // preferences empty.
            View root = place(c[0], c[1], "0");
            assertEquals(ctx.getString(R.string.app_name) + " " + ctx.getString(R.string.widget_empty),
                    text(root, R.id.place, R.id.next_name));
            assertTrue(root.findViewById(R.id.countdown).getVisibility() == View.GONE
                    && root.findViewById(R.id.times_row).getVisibility() == View.GONE);
        }
    }

    @Test
    public void schedulesUpdatesBeforeTheNearest48() throws Exception {
        // Nine future days, latest first: the nearest 48 of 54 times.
        place(days(6, 9, 8, 7, 6, 5, 4, 3, 2, 1), NAMES, "0");
        // Nine days of six future times give 54 candidates, but only the 48 nearest get an alarm.
        assertEquals(48, alarms().size());
        // The nearest time is day 1's first slot at -5 + 24 = 19 hours, and its update alarm fires
        // 3 seconds earlier.
        assertEquals(now + 19 * H - 3_000, alarms().get(0).triggerAtTime);
        // The next update replaces them; passed times get none.
        place(days(6, 0), NAMES, "0");
        // Day 0 has only three future times (+1, +3, +4 hours), so three alarms remain and the
        // earlier 48 are gone.
        assertEquals(3, alarms().size());
        assertEquals(now + H - 3_000, alarms().get(0).triggerAtTime);
        var update = shadowOf(alarms().get(0).operation).getSavedIntent();
        // Two widgets have been placed in this test, so the update broadcast targets the provider
        // with two widget ids.
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE + NextPrayerWidget.class.getName() + 2,
                update.getAction() + update.getComponent().getClassName()
                + update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS).length);
        // Placing the first widget ran onEnabled.
        var prefs = ctx.getSharedPreferences("WidgetPrefs", 0);
        assertTrue(prefs.getBoolean(NextPrayerWidget.class.getName(), false));
        // onDisabled must cancel every alarm and clear the flag that onEnabled stored.
        new NextPrayerWidget().onDisabled(ctx);
        assertTrue(alarms().isEmpty() && prefs.getAll().isEmpty());
    }
}
