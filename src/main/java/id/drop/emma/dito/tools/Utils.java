package id.drop.emma.dito.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.core.content.ContextCompat;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import id.drop.emma.dito.R;

public class Utils {

    public static String getDateStringFromMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when the date does not match the pattern.
     */
    public static long convertTimeToMillis(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The calendar keeps the current time when the date does not match the pattern.
     */
    public static Calendar convertStringToCalendar(String date, String pattern) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat(pattern).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Day and month names come out in English (Locale.US), ready for translateDayOfWeek and
     * translateMonth.
     */
    public static String convertCalendarToString(Calendar cal, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(cal.getTime());
    }

    /**
     * English (Locale.US) day name to Indonesian. Any other text is returned as it is.
     */
    public static String translateDayOfWeek(String day) {
        switch (day) {
            case "Monday":
                return "Senin";
            case "Tuesday":
                return "Selasa";
            case "Wednesday":
                return "Rabu";
            case "Thursday":
                return "Kamis";
            case "Friday":
                return "Jumat";
            case "Saturday":
                return "Sabtu";
            case "Sunday":
                return "Minggu";
            default:
                return day;
        }
    }

    /**
     * English (Locale.US) month name to Indonesian. Any other text is returned as it is.
     */
    public static String translateMonth(String month) {
        switch (month) {
            case "January":
                return "Januari";
            case "February":
                return "Februari";
            case "March":
                return "Maret";
            case "May":
                return "Mei";
            case "June":
                return "Juni";
            case "July":
                return "Juli";
            case "August":
                return "Agustus";
            case "October":
                return "Oktober";
            case "December":
                return "Desember";
            default:
                return month;
        }
    }

    /**
     * Rupiah with a dot as thousands separator, e.g. 10000 gives "Rp 10.000".
     */
    public static String getRpFormat(int value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setGroupingSeparator('.');
        return "Rp " + new DecimalFormat("#,##0", symbols).format(value);
    }

    /**
     * A bill period "yyyyMM", e.g. "202003", gives "Maret 2020".
     */
    public static String getMonthAndYearFromBillFazzFormat(String period) {
        int month = Integer.parseInt(period.substring(4, 6));
        return translateMonth(new DateFormatSymbols(Locale.US).getMonths()[month - 1]) + " " + period.substring(0, 4);
    }

    /**
     * "PENDING" gives "Pending"; every word gets an upper-case first letter and lower-case rest.
     */
    public static String capitalizeFirstLetters(String text) {
        StringBuilder result = new StringBuilder();
        for (String word : text.split(" ")) {
            if (result.length() > 0) {
                result.append(" ");
            }
            if (word.length() > 0) {
                result.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
            }
        }
        return result.toString();
    }

    /**
     * Label and colour ("#RRGGBB") of a report status: 0 waits for verification, 1 is verified,
     * 2 is being handled, 3 and above is finished.
     */
    public static String[] getStatusDetailByID(int status, Context context) {
        String label;
        int colorId;
        if (status >= 3) {
            label = "Selesai";
            colorId = R.color.report_done;
        } else if (status == 2) {
            label = "Dalam Proses";
            colorId = R.color.report_process;
        } else if (status == 1) {
            label = "Terverifikasi";
            colorId = R.color.report_verif;
        } else {
            label = "Menunggu Verifikasi";
            colorId = R.color.report_verif;
        }
        String color = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, colorId));
        return new String[]{label, color};
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Animates the view open from zero height to its full height.
     */
    public static void expand(final View v) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(300);
        v.startAnimation(a);
    }

    /**
     * Animates the view closed to zero height, then hides it.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(300);
        v.startAnimation(a);
    }
}
