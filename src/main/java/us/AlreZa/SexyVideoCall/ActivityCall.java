package us.AlreZa.SexyVideoCall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Full-screen incoming call screen. It rings and vibrates until answered, then plays a bundled
 * video with a running mm:ss timer. Settings come from the object file named by the "call" extra,
 * or from preferences when that file can't be read.
 */
public class ActivityCall extends Activity {
    private Context context = this;
    private Vibrator vibrator;
    private VideoView vidView;
    TextView name, time;
    private ImageView callerPicture;
    LinearLayout controlsLayout;
    private boolean answered = false;
    Cams camView;
    private ImageView answerButton, endButton;
    TextView incomingLabel, callerLabel;
    int seconds = 0, minutes = 0;
    private SharedPreferences prefs;
    private boolean gotDataFromObject = false;
    private Yjnthsr callObject;
    private MediaPlayer mMediaPlayer;
    // Created with the activity on the UI thread, and emptied in onDestroy.
    private final Handler handler = new Handler();

    @Override
    public void onAttachedToWindow() {
        // Shows the window over the lock screen and turns the screen on once the window is
        // attached.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);

        //request titleless screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //keep screen on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //set content layout
        setContentView(R.layout.tgth);

        vidView = (VideoView) findViewById(R.id.bdydydyd);
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.cfdsrg);
        vidView.setVideoURI(uri);

        vidView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is off so the completion listener set on answer fires and finishes the
                // activity.
                mp.setLooping(false);
            }
        });

        time = ((TextView) findViewById(R.id.vvs));
        name = ((TextView) findViewById(R.id.yhyhyaf));

        camView = ((Cams) findViewById(R.id.tgtgt));

        incomingLabel = ((TextView) findViewById(R.id.awwfgt));
        callerLabel = ((TextView) findViewById(R.id.rytty));

        // Both labels show the caller name saved by the settings screen, or the same default when
        // none is saved.
        callerLabel.setText("" + prefs.getString("vfvsfef", "SEXY GIRL"));
        name.setText("" + prefs.getString("vfvsfef", "SEXY GIRL"));


        //linear layout containing call control buttons
        controlsLayout = ((LinearLayout) findViewById(R.id.juuju));

        // First tap answers and the next tap ends the call, and answered selects which.
        answerButton = (ImageView) findViewById(R.id.eahf);
        //set accept button
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check state of buttons
                if (!answered) {

                    //stop ringtone and vibration
                    stopRingtone();
                    stopVibration();

                    //hide incoming call label
                    incomingLabel.setVisibility(View.INVISIBLE);
                    callerLabel.setVisibility(View.INVISIBLE);

                    // callerPicture is assigned further down in onCreate, after this listener is
                    // set but before any click can arrive.
                    callerPicture.setVisibility(View.INVISIBLE);

                    //hide "accept" button
                    answerButton.setVisibility(View.INVISIBLE);

                    //set state to answered
                    answered = true;

                    //show control buttons
                    controlsLayout.setVisibility(View.VISIBLE);

                    time.setVisibility(View.VISIBLE);

                    name.setVisibility(View.VISIBLE);

                    vidView.setVisibility(View.VISIBLE);

                    camView.setVisibility(View.VISIBLE);

                    //show end call button
                    endButton.setVisibility(View.VISIBLE);

                    //start video playback, end the call when it completes
                    vidView.start();
                    vidView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer m) {
                            finish();
                        }
                    });

                    // The runnable reposts itself every 1000 ms until onDestroy removes it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //increment call duration timer variables
                            seconds++;
                            // Rolls seconds into minutes, so after 75 ticks the label reads 01:15.
                            if (seconds == 60) {
                                minutes++;
                                seconds = 0;
                            }

                            //update call duration timer label
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    String _minutes = "" + minutes;
                                    // Pads each part to two digits. Minutes above 99 show three
                                    // digits.
                                    if (minutes < 10) {
                                        _minutes = "0" + _minutes;
                                    }
                                    String _seconds = "" + seconds;
                                    if (seconds < 10) {
                                        _seconds = "0" + _seconds;
                                    }
                                    String duration = _minutes + ":" + _seconds;
                                    time.setText(duration);
                                }
                            });

                            handler.postDelayed(this, 1000);
                        }
                    }, 1000);
                } else {
                    //call ended so kill activity
                    finish();
                }
            }
        });

        endButton = (ImageView) findViewById(R.id.hwwhwhw);
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //call ended so kill activity
                finish();
            }
        });

        callerPicture = ((ImageView) findViewById(R.id.hy));

        //get saved object extras passed in intent
        Bundle extras = this.getIntent().getExtras();
        // Without extras, or when the file can't be opened or read, gotDataFromObject stays false
        // and preferences decide ring and vibration.
        if (extras != null) {
            //try to get object that's saved in internal storage
            try {
                //open file input stream to read it
                FileInputStream fin = openFileInput("Call " + extras.getInt("call"));
                try {
                    //object input stream to read object
                    ObjectInputStream ois = new ObjectInputStream(fin);
                    //saved object
                    callObject = (Yjnthsr) ois.readObject();
                    ois.close();
                } finally {
                    // Also closed when the file holds no readable call object.
                    fin.close();
                }

                //got saved object from internal storage so set true
                //this will be used to determine later on if default values were used
                //or if the default values can be replaced with the saved call object values
                if (callObject != null) {
                    // The object's flags replace the preference values. gotDataFromObject is set
                    // only after a non-null object was read.
                    if (callObject.isSound()) {
                        playRingtone();
                    }

                    //check if vibration is enabled
                    if (callObject.isVibration()) {
                        //vibration pattern
                        long[] pattern = {0, 300, 300};
                        //set vibrator
                        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                        //start vibration
                        vibrator.vibrate(pattern, 0);
                    }
                    gotDataFromObject = true;
                }
            } catch (Exception ignore) {
            }
        }

        //check if we didn't get data from saved object
        if (!gotDataFromObject) {
            if (prefs.getBoolean("cddcbfbe", true)) {
                playRingtone();
            }

            // Both flags default to true when the settings screen never saved them. Pattern {0,
            // 300, 300} starts at once, vibrates 300 ms and pauses 300 ms, and repeat index 0
            // loops it until stopVibration cancels it.
            if (prefs.getBoolean("thnggrg", true)) {
                //init vibrator service
                vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                //vibration pattern
                long[] pattern = {0, 300, 300};
                //start vibration
                vibrator.vibrate(pattern, 0);
            }
        }
    }

    /**
     * Nulls the field so a second call, such as answer followed by onPause, does nothing.
     */
    private void stopRingtone() {
        //check if media player exists before releasing it
        if (mMediaPlayer != null) {
            try {
                //release ringtone
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (Exception ignore) {
            }
        }
    }

    private void stopVibration() {
        //check if vibrator exists before canceling it
        if (vibrator != null) {
            //cancel vibration
            vibrator.cancel();
        }
    }

    /**
     * Ringing and vibration stop whenever the activity leaves the foreground and are not restarted
     * on resume.
     */
    @Override
    protected void onPause() {
        stopRingtone();
        stopVibration();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        //stop the call timer
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (vidView != null) {
            try {
                //resume video playback
                vidView.start();
            } catch (Exception ignore) {
            }
        }
        super.onResume();
    }

    /**
     * Copies the ring volume to the music stream first. FLAG_REMOVE_SOUND_AND_VIBRATE keeps that
     * change itself silent.
     */
    private void playRingtone() {
        //get audio manager
        AudioManager manager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        //get ringtone stream volume to match incoming ring volume
        int volume = manager.getStreamVolume(AudioManager.STREAM_RING);
        //set media volume
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        //try ringing if the phone isn't in silent mode
        try {
            //default ringtone
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

            // The player is created even when the ring volume is 0. It is then never started, but
            // stopRingtone still releases it.
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(this, uri);

            //play if not silent
            if (((AudioManager) this.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING) != 0) {
                //media player stream type
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                //loop mediaplayer
                mMediaPlayer.setLooping(true);
                //prepare mediaplayer
                mMediaPlayer.prepare();
                //start mediaplayer
                mMediaPlayer.start();
            }
        } catch (Exception ignore) {}
    }
}
