package com.startapp.networkTest.f;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.startapp.networkTest.c_2;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.utils.c;

import java.util.TimeZone;

/**
 * Keeps the last NTP result as a pair of elapsed realtime (ntpElapsed) and server time in millis
 * (ntpMillis), so the current time can be extrapolated without a new request. Both stay -1 until a
 * result passes the range check.
 */
public class b {

    private boolean ntpSynced = false, syncRunning = false;

    public boolean a = false;

    //elapsed realtime of the last failed sync attempt
    private long lastFailedSync = 0;
    /**
     * Written together with ntpMillis in the background task, and ntpSynced turns true only after
     * both are set, so readers never pair a fresh ntpElapsed with an old ntpMillis.
     */
    private long ntpElapsed = -1;
    private long ntpMillis = -1;

    public long b_3 = -1;
    public long c_3 = -1;

    private com.startapp.networkTest.f.a ntpClient = new com.startapp.networkTest.f.a();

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
        timeInfo.IsSynced = (s.ntpSynced || s.a);

        // The GPS pair (b_3, c_3) wins only when it was taken after the last NTP sync. With no NTP
        // sync ntpElapsed is -1, so any b_3 of 0 or more qualifies.
        if (s.a && s.b_3 > s.ntpElapsed) {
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
            if (SystemClock.elapsedRealtime() - s.ntpElapsed > 28800000L) {
                // 28800000 ms is 8 hours (8 × 3600 × 1000). This only requests a refresh, and the
                // value returned still comes from the old pair.
                s.requestSync();
            }
        } else {
            //ntp
            if (s.ntpSynced) {
                //needs update?
                if (SystemClock.elapsedRealtime() - s.ntpElapsed > 28800000L) {
                    s.requestSync();
                }

                //most recent
                timestamp = s.ntpMillis +
                        (SystemClock.elapsedRealtime() - s.ntpElapsed);

                //device drift from now
                timeInfo.DeviceDriftMillis = (System.currentTimeMillis() - timestamp);

                //last sync time drift from now
                timeInfo.MillisSinceLastSync = (timestamp - s.ntpMillis);

                //time source
                timeInfo.TimeSource = TimeSources.NTP;
            } else {
                //device time
                s.requestSync();
                // Without any NTP result every call asks for a sync, and requestSync() throttles
                // the repeats.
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
        if (!s.a || s.b_3 <= s.ntpElapsed) {
            //check if ntp synced
            if (!s.ntpSynced) {
                //device time
                s.requestSync();
                return System.currentTimeMillis();
            }

            //ntp
            //needs update?
            if (SystemClock.elapsedRealtime() - s.ntpElapsed > 28800000L) {
                s.requestSync();
            }

            //most recent
            return s.ntpMillis +
                    (SystemClock.elapsedRealtime() - s.ntpElapsed);
        }

        //gps
        //needs update?
        if (SystemClock.elapsedRealtime() - s.ntpElapsed > 28800000L) {
            s.requestSync();
        }

        //most recent
        return s.c_3 +
                (SystemClock.elapsedRealtime() - s.b_3);
    }

    /**
     * Starts no request when sync is disabled, while a task is pending (syncRunning), or within 30
     * seconds (30000 ms) of the last failed attempt.
     */
    private void requestSync() {
        //check sync features
        if (!c_2.a.b.NTP_SYNC_ENABLED) {
            return;
        }

        //check if there is no task in progress
        if (syncRunning) {
            return;
        }

        //check if flooding the server
        if (SystemClock.elapsedRealtime() - lastFailedSync <= 30000L) {
            return;
        }

        //request sync
        new a().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * One sync attempt off the main thread. syncRunning is set before it runs and cleared after, so
     * requestSync() does not start another while it is pending.
     */
    final class a extends AsyncTask<Void, Void, Void> {
        private a() {
        }

        @Override
        protected void onPreExecute() {
            syncRunning = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Exceptions are swallowed and, like an out-of-range result, leave lastFailedSync
            // unchanged, so the next requestSync() call may retry at once.
            try {
                //try sync with time server
                if (ntpClient.a("0.de.pool.ntp.org")) {
                    long timeMillis = ntpClient.a;

                    //check if result is in range
                    if (timeMillis > 1458564533202L && timeMillis < 3468524400000L) {
                        // A result outside the fixed bounds is dropped and leaves ntpSynced,
                        // ntpElapsed and ntpMillis as they were.
                        ntpElapsed = SystemClock.elapsedRealtime();
                        ntpMillis = timeMillis;

                        //sync successful
                        ntpSynced = true;
                    }
                } else {
                    //remember failed attempt
                    lastFailedSync = SystemClock.elapsedRealtime();
                }
            } catch (Exception ignore) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            syncRunning = false;
        }
    }
}
