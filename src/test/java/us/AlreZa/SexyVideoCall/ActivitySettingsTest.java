/*
 * Tests ActivitySettings. setUp builds the screen and idles it, then the tests press the next
 * button (R.id.qqqedq). They check the preferences and the numbered "Call N" files it writes, the
 * camera permission request, and whether ActivityCall starts at once or by an alarm that goes
 * through Ypgo.
 */
package us.AlreZa.SexyVideoCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {
    private Application app;
    private ActivitySettings activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // Runs anything the activity posted during setup before the tests inspect it.
        shadowOf(Looper.getMainLooper()).idle();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private void grantCamera() {
        // Without this grant, next() asks for CAMERA and starts no call, as
        // nextAsksForCameraAndCallsOnlyOnceGranted shows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    private void next() {
        activity.findViewById(R.id.qqqedq).performClick();
    }

    /**
     * Reads a file back the way ActivityCallTest writes it: one serialized Yjnthsr.
     */
    private Yjnthsr readCall(int n) throws Exception {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(app.getFileStreamPath("Call " + n)));
        Yjnthsr call = (Yjnthsr) in.readObject();
        in.close();
        return call;
    }

    @Test
    public void opensWithFieldsCheckBoxesAndDelays() {
        assertEquals("", ((EditText) activity.findViewById(R.id.qqqdqsq)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.qqqdw)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.qhty)).isChecked());
        Spinner delays = activity.findViewById(R.id.awawawaw);
        // Six delay choices; the labels at 0 and 5 mark the ends, and pickedDelayIsStoredInSeconds
        // maps each one to seconds.
        assertEquals(6, delays.getCount());
        assertEquals("Call now", delays.getItemAtPosition(0));
        assertEquals("10 min. delay", delays.getItemAtPosition(5));
    }

    @Test
    public void pickedDelayIsStoredInSeconds() {
        Spinner delays = activity.findViewById(R.id.awawawaw);
        long[] seconds = {0, 10, 30, 60, 300, 600};
        // Goes from the last item down, so each setSelection is a change; selecting the item that
        // is already selected would not fire the listener.
        for (int i = seconds.length - 1; i >= 0; i--) {
            delays.setSelection(i);
            // Lets the selection callback run before the preference is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The default of -1 makes a missing key fail instead of passing as 0.
            assertEquals(seconds[i], prefs.getLong("juuy", -1));
        }
    }

    @Test
    public void nextSavesNameFlagsAndNumberedCallObject() throws Exception {
        grantCamera();
        ((CheckBox) activity.findViewById(R.id.qqqdw)).setChecked(false);
        // With the name field empty, the asserts expect the default name in both name keys,
        // "thnggrg" false after qqqdw was unchecked, and the counter "rfvfertg" at 1, which names
        // the file Call 1.
        next();
        assertEquals("SEXY GIRL", prefs.getString("vfvsfef", null));
        assertEquals("SEXY GIRL", prefs.getString("vfvaefdee", null));
        assertFalse(prefs.getBoolean("thnggrg", true));
        assertTrue(prefs.getBoolean("cddcbfbe", false));
        assertEquals(1, prefs.getInt("rfvfertg", 0));
        Yjnthsr first = readCall(1);
        assertFalse(first.isVibration());
        assertTrue(first.isSound());

        ((EditText) activity.findViewById(R.id.qqqdqsq)).setText("Anna");
        ((CheckBox) activity.findViewById(R.id.qqqdw)).setChecked(true);
        // The counter rises with each press, so this one writes Call 2 with the new name and with
        // vibration on again.
        next();
        assertEquals("Anna", prefs.getString("vfvsfef", null));
        assertEquals("Anna", prefs.getString("vfvaefdee", null));
        assertEquals(2, prefs.getInt("rfvfertg", 0));
        assertTrue(readCall(2).isVibration());
    }

    @Test
    public void nextAsksForCameraAndCallsOnlyOnceGranted() {
        next();
        // Request code 1 is the code this test passes back to onRequestPermissionsResult below.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        //the permission dialog
        shadowOf(activity).getNextStartedActivity();

        //refused: no call
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing and writes no call file.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(app.getFileStreamPath("Call 1").exists());

        grantCamera();
        // grantCamera runs before the callback, so the result array and the app's permission state
        // agree.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ActivityCall.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callNowStartsCallScreenWithCallNumber() {
        grantCamera();
        next();
        // Delay 0 ("Call now") starts the call screen at once, carrying the new call number.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityCall.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("call", 0));
    }

    @Test
    public void delaySetsExactAlarmForYpgoAndGoesHome() {
        grantCamera();
        ((Spinner) activity.findViewById(R.id.awawawaw)).setSelection(1);
        // Lets the selection callback store 10 s in "juuy" before next() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        long before = System.currentTimeMillis();
        next();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // RTC_WAKEUP counts in wall-clock time, so the trigger must fall 10 s after the clock
        // readings taken around next().
        assertTrue(alarm.getTriggerAtMs() >= before + 10000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 10000);
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's PendingIntent targets the service Ypgo, not ActivityCall directly.
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(Ypgo.class.getName(), service.getComponent().getClassName());
        assertEquals(1, service.getIntExtra("call", 0));
        // After scheduling, the settings screen sends the user to the home screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        //the alarm fires: Ypgo starts the call in a task of its own
        Ypgo ypgo = Robolectric.buildService(Ypgo.class, service).create().startCommand(0, 1).get();
        Intent call = shadowOf(ypgo).getNextStartedActivity();
        assertEquals(ActivityCall.class.getName(), call.getComponent().getClassName());
        assertEquals(1, call.getIntExtra("call", 0));
        assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(ypgo).isStoppedBySelf());

        //a value above 600 s is the call time itself
        prefs.edit().putLong("juuy", before + 3600000L).commit();
        // The stored value is an absolute time one hour ahead, so the alarm is expected exactly
        // then, and this second press uses call number 2.
        next();
        alarm = alarms.getNextScheduledAlarm();
        assertEquals(before + 3600000L, alarm.getTriggerAtMs());
        assertEquals(2, shadowOf(alarm.operation).getSavedIntent().getIntExtra("call", 0));
    }

    @Test
    public void adChainShowsNothingAndBackCloses() {
        ((CheckBox) activity.findViewById(R.id.qhty)).setChecked(false);
        // After qhty is unchecked the screen stays open; pressing back then finishes it.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
