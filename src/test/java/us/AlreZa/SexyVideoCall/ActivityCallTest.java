/*
 * Tests ActivityCall under Robolectric. setUp registers media info for the default ringtone,
 * collects every MediaPlayer created, stores a caller name and raises the ring volume. start()
 * writes a call object to the file "Call 3" and launches the activity with that number. The tests
 * then check the name, ringing, vibration, the answer and end flows, the call timer and the Cams
 * preview.
 */
package us.AlreZa.SexyVideoCall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityCallTest {
    private Application app;
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers the default ringtone URI with a 5000 ms duration and no preparation delay, so
        // ShadowMediaPlayer accepts it as a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Every player the activity creates is added to players; ringtone() assumes the first one
        // is the ringtone.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        // Seeds the name key that ActivitySettings also writes, for runs that have no call file.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("vfvsfef", "Anna").commit();
        //the phone is not silent
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    private ActivityController<ActivityCall> start(boolean sound, boolean vibration) throws Exception {
        // Same storage format as ActivitySettingsTest reads back: one serialized Yjnthsr in a
        // private file named "Call " plus the number passed as the "call" extra.
        ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("Call 3", Context.MODE_PRIVATE));
        out.writeObject(new Yjnthsr("Anna", "Anna", "", sound, vibration, true, 0L));
        out.close();
        // setup() runs create, start, post-create and resume and makes the activity visible, so
        // ringing has already started when it returns.
        return Robolectric.buildActivity(ActivityCall.class, new Intent(app, ActivityCall.class).putExtra("call", 3)).setup();
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    private ShadowMediaPlayer ringtone() {
        return shadowOf(players.get(0));
    }

    @Test
    public void showsNameAndRingsAsTheCallObjectSays() throws Exception {
        ActivityCall activity = start(true, false).get();
        assertEquals("Anna", ((TextView) activity.findViewById(R.id.rytty)).getText().toString());
        assertEquals("Anna", ((TextView) activity.findViewById(R.id.yhyhyaf)).getText().toString());
        // sound true is expected to start a looping player on the ring stream, and vibration false
        // to leave the vibrator idle.
        assertEquals(ShadowMediaPlayer.State.STARTED, ringtone().getState());
        assertTrue(players.get(0).isLooping());
        assertEquals(AudioManager.STREAM_RING, ringtone().getTheAudioStreamType());
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void withoutCallObjectPreferencesDecide() {
        // There is no file "Call 9", so the stored preferences decide; only the name is set, and
        // the test expects both ringing and vibration.
        Robolectric.buildActivity(ActivityCall.class, new Intent(app, ActivityCall.class).putExtra("call", 9)).setup();
        assertEquals(ShadowMediaPlayer.State.STARTED, ringtone().getState());
        assertTrue(vibrator().isVibrating());
        // The pattern waits 0 ms, vibrates 300 and pauses 300; repeat index 0 loops it from the
        // start.
        assertArrayEquals(new long[]{0, 300, 300}, vibrator().getPattern());
        assertEquals(0, vibrator().getRepeat());
    }

    @Test
    public void answerStopsRingingSwapsViewsAndCountsTime() throws Exception {
        ActivityCall activity = start(true, true).get();
        // The tests treat R.id.eahf as the answer button.
        activity.findViewById(R.id.eahf).performClick();

        // After the answer, the player is expected to be released (END) and the vibration
        // cancelled.
        assertEquals(ShadowMediaPlayer.State.END, ringtone().getState());
        assertTrue(vibrator().isCancelled());
        // isShown also needs every ancestor to be visible, so these loops check that the ringing
        // views are gone and the call views are really on screen.
        for (int id : new int[]{R.id.awwfgt, R.id.rytty, R.id.hy, R.id.eahf}) {
            assertFalse(activity.findViewById(id).isShown());
        }
        for (int id : new int[]{R.id.bdydydyd, R.id.vvs, R.id.yhyhyaf, R.id.tgtgt, R.id.juuju, R.id.hwwhwhw}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.bdydydyd));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The URI ends with the raw resource id, as an android.resource URI built from
        // R.raw.cfdsrg does.
        assertTrue(video.getVideoURIString().endsWith("/" + R.raw.cfdsrg));

        TextView timer = activity.findViewById(R.id.vvs);
        // The timer is driven by the main looper and shows mm:ss: after 1 s it reads 00:01, and
        // after 1 + 74 = 75 s it reads 01:15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", timer.getText().toString());
        //a tick a second
        for (int i = 0; i < 74; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("01:15", timer.getText().toString());
    }

    @Test
    public void cameraViewPreviewsFrontCameraWhileItsSurfaceExists() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Back camera at 0 and front camera at 1, so opening 1 shows that Cams looked for the
        // front camera instead of taking the first.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);

        Cams cams = start(false, false).get().findViewById(R.id.tgtgt);
        SurfaceHolder holder = cams.getHolder();
        // Called directly; the private camera field is then read by reflection to reach its
        // shadow.
        cams.surfaceCreated(holder);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(cams, "camera"));
        assertTrue(camera.isPreviewing());
        assertEquals(holder, camera.getPreviewDisplay());

        // The release sets the field to null, so the shadow captured above is the only handle left
        // to check.
        cams.surfaceDestroyed(holder);
        assertTrue(camera.isReleased());
    }

    @Test
    public void endButtonVideoEndAndPauseCloseOrSilence() throws Exception {
        ActivityController<ActivityCall> controller = start(true, true);
        // Pausing while the phone rings is expected to stop both the ringtone and the vibration.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, ringtone().getState());
        assertTrue(vibrator().isCancelled());

        ActivityCall activity = controller.resume().get();
        // Answer first; then R.id.hwwhwhw, one of the views shown only after the answer, is
        // expected to finish the activity.
        activity.findViewById(R.id.eahf).performClick();
        activity.findViewById(R.id.hwwhwhw).performClick();
        assertTrue(activity.isFinishing());
        //the call timer stops with the screen
        controller.pause().stop().destroy();
        // Two more seconds on the looper leave the timer at 00:00, which shows that no tick ran
        // after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.vvs)).getText().toString());

        activity = start(false, false).get();
        activity.findViewById(R.id.eahf).performClick();
        // Fires the answered video's completion listener by hand; completion is expected to finish
        // the activity too.
        shadowOf((VideoView) activity.findViewById(R.id.bdydydyd)).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }
}
