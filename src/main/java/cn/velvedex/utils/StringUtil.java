package cn.velvedex.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * String checks, lenient number parsing, rounding and the app's "yyyy-MM-dd" date texts.
 */
public class StringUtil {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * An empty or malformed text counts as 0; this never throws.
     */
    public static int toInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double toDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static float toFloat(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Rounds half up to scale decimal places, e.g. round(6.999, 2) is 7.0.
     */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String getDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(date);
    }

    /**
     * Brings a date text from the server ("2016-3-5", "2016-03-05 12:30") to "yyyy-MM-dd"; a text
     * that is no date comes back as it is.
     */
    public static String getDate(String date) {
        if (isEmpty(date)) {
            return date;
        }
        try {
            return getDate(new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date.trim()));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Today, moved back by the given number of months.
     */
    public static Date getPreMonthdate(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTime();
    }

    /**
     * Fills the format string resource stringRes with value.
     */
    public static String replaceformatString(Context context, int stringRes, String value) {
        return String.format(context.getResources().getString(stringRes), value);
    }
}
