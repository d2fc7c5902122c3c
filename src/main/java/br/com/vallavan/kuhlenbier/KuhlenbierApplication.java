package br.com.vallavan.kuhlenbier;

import android.app.Application;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

/**
 * Builds the local storage when the process starts, so that every way into the app (the
 * splash, or a screen restored after the process was killed) can read it.
 */
public class KuhlenbierApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so Hawk reads in any screen's onCreate find storage
        // ready.
        Hawk.init(this)
                .setEncryption(new NoEncryption())
                .build();
    }
}
