/*
 * Service hook that starts Firebase for the app. init does nothing, while initializeApp builds
 * Firebase options from the app's resources and initializes Firebase with them.
 */
package com.dordeno.vivacut.firebase.config;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.dordeno.vivacut.router.firebase.FireBaseAppService;

public class FireBaseAppServiceImpl implements FireBaseAppService {


    @Override
    public void init(Context application) {

    }

    @Override
    public void initializeApp(Application application) {
        //initService
        FirebaseApp.initializeApp(application, FirebaseOptions.fromResource(application));
    }
}
