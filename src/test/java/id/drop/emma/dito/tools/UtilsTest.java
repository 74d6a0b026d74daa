/*
 * Pins the JVM default time zone to Asia/Jakarta around each test and checks the Utils helpers.
 * They parse server timestamps, format calendars and translate English day and month names to
 * Indonesian. They also format Rupiah amounts, turn bill periods and upper-case status into
 * display text, and map report status codes to a label and a colour.
 */
package id.drop.emma.dito.tools;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import id.drop.emma.dito.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Matches timestamps such as "2020-03-05T10:15:30+0700", with the zone offset at the end.
     */
    private static final String SERVER_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

    private TimeZone savedZone;

    /**
     * The default zone is global to the JVM, so it is saved here and put back in restoreTime,
     * which keeps other tests unaffected. Fixing it to UTC+7 makes formatted output the same on
     * any machine.
     */
    @Before
    public void useJakartaTime() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"));
    }

    @After
    public void restoreTime() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void parsesServerDatesWithTheirOffset() {
        // 10:15:30 at +0700 is 03:15:30 UTC. The same clock time at +0000 is seven hours later,
        // 25,200,000 ms. Text that does not parse gives 0.
        assertEquals(1583378130000L, Utils.convertTimeToMillis("2020-03-05T10:15:30+0700", SERVER_PATTERN));
        assertEquals(1583403330000L, Utils.convertTimeToMillis("2020-03-05T10:15:30+0000", SERVER_PATTERN));
        assertEquals(0L, Utils.convertTimeToMillis("not a date", SERVER_PATTERN));
    }

    @Test
    public void formatsCalendarsForTheHistoryRowAndTheTransferDeadline() {
        Calendar cal = Utils.convertStringToCalendar("2020-03-05T10:15:30+0700", SERVER_PATTERN);
        // English day name, so that translateDayOfWeek can turn it into Indonesian.
        assertEquals("Thursday 05/03/2020", Utils.convertCalendarToString(cal, "EEEE dd/MM/yyyy"));
        // Adding 24 hours keeps the time at 10:15 because the Jakarta zone has no daylight-saving
        // change.
        cal.add(Calendar.HOUR_OF_DAY, 24);
        assertEquals("10:15 06/03/2020", Utils.convertCalendarToString(cal, "HH:mm dd/MM/yyyy"));
    }

    @Test
    public void translatesEnglishDayAndMonthNamesToIndonesian() {
        String[] days = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        String[] hari = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};
        for (int i = 0; i < days.length; i++) {
            assertEquals(hari[i], Utils.translateDayOfWeek(days[i]));
        }
        String[] months = {"January", "February", "March", "April", "May", "June", "July", "August",
                "September", "October", "November", "December"};
        String[] bulan = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus",
                "September", "Oktober", "November", "Desember"};
        for (int i = 0; i < months.length; i++) {
            assertEquals(bulan[i], Utils.translateMonth(months[i]));
        }
    }

    @Test
    public void formatsRupiahWithDotThousands() {
        // Dots group thousands, so 1234567 gives "Rp 1.234.567", and amounts under 1000 have no
        // dot.
        assertEquals("Rp 0", Utils.getRpFormat(0));
        assertEquals("Rp 500", Utils.getRpFormat(500));
        assertEquals("Rp 10.000", Utils.getRpFormat(10000));
        assertEquals("Rp 1.234.567", Utils.getRpFormat(1234567));
    }

    @Test
    public void turnsBillPeriodAndStatusIntoDisplayText() {
        // The period is yyyyMM, so "202003" is March 2020, shown with the Indonesian month name.
        assertEquals("Maret 2020", Utils.getMonthAndYearFromBillFazzFormat("202003"));
        assertEquals("Desember 2019", Utils.getMonthAndYearFromBillFazzFormat("201912"));
        assertEquals("Pending", Utils.capitalizeFirstLetters("PENDING"));
    }

    @Test
    public void mapsReportStatusToLabelAndColour() {
        Context context = RuntimeEnvironment.getApplication();
        // Codes 0 and 1 share a colour, and codes 3 and 4 both read "Selesai".
        assertStatus(context, 0, "Menunggu Verifikasi", R.color.report_verif);
        assertStatus(context, 1, "Terverifikasi", R.color.report_verif);
        assertStatus(context, 2, "Dalam Proses", R.color.report_process);
        assertStatus(context, 3, "Selesai", R.color.report_done);
        assertStatus(context, 4, "Selesai", R.color.report_done);
    }

    /**
     * detail[0] is the label and detail[1] the colour text. Parsing that text and comparing it
     * with the resource colour checks its value as well as its format.
     */
    private static void assertStatus(Context context, int status, String label, int colorId) {
        String[] detail = Utils.getStatusDetailByID(status, context);
        assertEquals(label, detail[0]);
        // "#RRGGBB" that Color.parseColor reads back as the resource colour.
        assertTrue(detail[1].matches("#[0-9A-F]{6}"));
        assertEquals(ContextCompat.getColor(context, colorId), Color.parseColor(detail[1]));
    }
}
