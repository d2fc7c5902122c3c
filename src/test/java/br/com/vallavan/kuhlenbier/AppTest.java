package br.com.vallavan.kuhlenbier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;
import br.com.vallavan.kuhlenbier.activity.MainDataActivity;
import br.com.vallavan.kuhlenbier.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.orhanobut.hawk.Hawk;
import br.com.vallavan.kuhlenbier.socket.AsyncSocketConnection;
import start.Driver;

/**
 * Base of the tests: each starts with the backend holding only its sample data, and with the
 * permissions the login screen asks for granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Backend.get() is shared across tests; resetBackend returns it to its sample data before each
     * one.
     */
    protected Backend backend;

    @Before
    public void resetBackend() {
        backend = Backend.get();
        backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void dropSocket() {
        // The socket connection is shared. Disconnecting clears it, so the next test's getInstance
        // makes a new one.
        AsyncSocketConnection.getInstance().disconnect();
    }

    /** The app's first screen with no stored user, once the version check lets it be used. */
    protected static Activity loginScreen() {
        Driver.startApp();
        Activity login = Driver.next();
        // performClick does nothing without a listener, so the button having one is taken as the
        // screen being usable.
        Driver.waitUntil(() -> login.findViewById(R.id.bt_acessar_email).hasOnClickListeners());
        return login;
    }

    /** The user as if logged in earlier on this device: stored with its session and password. */
    protected User signIn(JsonObject user, String password) {
        // The session the backend hands out for this email, read straight into User. user must
        // have an email field.
        User stored = new Gson().fromJson(backend.session(user.get("email").getAsString()), User.class);
        Hawk.put("USER_HAWK", stored);
        Hawk.put("password", password);
        Hawk.put("is_adult", true);
        return stored;
    }

    /** The home screen of a stored user, once its data has come from the backend. */
    protected static MainDataActivity home() {
        Driver.startApp();
        MainDataActivity home = Driver.next();
        // A filled user name is taken as the backend's data having arrived.
        Driver.waitUntil(() -> ((TextView) home.findViewById(R.id.tv_user_name)).length() > 0);
        return home;
    }

    /** The home screen's scan, read by the device's scanner. */
    protected static void scan(Activity home, String contents) {
        click(home, R.id.bt_comprar_beer);
        scanned(home, "Ler QR Code", contents);
    }

    /**
     * The scanner screen the caller started opens with its prompt; what the device's camera reads
     * there comes back as the scanner's result.
     */
    protected static void scanned(Activity caller, String prompt, String contents) {
        // Consumes the caller's for-result request. Its code must be zxing's, or the scan was not
        // what was started.
        ShadowActivity.IntentForResult scan = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        Activity scanner = Driver.next();
        assertEquals(CaptureActivity.class, scanner.getClass());
        assertEquals(prompt, text(scanner, R.id.zxing_status_view));
        Intent reading = new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        // Delivered in zxing's extras; the caller handles it in onActivityResult. The scanner
        // screen is left open.
        shadowOf(caller).receiveResult(scan.intent, Activity.RESULT_OK, reading);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static RecyclerView listOf(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Waits until every item has a child view. A list with more items than fit on screen never
        // gets there and times out.
        Driver.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /** A row's texts, as Driver reads a screen. */
    protected static List<String> row(RecyclerView list, int position) {
        // Null for a position with no view, which would throw here; listOf waits until every
        // position has one.
        return Driver.texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
