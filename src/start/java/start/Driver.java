package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.vallavan.kuhlenbier.R;

/**
 * Runs the app under Robolectric as a device would: starts the activities it asks for, lets the
 * main thread run while the backend answers, and reads what a screen shows.
 */
public final class Driver {

    /**
     * Bound for waitUntil: a condition that never holds fails after 15 s instead of hanging.
     */
    private static final long TIMEOUT_MILLIS = 15000;

    /** Activities the app started and no one has run yet, oldest first. */
    private static final Deque<Intent> STARTED = new ArrayDeque<>();

    private Driver() {
    }

    /**
     * What a device starts with the process, androidx.startup's initializers, on a device with
     * 1 GB free for the app's files.
     */
    public static void startProcess() {
        // Cleared so intents left over from an earlier test or run are not handed out by next().
        STARTED.clear();
        // Arguments are block count, free and available blocks. ShadowStatFs uses 4096-byte
        // blocks: 1 << 18 = 262144 blocks × 4 KiB = 1 GiB free, out of 1 << 20 blocks = 4 GiB
        // total.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
        // Runs the manifest's androidx.startup initializers, after the free space is registered.
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    /** The launcher activity of the manifest, started and past its splash delay. */
    public static Activity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        startProcess();
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Advances the main looper clock by 500 ms so the splash's delayed work runs. The activity
        // it starts is then picked up by next().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return splash;
    }

    @SuppressWarnings("unchecked")
    public static <A extends Activity> A launch(Intent intent) {
        try {
            // Needs an explicit component; an intent without one throws NullPointerException here.
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hands the result that a finished activity set back to the one that started it for a
     * result, as the system does.
     */
    public static void returnResult(Activity caller, Activity finished) {
        // Waits until finished has called finish(), so its result code and data are final before
        // they are handed over.
        waitUntil(finished::isFinishing);
        // Consumes a for-result request the caller made. With none left this is null and the next
        // line throws.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Runs the work onActivityResult posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A photo reaching a CameraView the way its camera engine delivers one, as if its shutter had
     * been pressed on a device: a JPEG of the given bitmap.
     */
    public static void takePicture(CameraView camera, Bitmap photo) {
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // PictureResult.Stub's constructor is not public, so it is reached by reflection.
            Constructor<PictureResult.Stub> newStub = PictureResult.Stub.class.getDeclaredConstructor();
            newStub.setAccessible(true);
            PictureResult.Stub stub = newStub.newInstance();
            stub.data = jpeg.toByteArray();
            stub.size = new Size(photo.getWidth(), photo.getHeight());
            stub.format = PictureFormat.JPEG;
            stub.facing = Facing.BACK;
            // Private field of CameraView holding the callbacks its engine reports to. A
            // CameraView without it fails here with IllegalStateException.
            Field callbacks = CameraView.class.getDeclaredField("mCameraCallbacks");
            callbacks.setAccessible(true);
            Object engineCallbacks = callbacks.get(camera);
            // getMethod finds only public methods. setAccessible is still needed because the
            // callbacks class itself need not be public.
            Method dispatch = engineCallbacks.getClass().getMethod("dispatchOnPictureTaken", PictureResult.Stub.class);
            dispatch.setAccessible(true);
            dispatch.invoke(engineCallbacks, stub);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to start one of its activities, starts it and returns it. */
    public static <A extends Activity> A next() {
        // Each call launches a new activity from the next queued intent.
        return launch(nextIntent());
    }

    /**
     * The next of its own activities the app starts, not started. System screens it opens on the
     * way (permission prompts, settings) are passed over.
     */
    public static Intent nextIntent() {
        // One-element array so the condition lambda can keep the intent it polled.
        Intent[] started = new Intent[1];
        // startedSoFar consumes one intent per successful call, so the condition must not be
        // evaluated twice for one result.
        waitUntil(() -> (started[0] = startedSoFar()) != null);
        return started[0];
    }

    /** The next of its own activities the app has started, in the order it started them, or null. */
    public static Intent startedSoFar() {
        // Robolectric gives the newest first
        Deque<Intent> newest = new ArrayDeque<>();
        Intent intent;
        // Drains every queued start. Intents with no component, such as implicit system screens,
        // are dropped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // addFirst reverses Robolectric's newest-first order. C, B, A arrives and is kept as
            // A, B, C.
            if (intent.getComponent() != null) newest.addFirst(intent);
        }
        // Appended after intents drained by earlier calls, so those still come out first.
        STARTED.addAll(newest);
        return STARTED.pollFirst();
    }

    /**
     * Lets the main thread run, its clock keeping pace with real time, until the condition holds
     * (answers arrive from the network, delayed work comes due).
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        // The timeout is checked only between rounds; a long-running idle is not interrupted.
        while (!run(condition)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
        }
    }

    /** Lets the main thread run for a while, for what must not happen. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Never ends early. A settle longer than TIMEOUT_MILLIS (15000) throws AssertionError.
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    private static boolean run(BooleanSupplier condition) {
        // Idles first, so work already due runs and a condition that holds returns without any
        // sleep.
        shadowOf(Looper.getMainLooper()).idle();
        if (condition.getAsBoolean()) return true;
        try {
            // A real 20 ms sleep lets other threads (network answers) progress. The looper clock
            // then advances the same 20 ms, so delayed main-thread work keeps pace with real time.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return false;
    }

    public static Fragment fragment(Activity activity) {
        // Throws ClassCastException for an activity that is not a FragmentActivity; describe
        // checks this before calling.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** The dialog on top, if one is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is considered; a dismissed one counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts shown in a view tree, buttons as [text] and disabled ones as [text (off)]. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the alert dialog on top. */
    public static void pressDialogButton(int which) {
        Dialog dialog = dialog();
        // With no dialog showing, this throws NullPointerException.
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Runs the work the button's handler posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String dialogText() {
        Dialog dialog = dialog();
        // "" when no dialog is showing.
        return dialog == null ? "" : String.join(" | ", texts(dialog.getWindow().getDecorView()));
    }

    public static String screenText(Activity activity) {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or an ancestor is hidden or detached, so hidden subtrees
        // are skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            // Any clickable TextView counts as a button, and is listed even with empty text, as
            // [].
            if (view instanceof Button || view.hasOnClickListeners()) {
                // A Button with no click listener reads as off even when enabled, e.g. [Enviar
                // (off)].
                texts.add("[" + text + (view.isEnabled() && view.hasOnClickListeners() ? "" : " (off)") + "]");
            } else if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, in child order.
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** What a person would see: the activity, its fragment, its texts and any dialog. */
    public static String describe(Activity activity) {
        Fragment fragment = activity instanceof FragmentActivity ? fragment(activity) : null;
        StringBuilder screen = new StringBuilder(activity.getClass().getSimpleName());
        if (fragment != null) screen.append(" / ").append(fragment.getClass().getSimpleName());
        screen.append("\n  ").append(screenText(activity));
        if (dialog() != null) screen.append("\n  dialog: ").append(dialogText());
        return screen.toString();
    }
}
