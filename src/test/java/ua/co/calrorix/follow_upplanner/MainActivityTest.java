/*
 * Robolectric tests that drive MainActivity through its on-screen widgets: they type week and
 * month counts into text fields, pick spinner entries and tap calendar days, then compare the
 * caption lines the activity fills in. Each test gets a freshly built activity from open(), so no
 * input carries over between tests. The expected dates count from the first of January 1970, the
 * day the calendar first shows in these runs; for example, 30 weeks leaves 70 days to 40 weeks,
 * which lands on the twelfth of March.
 */
package ua.co.calrorix.follow_upplanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Replaced before every test by open().
     */
    MainActivity activity;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the tasks queued on the main looper so the activity has settled before any test
        // touches it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    void rule(int position) {
        ((Spinner) activity.findViewById(R.id.scspn)).setSelection(position);
        // The spinner reports a new selection through a posted task, so the looper is drained
        // before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void check(int id, int caption, String date) {
        // An empty date means the line is expected to be blank, with no caption.
        String line = date.isEmpty() ? "" : activity.getString(caption) + ": " + date;
        assertEquals(line, ((TextView) activity.findViewById(id)).getText().toString());
    }

    // The month view that the calendar shows; the pages beside it lie off the screen.
    View monthView(View view) {
        // Matched by simple class name because the month view class is not public, and the
        // visible-rect test skips the neighbouring pages, which return false.
        if (view.getClass().getSimpleName().equals("SimpleMonthView") && view.getGlobalVisibleRect(new Rect()))
            return view;
        // The instanceof check ends the loop at once for leaf views, so a leaf that is not the
        // month view gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = monthView(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    void tap(int day) throws Exception {
        View month = monthView(activity.findViewById(R.id.calendarView));
        // Reflection is needed because the month view's class is not public.
        Method bounds = month.getClass().getMethod("getBoundsForDay", int.class, Rect.class);
        bounds.setAccessible(true);
        Rect cell = new Rect();
        bounds.invoke(month, day, cell);
        // A down then an up at the centre of the day's cell makes the month view select that day,
        // as a real tap would.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            month.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, cell.exactCenterX(), cell.exactCenterY(), 0));
    }

    @Test
    public void opensTheScreen() {
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        assertEquals(CalendarView.class, activity.findViewById(R.id.calendarView).getClass());
        // Three rules are offered, and before any input the due-date line is blank.
        assertEquals(3, ((Spinner) activity.findViewById(R.id.scspn)).getCount());
        check(R.id.cbd, R.string.capt_cbd, "");
    }

    @Test
    public void weeksGiveTheDueDate() {
        type(R.id.hage, "30");
        check(R.id.cbd, R.string.capt_cbd, "1970/3/12");
    }

    @Test
    public void monthsGiveBothDates() {
        type(R.id.hage, "30");
        type(R.id.eage, "2");
        check(R.id.tage, R.string.capt_tage, "1970/3/1");
        check(R.id.cage, R.string.capt_cage, "1970/5/10");
    }

    @Test
    public void choosingARuleRecomputesTheCorrectedDate() {
        type(R.id.hage, "30");
        type(R.id.eage, "12");
        check(R.id.cage, R.string.capt_cage, "1971/1/1");
        rule(2);
        check(R.id.cage, R.string.capt_cage, "1971/3/12");
    }

    @Test
    public void tappingADayRecomputesAllLines() throws Exception {
        type(R.id.hage, "30");
        type(R.id.eage, "3");
        // Day 15 of January: 70 days on gives the twenty-sixth of March, and three months on gives
        // the fifteenth of April.
        tap(15);
        check(R.id.cbd, R.string.capt_cbd, "1970/3/26");
        check(R.id.tage, R.string.capt_tage, "1970/4/15");
        check(R.id.cage, R.string.capt_cage, "1970/4/15");
    }

    @Test
    public void ruleOneStopsAt24MonthsOr12From32Weeks() {
        rule(1);
        type(R.id.hage, "30");
        type(R.id.eage, "24");
        check(R.id.cage, R.string.capt_cage, "1972/1/1");
        type(R.id.eage, "12");
        check(R.id.cage, R.string.capt_cage, "1971/3/12");
        type(R.id.hage, "32");
        check(R.id.cage, R.string.capt_cage, "1971/1/1");
        type(R.id.eage, "11");
        check(R.id.cage, R.string.capt_cage, "1971/1/26");
    }

    @Test
    public void emptyOrNonDigitTextChangesNothing() {
        // A non-digit week count leaves every line blank, even though the month count is valid.
        type(R.id.hage, "3x");
        type(R.id.eage, "3");
        check(R.id.cbd, R.string.capt_cbd, "");
        check(R.id.tage, R.string.capt_tage, "");
        type(R.id.hage, "30");
        // Empty, non-digit and overflowing entries are ignored, so the lines keep 20 weeks and the
        // earlier 3 months.
        type(R.id.hage, "");
        type(R.id.eage, "x");
        type(R.id.hage, "20");
        type(R.id.eage, "99999999999");
        type(R.id.hage, "99999999999");
        check(R.id.cbd, R.string.capt_cbd, "1970/5/21");
        check(R.id.tage, R.string.capt_tage, "1970/4/1");
        type(R.id.eage, "");
        check(R.id.tage, R.string.capt_tage, "1970/4/1");
    }
}
