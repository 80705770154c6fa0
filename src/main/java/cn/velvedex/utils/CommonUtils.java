package cn.velvedex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CommonUtils {
    private static final long FAST_CLICK_WINDOW = 1000;
    private static long lastClickTime;

    /**
     * True when called again within a second of the last call; the first call is always false.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (lastClickTime != 0 && time - lastClickTime < FAST_CLICK_WINDOW) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * The day dayOffset days from date, both as "yyyy-M-d" (e.g. "2016-3-1", -1 gives "2016-2-29").
     */
    public static String getDate(String date, int dayOffset) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            return date;
        }
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return format.format(calendar.getTime());
    }
}
