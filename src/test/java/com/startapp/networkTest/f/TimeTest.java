/*
 * Tests f.b under Robolectric against an SNTP responder thread on loopback. setUp resets the
 * shared keeper, runs AsyncTask work inline and points a's server property at the responder, whose
 * answers are shaped by offset and fixedTime. The tests move time with ShadowSystemClock and idle
 * the main looper so that sync results arrive. They then check the source, drift and extrapolated
 * time that b reports.
 */
package com.startapp.networkTest.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.startapp.networkTest.c_2;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TimeTest {
    private static final long HOUR = 3600000L;

    private final TimeZone zone = TimeZone.getDefault();
    private DatagramSocket responder;
    private final AtomicInteger requests = new AtomicInteger();
    //what the responder answers: null refuses, else the server's time less the real time
    private volatile Long offset;
    //answers this fixed time when set
    private volatile long fixedTime;

    @Before
    public void setUp() throws Exception {
        //each test gets its own shared time keeper, whose sync tasks run at once
        ReflectionHelpers.setStaticField(c_2.class, "c", null);
        // Runs AsyncTask background work on the calling thread, so a sync request finishes before
        // the call that started it returns, with no waiting on a worker thread.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });

        //a small SNTP server on this machine
        responder = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // Port 0 above lets the system pick a free port; the property redirects a's requests
        // there, and tearDown clears it.
        System.setProperty(a.SERVER_PROPERTY, "127.0.0.1:" + responder.getLocalPort());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[48];
                try {
                    while (true) {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        responder.receive(packet);
                        requests.incrementAndGet();
                        // 0x24 puts mode 4 (server) in the low three bits, which a requires;
                        // stratum is 1 when offset is set and 0 otherwise, which a rejects as a
                        // refusal.
                        buffer[0] = 0x24;
                        buffer[1] = (byte) (offset == null ? 0 : 1);
                        // fixedTime, when non-zero, replaces the real clock plus offset as the
                        // answered time.
                        long time = fixedTime != 0 ? fixedTime : System.currentTimeMillis() + (offset == null ? 0 : offset);
                        // Example: time = 1500 ms gives seconds = 1 + 2208988800 = 2208988801 and
                        // fraction = 500 * 2^32 / 1000 = 2147483648, which a turns back into 1500
                        // ms.
                        long seconds = time / 1000 + 2208988800L;
                        long fraction = (time % 1000) * 0x100000000L / 1000;
                        for (int i = 0; i < 4; i++) {
                            // Writes both 32-bit values big-endian; each byte cast keeps the low 8
                            // bits of its shift.
                            buffer[40 + i] = (byte) (seconds >> (24 - 8 * i));
                            buffer[44 + i] = (byte) (fraction >> (24 - 8 * i));
                        }
                        responder.send(new DatagramPacket(buffer, 48, packet.getSocketAddress()));
                    }
                } catch (Exception closed) {
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void tearDown() {
        // Closing the socket makes the blocked receive throw, which ends the responder loop; the
        // thread is also a daemon, so it cannot keep the JVM running.
        responder.close();
        System.clearProperty(a.SERVER_PROPERTY);
        // TimeZone.setDefault is global to the JVM, so the zone one test changed must be restored
        // for the tests that follow.
        TimeZone.setDefault(zone);
    }

    /**
     * Gets the shared keeper, creating it on the first call, and drains the main looper so
     * anything the sync posted there has run before the asserts.
     */
    private b sync() {
        b keeper = c_2.b();
        shadowOf(Looper.getMainLooper()).idle();
        return keeper;
    }

    @Test
    public void unsyncedGivesDeviceTimeAndFields() throws Exception {
        // Kolkata is UTC+5:30, a fractional offset, so the assert checks 5.5 and not a whole hour.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // offset is null, so the responder answers stratum 0, a rejects the answer and the sync
        // fails.
        sync();
        long before = System.currentTimeMillis();
        TimeInfo info = b.a();
        assertEquals(TimeSources.Device, info.TimeSource);
        assertFalse(info.IsSynced);
        // No sync succeeded, so the timestamp must fall between two readings of the real clock
        // taken around the call.
        assertTrue(info.TimestampMillis >= before && info.TimestampMillis <= System.currentTimeMillis());
        assertEquals(5.5f, info.TimestampOffset, 0.0f);
        assertEquals(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", info.year, info.month, info.day,
                info.hour, info.minute, info.second), info.TimestampTableau);
        // Parsing the ISO string back must give the same millis, which also checks the zone offset
        // written into it.
        assertEquals(info.TimestampMillis, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(info.TimestampDateTime).getTime());
        assertEquals(info.TimestampMillis % 1000, info.millisecond);
        assertTrue(Math.abs(b.b() - System.currentTimeMillis()) < 1000);
    }

    @Test
    public void ntpSyncGivesServerTimeExtrapolated() {
        // The server runs one hour ahead, so the drift expected below is -HOUR, with 2 s of slack
        // for the round trip and scheduling.
        offset = HOUR;
        sync();
        TimeInfo info = b.a();
        assertEquals(TimeSources.NTP, info.TimeSource);
        assertTrue(info.IsSynced);
        assertEquals(-HOUR, info.DeviceDriftMillis, 2000);
        // Moves only Robolectric's clock; the asserts expect b.b() and MillisSinceLastSync to move
        // by exactly the 5000 ms advanced, not by wall-clock time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertEquals(info.TimestampMillis + 5000, b.b());
        assertEquals(5000, b.a().MillisSinceLastSync);
    }

    @Test
    public void resultOutOfRangeIsDropped() {
        //2010-01-01
        fixedTime = 1262304000000L;
        // fixedTime sets the answered time, a valid reply but one far in the past; offset only
        // makes stratum 1, and the test expects exactly one request and device time as the result.
        offset = 0L;
        sync();
        assertEquals(1, requests.get());
        assertEquals(TimeSources.Device, b.a().TimeSource);
    }

    @Test
    public void failedSyncIsNotRepeatedWithin30Seconds() {
        // offset is still null, so this first sync is refused and counts as one request.
        sync();
        assertEquals(1, requests.get());
        // 20 s after the failure, the test expects neither a() nor b() to send a new request.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        b.a();
        b.b();
        assertEquals(1, requests.get());

        offset = 0L;
        // Now 31 s after the failure, past the 30 s named in the test, and offset makes the
        // responder accept, so b.b() should send a second request.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        b.b();
        // Drains what the second sync posted before the source is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, requests.get());
        assertEquals(TimeSources.NTP, b.a().TimeSource);
    }

    @Test
    public void newerGpsPairWins() {
        offset = 0L;
        b keeper = sync();
        // Far from the responder's time, so the asserts can tell whether the GPS time or the NTP
        // time won.
        long gpsTime = 1900000000000L;
        // keeper.a, b_3 and c_3 are set directly; the asserts then show which combination makes
        // GPS the source.
        keeper.a = true;
        //taken before the NTP sync: NTP stays
        keeper.b_3 = 0;
        keeper.c_3 = gpsTime;
        assertEquals(TimeSources.NTP, b.a().TimeSource);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // b_3 now holds an elapsed-realtime reading taken 10 s after the sync; 2 s later, both a()
        // and b() are expected to give gpsTime + 2000.
        keeper.b_3 = SystemClock.elapsedRealtime();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        TimeInfo info = b.a();
        assertEquals(TimeSources.GPS, info.TimeSource);
        assertEquals(gpsTime + 2000, info.TimestampMillis);
        assertEquals(gpsTime + 2000, b.b());
    }
}
