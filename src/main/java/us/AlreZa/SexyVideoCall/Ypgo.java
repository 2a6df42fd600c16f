/*
 * Passes on only the call number from the alarm's service intent to the call screen; when the
 * extra is missing, the number is 0.
 */
package us.AlreZa.SexyVideoCall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the alarm that ActivitySettings sets: it starts ActivityCall with the same "call"
 * extra and stops itself.
 */
public class Ypgo extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent call = new Intent(this, ActivityCall.class);
        call.putExtra("call", intent.getIntExtra("call", 0));
        //started from a service, so the activity needs a task of its own
        call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(call);
        stopSelf(startId);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service or
        // call it again with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
