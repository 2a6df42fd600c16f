/*
 * Turns epoch millis into text or calendar fields in the JVM's default time zone, building a new
 * formatter or Calendar on every call.
 */
package com.startapp.networkTest.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting in the device's zone.
 */
public class c {

    /**
     * "yyyy-MM-dd HH:mm:ss" for Tableau, else "yyyy-MM-dd'T'HH:mm:ss.SSSZ".
     */
    public static String a(long millis, boolean tableau) {
        // A new SimpleDateFormat on each call means no instance of that non-thread-safe class is
        // shared; Locale.US keeps the digits ASCII, and Z writes the zone as +hhmm, for example
        // +0530 in Asia/Kolkata.
        SimpleDateFormat format = new SimpleDateFormat(tableau ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        return format.format(new Date(millis));
    }

    public static com.startapp.networkTest.utils.a.a a(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        com.startapp.networkTest.utils.a.a fields = new com.startapp.networkTest.utils.a.a();
        fields.a = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January (0) is stored as 1.
        fields.b = calendar.get(Calendar.MONTH) + 1;
        fields.c = calendar.get(Calendar.DAY_OF_MONTH);
        fields.d = calendar.get(Calendar.HOUR_OF_DAY);
        fields.e = calendar.get(Calendar.MINUTE);
        fields.f = calendar.get(Calendar.SECOND);
        fields.g = calendar.get(Calendar.MILLISECOND);
        return fields;
    }
}
