/*
 * Gives the whole process one lazily created f.b through a synchronized accessor, and a Settings
 * instance through the static singleton a.
 */
package com.startapp.networkTest;

/**
 * Holds the one shared time keeper (f.b) and the settings it reads as c_2.a.b.
 */
public class c_2 {
    public static final c_2 a = new c_2();
    public final Settings b = new Settings();

    /**
     * Stays null until the first b() call; tests set it back to null by reflection so that each
     * one gets a fresh keeper.
     */
    private static com.startapp.networkTest.f.b c;

    /**
     * The shared time keeper, made (and its first sync started) on the first call.
     */
    public static synchronized com.startapp.networkTest.f.b b() {
        if (c == null) {
            c = new com.startapp.networkTest.f.b();
        }
        return c;
    }

    public static class Settings {
        //sync the time with an NTP server
        public boolean NTP_SYNC_ENABLED = true;
    }
}
