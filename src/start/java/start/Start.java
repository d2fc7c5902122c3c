package start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * The start command (see README): starts the stubs/ backend, runs the app in Robolectric from
 * the manifest's launcher activity, lets the splash pass and prints the screen that opens.
 * -Dminimum.version sets the app version the backend requires.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        Backend.get().reset();
        // Defaults to 1.0.0 when -Dminimum.version is not given.
        Backend.get().setMinimumVersion(System.getProperty("minimum.version", "1.0.0"));
        Driver.startApp();
        Activity screen = Driver.next();
        // 1.5 s of real and looper time lets the first screen's backend answers arrive before it
        // is printed.
        Driver.settle(1500);
        System.out.println("\n=== screen ===\n" + Driver.describe(screen) + "\n==============\n");
    }
}
