/*
 * Plain data holder that f.b fills: the timestamp as millis, as two formatted strings and as
 * calendar fields, plus whether, how and how long ago the clock was synced.
 */
package com.startapp.networkTest.data;

import com.startapp.networkTest.enums.TimeSources;

/**
 * A point in time as f.b gives it, with where it came from.
 */
public class TimeInfo {
    public boolean IsSynced;
    public TimeSources TimeSource;
    public long DeviceDriftMillis, MillisSinceLastSync, TimestampMillis;
    public String TimestampTableau, TimestampDateTime;
    //offset of the device's zone in hours
    public float TimestampOffset;
    public int year, month, day, hour, minute, second, millisecond;
}
