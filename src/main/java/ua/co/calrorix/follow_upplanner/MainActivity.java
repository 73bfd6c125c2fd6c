/*
 * Computes three dates from a day picked in a calendar, two number fields and a three-way mode
 * spinner, and shows each as year/month/day text. The picked day lives in the year, month and date
 * fields, which onCreate seeds from the calendar and the calendar listener overwrites. Every
 * listener calls updateDates, so any edit recomputes all output. updateDates fills the labels in
 * order and stops at the first field that is empty or not a plain number, so later labels keep
 * their previous text.
 */
package ua.co.calrorix.follow_upplanner;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MainActivity extends AppCompatActivity {
    CalendarView calendarView;
    EditText hage;
    EditText eage;
    TextView cbd;
    TextView cage;
    TextView tage;
    Spinner scspn;
    /**
     * Month is zero-based as in Calendar, so the display adds one.
     */
    int year;
    int month;
    int date;

    protected void updateDates(){
        if (TextUtils.isEmpty(hage.getText()))
            return;
        if (!TextUtils.isDigitsOnly(hage.getText()))
            return;
        // isDigitsOnly rejects signs, so the value is never negative; a digit string too long
        // for an int changes nothing either.
        int hage_i;
        try {
            hage_i = Integer.parseInt(hage.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // Read before cbd_d is reused; case 0 below compares against this calendar time plus the
        // remaining weeks.
        long cbd_ms = calendarView.getDate();
        GregorianCalendar cbd_d = new GregorianCalendar();
        // set changes only the date fields, so the time of day stays at the moment cbd_d was
        // created and getTimeInMillis later carries it.
        cbd_d.set(year, month, date);
        // Adds 40 minus the first number in weeks: 30 gives 10 weeks ahead, 40 gives the picked
        // day, and 45 moves 5 weeks back.
        cbd_d.add(Calendar.WEEK_OF_MONTH, 40-hage_i);
        cbd.setText(getString(R.string.capt_cbd)+ ": "+ cbd_d.get(Calendar.YEAR)+ "/"+ (cbd_d.get(Calendar.MONTH)+1)+ "/"+cbd_d.get(Calendar.DAY_OF_MONTH));
        if (TextUtils.isEmpty(eage.getText()))
            return;
        if (!TextUtils.isDigitsOnly(eage.getText()))
            return;
        int eage_i;
        try {
            eage_i = Integer.parseInt(eage.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // Resets to the picked day so the month offset starts there and not from the result above.
        cbd_d.set(year, month, date);
        cbd_d.add(Calendar.MONTH, eage_i);
        tage.setText(getString(R.string.capt_tage)+ ": "+ cbd_d.get(Calendar.YEAR)+ "/"+ (cbd_d.get(Calendar.MONTH)+1)+ "/"+cbd_d.get(Calendar.DAY_OF_MONTH));
            // The selected mode decides whether the remaining weeks are added to the target date
            // A position outside 0 to 2, such as -1 with nothing selected, matches no case and leaves
            // the date at the month offset.
            switch (scspn.getSelectedItemPosition()){
                // Adds the weeks only when the calendar time plus those weeks lies after the month
                // target. With 1 month, 36 gives 4 weeks (28 days), usually not later than a month
                // on, so nothing is added. 30 gives 10 weeks, which are added on top of the month.
                case 0: {
                    if (cbd_ms+((40-hage_i)*DateUtils.WEEK_IN_MILLIS)>cbd_d.getTimeInMillis())
                        cbd_d.add(Calendar.WEEK_OF_MONTH, 40-hage_i);
                    break;
                }
                case 1: {
                    // From 24 months on, and from 12 months when the first number is at least 32,
                    // the target stays at the month offset; 31 with 12 months still gets 9 weeks
                    // added.
                    if (eage_i>=24) break;
                    if (hage_i>=32&&eage_i>=12) break;
                    cbd_d.add(Calendar.WEEK_OF_MONTH, 40-hage_i);
                    break;
                }
                case 2: {
                    // Always adds the remaining weeks to the month target.
                    cbd_d.add(Calendar.WEEK_OF_MONTH, 40-hage_i);
                    break;
                }
            }
            // Reached only when both numbers parsed, so this label keeps its old text while the
            // second field is empty or invalid.
            cage.setText(getString(R.string.capt_cage)+ ": "+ cbd_d.get(Calendar.YEAR)+ "/"+ (cbd_d.get(Calendar.MONTH)+1)+ "/"+cbd_d.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        calendarView = findViewById(R.id.calendarView);
        hage = findViewById(R.id.hage);
        eage = findViewById(R.id.eage);
        cbd = findViewById(R.id.cbd);
        cage = findViewById(R.id.cage);
        tage = findViewById(R.id.tage);
        scspn = findViewById(R.id.scspn);

        // Seeds the picked day from the calendar's initial date, so updateDates has a day before
        // the first change.
        GregorianCalendar cbd_d = new GregorianCalendar();
        cbd_d.setTimeInMillis(calendarView.getDate());
        year = cbd_d.get(Calendar.YEAR);
        month = cbd_d.get(Calendar.MONTH);
        date = cbd_d.get(Calendar.DAY_OF_MONTH);

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView
                                                    calendarView, int i, int i1, int i2) {
                    // i1 is the zero-based month, matching Calendar.MONTH.
                    year = i;
                    month = i1;
                    date = i2;
                    updateDates();
                }
        });

        hage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes on every keystroke; input that is empty or not a plain number is
                // ignored inside updateDates.
                updateDates();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        eage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDates();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        scspn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                updateDates();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Also recomputes when the selection is cleared.
                updateDates();
            }
        });
    }
}
