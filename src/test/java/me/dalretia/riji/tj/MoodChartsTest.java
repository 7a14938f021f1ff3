/*
 * Checks the three mood charts: by week in `ZjlActivity`, by month in `CopyOfYjlActivity` and by
 * year in `NjlActivity`. Each counts only the user's moods whose "time" falls inside the chosen
 * period, including both end days. Moods are appended to the local "Mood" table, and a period is
 * chosen through a picker activity or by sending its ACTION_ZHOU/YUE/NIAN_SELECT broadcast
 * directly. The pie's values are read back by reflection. Store queries answer on the main looper,
 * so each step is followed by `idle`. One test also checks that a failed query leaves the label
 * alone, and another that no receiver stays registered after a chart is destroyed.
 */
package me.dalretia.riji.tj;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import cn.bmob.v3.LocalStore;
import me.dalretia.riji.R;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.utils.NianActivity;
import me.dalretia.riji.utils.YueActivity;
import me.dalretia.riji.utils.ZhouActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoodChartsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the pattern of every "time" written here. Day numbers are not zero-padded, so text
     * order is not date order: "…12日" sorts before "…9日" because '1' is less than '9'.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy年M月d日");

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A mood of the user (or of someone else) on the day given as "yyyy年M月d日". */
    private void mood(String time, String xq, boolean mine) throws Exception {
        // Reads the table and writes it back with one row more. Because the table only grows,
        // "m"+length gives each row its own objectId.
        JSONArray rows = LocalStore.rows(app, "Mood");
        // `createdAt` is the same for every row, so only "time" places a mood in a period.
        rows.put(new JSONObject().put("objectId", "m" + rows.length()).put("createdAt", "2015-03-08 10:00:00")
                .put("id", mine ? Constant.user.getObjectId() : "someoneElse").put("xq", xq).put("time", time));
        LocalStore.write(app, "Mood", rows);
    }

    /**
     * `Calendar.add` carries over month and year ends, e.g. shifting the first of a month by -1
     * day gives the last day of the month before.
     */
    private String shift(String time, int field, int n) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(day.parse(time));
        c.add(field, n);
        return day.format(c.getTime());
    }

    /** The pie's slice values: kaixin, nanguo, mamu, dese, shengqi. */
    private static String slices(Activity a) throws Exception {
        // `getDeclaredField` looks only at `PieChart` itself, so this reads the data the chart was
        // last given, not what it draws.
        Field f = PieChart.class.getDeclaredField("data");
        f.setAccessible(true);
        StringBuilder s = new StringBuilder();
        for (Entry e : ((PieData) f.get(a.findViewById(R.id.chart1))).getEntries()) {
            // Values are cast to int and joined, e.g. one kaixin and two nanguo give "1,2,0,0,0".
            s.append(s.length() > 0 ? "," : "").append((int) e.getVal());
        }
        return s.toString();
    }

    private static String label(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_sx)).getText().toString();
    }

    /** Taps the chart's label, starts the picker it opens and returns the picker's rows. */
    private static Activity picker(Activity chart, Class<? extends Activity> c) {
        chart.findViewById(R.id.tv_sx).performClick();
        Intent i = shadowOf(chart).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static List<String> rows(Activity picker) {
        ListView lv = (ListView) picker.findViewById(R.id.lv_city);
        List<String> s = new ArrayList<String>();
        for (int p = 0; p < lv.getCount(); p++) {
            s.add((String) lv.getItemAtPosition(p));
        }
        return s;
    }

    /**
     * Tapping a row is expected to close the picker. The idle lets its choice and the chart's
     * query finish.
     */
    private static void pick(Activity picker, int row) {
        ((ListView) picker.findViewById(R.id.lv_city)).performItemClick(null, row, 0);
        assertTrue(picker.isFinishing());
        idle();
    }

    @Test
    public void weekChartCountsTheWeekPicked() throws Exception {
        ZjlActivity z = Robolectric.buildActivity(ZjlActivity.class).setup().get();
        idle();
        Activity p = picker(z, ZhouActivity.class);
        List<String> weeks = rows(p);
        // The week picker lists 53 weeks, newest first.
        assertEquals(53, weeks.size());
        // Row 0 is the current week, which ends today. The search starts at row 1, where every
        // week is full.
        int i = 1;
        // Skipping weeks whose ends compare reversed as text (e.g. day 9 to day 15) keeps this
        // test apart from that case.
        while (weeks.get(i).split("-")[0].compareTo(weeks.get(i).split("-")[1]) > 0) {
            i++; // 文字比较颠倒的周另见 weekRangeComparesDates
        }
        String[] w = weeks.get(i).split("-");
        // Row i spans seven days, and the newer row i-1 starts the day after it ends.
        assertEquals(w[1], shift(w[0], Calendar.DATE, 6));
        assertEquals(weeks.get(i - 1).split("-")[0], shift(w[1], Calendar.DATE, 1));
        // Both end days count (one kaixin and two nanguo). Another user's mamu, and the moods the
        // day before and the day after, do not, so the expected slices are "1,2,0,0,0".
        mood(w[0], "kaixin", true);
        mood(w[1], "nanguo", true);
        mood(w[1], "nanguo", true);
        mood(w[1], "mamu", false);
        mood(shift(w[0], Calendar.DATE, -1), "dese", true);
        mood(shift(w[1], Calendar.DATE, 1), "shengqi", true);
        pick(p, i);
        assertEquals(weeks.get(i), label(z));
        assertEquals("1,2,0,0,0", slices(z));
        assertEquals("", ((TextView) z.findViewById(R.id.tv_mood)).getText().toString());
    }

    /** Weeks as the picker shows them in 2015; "yyyy年M月d日" does not sort as text. */
    @Test
    public void weekRangeComparesDates() throws Exception {
        ZjlActivity z = Robolectric.buildActivity(ZjlActivity.class).setup().get();
        idle();
        // The last two days have two-digit numbers that sort before the one-digit start as text,
        // so a text range would miss them.
        String[] in = {"2015年3月9日", "2015年3月12日", "2015年3月15日"};
        String[] xq = {"kaixin", "nanguo", "mamu"};
        for (int k = 0; k < 3; k++) {
            mood(in[k], xq[k], true);
        }
        mood("2015年3月8日", "dese", true);
        mood("2015年3月16日", "shengqi", true);
        // The days just before and after the week, and an earlier one in the month, stay out, so
        // only 1,1,1 is expected.
        mood("2015年3月4日", "shengqi", true);
        app.sendBroadcast(new Intent("ACTION_ZHOU_SELECT").putExtra("zhou", "2015年3月9日-2015年3月15日"));
        idle();
        assertEquals("1,1,1,0,0", slices(z));

        // This week crosses a month end. The last day of the month and the Sunday in the next both
        // count, while the following Monday does not, giving "2,0,0,0,0".
        mood("2015年3月31日", "kaixin", true);
        mood("2015年4月5日", "kaixin", true);
        mood("2015年4月6日", "dese", true);
        app.sendBroadcast(new Intent("ACTION_ZHOU_SELECT").putExtra("zhou", "2015年3月30日-2015年4月5日"));
        idle();
        assertEquals("2,0,0,0,0", slices(z));
    }

    @Test
    public void monthChartCountsTheMonthPicked() throws Exception {
        Calendar c = Calendar.getInstance();
        String today = day.format(c.getTime());
        mood(today, "kaixin", true);
        mood(today, "nanguo", false);
        // The month chart is built after the moods are written. It opens on the current month and
        // shows only the user's kaixin from today.
        CopyOfYjlActivity m = Robolectric.buildActivity(CopyOfYjlActivity.class).setup().get();
        idle();
        assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", label(m));
        assertEquals("1,0,0,0,0", slices(m));

        Activity p = picker(m, YueActivity.class);
        List<String> months = rows(p);
        // 25 months are listed, newest first, starting with the current one.
        assertEquals(25, months.size());
        // Day 1 exists in every month, so each step back lands in the month before.
        c.set(Calendar.DATE, 1);
        for (String month : months) {
            assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", month);
            c.add(Calendar.MONTH, -1);
        }
        // The first of last month is built by appending "1日". Its last day is the next month's
        // first minus one day. Both count, and the day before the first does not, so "0,1,1,0,0"
        // is expected.
        String first = months.get(1) + "1日";
        mood(first, "nanguo", true);
        mood(shift(shift(first, Calendar.MONTH, 1), Calendar.DATE, -1), "mamu", true);
        mood(shift(first, Calendar.DATE, -1), "dese", true);
        pick(p, 1);
        assertEquals(months.get(1), label(m));
        assertEquals("0,1,1,0,0", slices(m));
    }

    @Test
    public void yearChartCountsTheYearPicked() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The user's shengqi today counts, but another user's kaixin this year does not, giving
        // "0,0,0,0,1".
        mood(day.format(Calendar.getInstance().getTime()), "shengqi", true);
        mood(year + "年1月1日", "kaixin", false);
        NjlActivity n = Robolectric.buildActivity(NjlActivity.class).setup().get();
        idle();
        assertEquals(year + "年", label(n));
        assertEquals("0,0,0,0,1", slices(n));

        Activity p = picker(n, NianActivity.class);
        List<String> years = rows(p);
        // 31 years are listed, from the current one back to thirty years earlier at index 30.
        assertEquals(31, years.size());
        assertEquals((year - 30) + "年", years.get(30));
        // Last year's first and last days count (kaixin and dese). The last day of the year before
        // does not, so "1,0,0,1,0" is expected.
        mood((year - 1) + "年1月1日", "kaixin", true);
        mood((year - 1) + "年12月31日", "dese", true);
        mood((year - 2) + "年12月31日", "mamu", true);
        pick(p, 1);
        assertEquals((year - 1) + "年", label(n));
        assertEquals("1,0,0,1,0", slices(n));
    }

    /** Weeks run Monday to Sunday in the label and every picker row, also across summer time. */
    @Test
    public void weeksRunMondayToSunday() throws Exception {
        TimeZone tz = TimeZone.getDefault();
        // Summer-time shifts can move a day boundary. The old default is restored in finally, so
        // later tests keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // A new format is made after the zone change, because the `day` field was built in the
            // old zone.
            SimpleDateFormat f = new SimpleDateFormat("yyyy年M月d日");
            String today = f.format(Calendar.getInstance().getTime());
            ZjlActivity z = Robolectric.buildActivity(ZjlActivity.class).setup().get();
            idle();
            List<String> weeks = rows(picker(z, ZhouActivity.class));
            assertEquals(weeks.get(0), label(z));
            assertEquals(today, weeks.get(0).split("-")[1]);
            Calendar c = Calendar.getInstance();
            for (int i = 0; i < weeks.size(); i++) {
                String[] w = weeks.get(i).split("-");
                c.setTime(f.parse(w[0]));
                // The week text is the assertion message, so a failure names the week. Row 0 ends
                // today, so only older rows are checked for a full seven days.
                assertEquals(weeks.get(i), Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
                if (i > 0) {
                    c.add(Calendar.DATE, 6);
                    assertEquals(w[1], f.format(c.getTime()));
                    c.add(Calendar.DATE, 1);
                    assertEquals(weeks.get(i - 1).split("-")[0], f.format(c.getTime()));
                }
            }
        } finally {
            TimeZone.setDefault(tz);
        }
    }

    /** A failed query leaves the label on the period the chart shows and says so. */
    @Test
    public void failedQueryKeepsLabelAndTells() throws Exception {
        String fail = app.getString(R.string.list_fail);
        Activity[] charts = {Robolectric.buildActivity(ZjlActivity.class).setup().get(),
                Robolectric.buildActivity(CopyOfYjlActivity.class).setup().get(),
                Robolectric.buildActivity(NjlActivity.class).setup().get()};
        idle();
        String[] before = {label(charts[0]), label(charts[1]), label(charts[2])};
        // The stored Mood table is replaced with text that is not JSON. The test relies on this to
        // make the queries from the picks below fail.
        try (FileOutputStream out = new FileOutputStream(new File(LocalStore.dir(app), "Mood.json"))) {
            out.write("not json".getBytes());
        }
        Intent[] picks = {new Intent("ACTION_ZHOU_SELECT").putExtra("zhou", "2015年3月9日-2015年3月15日"),
                new Intent("ACTION_YUE_SELECT").putExtra("yue", "2015年3月"),
                new Intent("ACTION_NIAN_SELECT").putExtra("nian", "2015年")};
        for (int k = 0; k < 3; k++) {
            // Resets the toasts, so each chart is judged on its own message.
            ShadowToast.reset();
            app.sendBroadcast(picks[k]);
            idle();
            assertEquals(before[k], label(charts[k]));
            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(fail));
        }
    }

    @Test
    public void chartsDropTheirReceiverWhenDestroyed() {
        Robolectric.buildActivity(ZjlActivity.class).setup().destroy();
        Robolectric.buildActivity(CopyOfYjlActivity.class).setup().destroy();
        Robolectric.buildActivity(NjlActivity.class).setup().destroy();
        for (String action : new String[] {"ACTION_ZHOU_SELECT", "ACTION_YUE_SELECT", "ACTION_NIAN_SELECT"}) {
            // The action is the assertion message, so a failure names the receiver left behind.
            assertEquals(action, 0, shadowOf(app).getReceiversForIntent(new Intent(action)).size());
        }
    }
}
