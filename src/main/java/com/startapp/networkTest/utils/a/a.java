/*
 * Plain holder that c.a(long) fills; the values are Calendar's except that the month is shifted to
 * start at 1.
 */
package com.startapp.networkTest.utils.a;

/**
 * A time in the device's zone broken into fields: a year, b month (1 to 12), c day, d hour
 * (0 to 23), e minute, f second, g millisecond.
 */
public class a {
    public int a, b, c, d, e, f, g;
}
