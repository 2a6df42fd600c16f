/*
 * Collects a caller name, sound and vibration choices and a delay, keeps them in the app's shared
 * preferences, and serializes a Yjnthsr built from them into an internal file named "Call N". The
 * next button saves the name, checks the camera permission where needed, and then runs saveit,
 * either directly or from onRequestPermissionsResult. saveit opens ActivityCall at once for a zero
 * delay, or sets an alarm that starts the Ypgo service with the same call number. Ads are tried on
 * checkbox changes, spinner events, a denied permission and back presses, but only once the clock
 * has passed tim. ActivityCall reads the same preference keys and files.
 */
package us.AlreZa.SexyVideoCall;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivitySettings extends AppCompatActivity {

    private EditText name;
    private Button next;
    private SharedPreferences prefs;
    private CheckBox vibrate, sound;
    private Context context = this;
    private Spinner time;
    private Uri imageUri = null;
    private ArrayList<String> times = new ArrayList<String>();

    //ads are only shown after this time
    public static final long tim = 1622358000000L;
    public static final String admob = "ca-app-pub-0000000000000000~0000000000";
    public static final String start = "YOUR_STARTAPP_APP_ID";
    public static final String admobAds = "ca-app-pub-0000000000000000/0000000000";
    public static final String flurry = "YOUR_FLURRY_API_KEY";
    public static final String unity = "YOUR_UNITY_GAME_ID";
    private InterstitialAd mInterstitialAd;
    Activity activity = this;

    /**
     * Tries one ad source at a time: a loaded AdMob interstitial first, then the Unity "video"
     * placement if it is ready, and StartApp only when Unity is not ready. If Unity is ready but
     * its content type is not SHOW_AD, nothing is shown. Before tim the method does nothing.
     */
    private void ads() {
        if (System.currentTimeMillis() > tim) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                if (UnityMonetization.isReady("video")) {
                    final PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                    if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                        ((ShowAdPlacementContent) placementContent).show(this, null);
                    }
                } else {
                    StartAppAd.showAd(activity);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only the StartApp branch calls super.onBackPressed(). The Unity branch closes the screen
        // from onAdFinished. Before tim, while an interstitial is showing, or when the Unity
        // content is not SHOW_AD, the activity stays open.
        if (System.currentTimeMillis() > tim) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                if (UnityMonetization.isReady("video")) {
                    final PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                    if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                        ((ShowAdPlacementContent) placementContent).show(this, new IShowAdListener() {
                            @Override
                            public void onAdStarted(final String placementId) {
                            }

                            @Override
                            public void onAdFinished(final String placementId, final UnityAds.FinishState result) {
                                finish();
                            }
                        });
                    }
                } else {
                    StartAppAd.onBackPressed(this);
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //keep soft keyboard hidden
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //ads
        MobileAds.initialize(this, admob);

        //admob ad object
        mInterstitialAd = new InterstitialAd(this);
        //set interstitial ad unit id
        mInterstitialAd.setAdUnitId(admobAds);
        //build adrequest and load it to mInterstitialAd
        AdRequest adRequest = new AdRequest.Builder().build();
        //load ad
        mInterstitialAd.loadAd(adRequest);
        // Reloading after each close means the next ads() call can find isLoaded() true again.
        // Without it the interstitial could be shown only once per screen.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest2 = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest2);
            }
        });

        UnityMonetization.initialize(this, unity, null, false);

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this, flurry);

        StartAppSDK.init(this, start, false);
        StartAppAd.disableSplash();

        setContentView(R.layout.callsettings);

        prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putBoolean("first", false).commit();

        // Clears the saved image URI each time this screen is created, so a call saved later gets
        // an empty image unless next stores a new one.
        prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putString("gtrfsrgs", "").commit();

        name = ((EditText) findViewById(R.id.qqqdqsq));
        next = ((Button) findViewById(R.id.qqqedq));

        vibrate = ((CheckBox) findViewById(R.id.qqqdw));
        sound = ((CheckBox) findViewById(R.id.qhty));

        time = ((Spinner) findViewById(R.id.awawawaw));

        vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ads();
            }
        });

        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ads();
            }
        });

        // The list order must match the position numbers in onItemSelected, because the delay is
        // chosen by index and not by text.
        times.add("Call now");
        times.add("10 sec. delay");
        times.add("30 sec. delay");
        times.add("1 min. delay");
        times.add("5 min. delay");
        times.add("10 min. delay");

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.thrsgs, times);

        time.setAdapter(adapter);

        time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                SharedPreferences.Editor editor = prefs.edit();

                //call delay in seconds
                if (position == 0) {
                    // Delays are stored in seconds: position 3 gives 60, 4 gives 300 and 5 gives
                    // 600. A Spinner also reports its initial selection, so "juuy" is written as 0
                    // and ads() runs once when the screen is laid out.
                    editor.putLong("juuy", 0L);
                } else if (position == 1) {
                    editor.putLong("juuy", 10L);
                } else if (position == 2) {
                    editor.putLong("juuy", 30L);
                } else if (position == 3) {
                    editor.putLong("juuy", 1L * 60L);
                } else if (position == 4) {
                    editor.putLong("juuy", 5L * 60L);
                } else if (position == 5) {
                    editor.putLong("juuy", 10L * 60L);
                }

                editor.commit();
                ads();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                ads();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //save prefs
                SharedPreferences.Editor editor = prefs.edit();

                String callerName = name.getText().toString();

                // An empty name falls back to "SEXY GIRL", the same default that ActivityCall
                // shows.
                if (callerName == null || callerName.length() == 0) {
                    callerName = "SEXY GIRL";
                }

                // The same name goes under two keys. "vfvsfef" is the one ActivityCall displays
                // and saveit passes first to Yjnthsr, and "vfvaefdee" becomes Yjnthsr's second
                // argument.
                editor.putString("vfvsfef", callerName);
                editor.putString("vfvaefdee", callerName);

                if (imageUri != null) {
                    //save camera full file uri
                    editor.putString("gtrfsrgs", imageUri.toString()).commit();
                } else {
                    editor.putString("gtrfsrgs", "").commit();
                }
                editor.commit();

                // The runtime permission check applies only above API 22. Otherwise the request
                // goes out with code 1, and saveit runs later from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    String[] permissions = {Manifest.permission.CAMERA};
                    if (hasPermissions(context, permissions)) {
                        saveit();
                    } else {
                        requestPermissions(permissions, 1);

                    }
                } else {
                    saveit();
                }

            }
        });



    }

    /**
     * Returns true below API 23, when context or permissions is null, or when the array is empty.
     * It returns false at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted request saves and schedules the call. Any other result only shows an ad, and
        // no call file is written.
        if (requestCode == 1 && hasPermissions(context, permissions)) {
            saveit();
        } else {
            ads();
        }
    }


    /**
     * Saves the checkbox states first, so the Yjnthsr built next from the preferences carries the
     * current choices rather than their defaults of true.
     */
    private void saveit() {
        //save prefs
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("thnggrg", vibrate.isChecked());
        editor.putBoolean("cddcbfbe", sound.isChecked());
        editor.commit();

        //create a call contact object from values
        Yjnthsr tempCall = new Yjnthsr(prefs.getString("vfvsfef", "Private number"), prefs.getString("vfvaefdee", ""), prefs.getString("gtrfsrgs", ""), prefs.getBoolean("cddcbfbe", true), prefs.getBoolean("thnggrg", true), prefs.getBoolean("edtfgt", true), prefs.getLong("juuy", 0L));

        //next call index
        int nextIndex = prefs.getInt("rfvfertg", 0);
        // The counter is committed before the file is written, so each save gets a new name: the
        // first is "Call 1", the next "Call 2". ActivityCall opens "Call " plus the "call" extra,
        // so that extra must carry this same number.
        nextIndex++;
        prefs.edit().putInt("rfvfertg", nextIndex).commit();

        // A failed write is dropped silently. ActivityCall then finds no object and falls back to
        // the preference values.
        try {
            //save call contact object to internal storage
            FileOutputStream fout = context.openFileOutput("Call " + nextIndex, MODE_PRIVATE);
            //open object output stream to write the object
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            //write object
            oos.writeObject(tempCall);
            oos.close();
            fout.close();

        } catch (Exception e) {
        }

        //call time
        long callTime = prefs.getLong("juuy", 0L);

        // The three branches are chosen by the stored delay. 0 calls at once, 1 to 600 means that
        // many seconds from now, and any larger value is used as an absolute time.
        if (callTime == 0) {
            //no time interval selected call now
            //start call activity, app is on foreground
            Intent launchNewIntent = new Intent(getApplicationContext(), ActivityCall.class);
            launchNewIntent.putExtra("call", nextIndex);
            startActivity(launchNewIntent);
        } else if (callTime < 10 * 60 + 1) {
            //delay of up to 10 minutes, schedule the call after that many seconds
            Intent i = new Intent(getApplicationContext(), Ypgo.class);
            i.putExtra("call", nextIndex);

            // AlarmManager replaces an earlier alarm set with an equal PendingIntent, so only the
            // latest schedule fires, and FLAG_UPDATE_CURRENT gives it this call's number.
            PendingIntent pintent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.SECOND, ((int) callTime));

            // setExactAndAllowWhileIdle lets the alarm fire during Doze on API 23 and above, and
            // setExact keeps it exact on API 19 to 22. Plain set is used only below API 19.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pintent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarm.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pintent);
            } else {
                alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pintent);
            }

            // After scheduling, the home screen is brought to the front so the call arrives later
            // from the background.
            Intent startmain = new Intent(Intent.ACTION_MAIN);
            startmain.addCategory(Intent.CATEGORY_HOME);
            startmain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startmain);
        } else {
            //larger values are used as the absolute call time in millis
            Intent i = new Intent(getApplicationContext(), Ypgo.class);
            i.putExtra("call", nextIndex);

            // It uses the same request code 0 and FLAG_UPDATE_CURRENT as the seconds branch, so it
            // replaces any pending scheduled call as well.
            PendingIntent pintent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, callTime, pintent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarm.setExact(AlarmManager.RTC_WAKEUP, callTime, pintent);
            } else {
                alarm.set(AlarmManager.RTC_WAKEUP, callTime, pintent);
            }

            Intent startmain = new Intent(Intent.ACTION_MAIN);
            startmain.addCategory(Intent.CATEGORY_HOME);
            startmain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startmain);
        }
    }
}
