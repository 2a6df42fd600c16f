package com.startapp.networkTest.f;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.startapp.networkTest.c_2;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.utils.c;

import java.util.TimeZone;

/**
 * Keeps the last NTP result as a pair of elapsed realtime (h) and server time in millis (i), so
 * the current time can be extrapolated without a new request. Both stay -1 until a result passes
 * the range check.
 */
public class b {

    private boolean f = false, e = false;

    public boolean a = false;

    //elapsed realtime of the last failed sync attempt
    private long g = 0;
    /**
     * Written together with i in the background task, and f turns true only after both are set, so
     * readers never pair a fresh h with an old i.
     */
    private long h = -1;
    private long i = -1;

    public long b_3 = -1;
    public long c_3 = -1;

    private com.startapp.networkTest.f.a j = new com.startapp.networkTest.f.a();

    public b() {
        //check sync features
        if (!c_2.a.b.NTP_SYNC_ENABLED) {
            return;
        }

        //start first sync
        new a().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static TimeInfo a() {
        b s = c_2.b();
        TimeInfo timeInfo = new TimeInfo();
        long timestamp;

        //check if synced with NTP or GPS
        timeInfo.IsSynced = (s.f || s.a);

        // The GPS pair (b_3, c_3) wins only when it was taken after the last NTP sync. With no NTP
        // sync h is -1, so any b_3 of 0 or more qualifies.
        if (s.a && s.b_3 > s.h) {
            //gps
            //most recent
            timestamp = s.c_3 +
                    (SystemClock.elapsedRealtime() - s.b_3);

            //device drift from now
            timeInfo.DeviceDriftMillis = (System.currentTimeMillis() - timestamp);

            //last sync time drift from now
            timeInfo.MillisSinceLastSync = (timestamp - s.c_3);

            //time source
            timeInfo.TimeSource = TimeSources.GPS;

            //needs update?
            if (SystemClock.elapsedRealtime() - s.h > 28800000L) {
                // 28800000 ms is 8 hours (8 × 3600 × 1000). This only requests a refresh, and the
                // value returned still comes from the old pair.
                s.d();
            }
        } else {
            //ntp
            if (s.f) {
                //needs update?
                if (SystemClock.elapsedRealtime() - s.h > 28800000L) {
                    s.d();
                }

                //most recent
                timestamp = s.i +
                        (SystemClock.elapsedRealtime() - s.h);

                //device drift from now
                timeInfo.DeviceDriftMillis = (System.currentTimeMillis() - timestamp);

                //last sync time drift from now
                timeInfo.MillisSinceLastSync = (timestamp - s.i);

                //time source
                timeInfo.TimeSource = TimeSources.NTP;
            } else {
                //device time
                s.d();
                // Without any NTP result every call asks for a sync, and d() throttles the
                // repeats.
                timestamp = System.currentTimeMillis();

                //time source
                timeInfo.TimeSource = TimeSources.Device;
            }
        }

        //general properties
        timeInfo.TimestampTableau = c
                .a(timestamp, true);
        timeInfo.TimestampDateTime = c
                .a(timestamp, false);
        // Offset in hours, e.g. 19800000 ms becomes 5.5.
        timeInfo.TimestampOffset = TimeZone.getDefault().getOffset(timestamp) / 1000.0f / 60.0f / 60.0f;
        timeInfo.TimestampMillis = timestamp;

        com.startapp.networkTest.utils.a.a timeFields = c.a(timestamp);
        timeInfo.year = timeFields.a;
        timeInfo.month = timeFields.b;
        timeInfo.day = timeFields.c;
        timeInfo.hour = timeFields.d;
        timeInfo.minute = timeFields.e;
        timeInfo.second = timeFields.f;
        timeInfo.millisecond = timeFields.g;

        return timeInfo;
    }

    /**
     * Picks the source the same way as a(), but returns only the extrapolated millisecond
     * timestamp.
     */
    public static long b() {
        b s = c_2.b();

        //check if gps synced
        if (!s.a || s.b_3 <= s.h) {
            //check if ntp synced
            if (!s.f) {
                //device time
                s.d();
                return System.currentTimeMillis();
            }

            //ntp
            //needs update?
            if (SystemClock.elapsedRealtime() - s.h > 28800000L) {
                s.d();
            }

            //most recent
            return s.i +
                    (SystemClock.elapsedRealtime() - s.h);
        }

        //gps
        //needs update?
        if (SystemClock.elapsedRealtime() - s.h > 28800000L) {
            s.d();
        }

        //most recent
        return s.c_3 +
                (SystemClock.elapsedRealtime() - s.b_3);
    }

    /**
     * Starts no request when sync is disabled, while a task is pending (e), or within 30 seconds
     * (30000 ms) of the last failed attempt.
     */
    private void d() {
        //check sync features
        if (!c_2.a.b.NTP_SYNC_ENABLED) {
            return;
        }

        //check if there is no task in progress
        if (e) {
            return;
        }

        //check if flooding the server
        if (SystemClock.elapsedRealtime() - g <= 30000L) {
            return;
        }

        //request sync
        new a().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * One sync attempt off the main thread. e is set before it runs and cleared after, so d() does
     * not start another while it is pending.
     */
    final class a extends AsyncTask<Void, Void, Void> {
        private a() {
        }

        @Override
        protected void onPreExecute() {
            e = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Exceptions are swallowed and, like an out-of-range result, leave g unchanged, so the
            // next d() call may retry at once.
            try {
                //try sync with time server
                if (j.a("0.de.pool.ntp.org")) {
                    long timeMillis = j.a;

                    //check if result is in range
                    if (timeMillis > 1458564533202L && timeMillis < 3468524400000L) {
                        // A result outside the fixed bounds is dropped and leaves f, h and i as
                        // they were.
                        h = SystemClock.elapsedRealtime();
                        i = timeMillis;

                        //sync successful
                        f = true;
                    }
                } else {
                    //remember failed attempt
                    g = SystemClock.elapsedRealtime();
                }
            } catch (Exception ignore) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            e = false;
        }
    }
}
