// Stand-in for Firebase Instance ID `com.google.firebase.iid.FirebaseInstanceIdService` (not served by the
// registry; the service the SDK starts when the instance-id token changes). No Firebase back end issues
// tokens here, so no refresh ever comes; the service binds to nothing.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
