/*
 * Formats an epoch-millisecond timestamp as a 24-hour HH:mm:ss string in the default time zone,
 * dropping the date.
 */
package com.yx.contacts;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
	  public static String formatTime(long time) {
	        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	        Date dat = new Date(time);
	        String str = sdf.format(dat);
	        return str;
	    }
}
