/*
 * Drives the document capture under Robolectric and prints each screen on the way. The tutorial is
 * launched directly with the capture intent it should continue to, and each later screen is picked
 * up with Driver.next once the one before starts it. Results are handed back innermost first:
 * preview to camera, then camera to tutorial.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.vallavan.kuhlenbier.R;
import co.galtalor.sdk.data.repositories.FilesRepositoryImpl;
import co.galtalor.sdk.presentation.document.manual.views.ManualDocumentCaptureActivity;
import co.galtalor.sdk.presentation.tutorial.TutorialActivity;
import co.galtalor.toolkit.core.DocType;

/**
 * Example use of the SDK copy's document-capture screens (see README): a caller starts the
 * tutorial for a CNH with the manual capture to continue to, the camera takes the photo, the
 * preview accepts it, and the result each screen returns is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureExample {

    @Test
    public void run() {
        // Clears Driver's queue of started intents and runs the startup initializers before any
        // activity is built, so Driver.next only sees intents from this run.
        Driver.startProcess();
        // the user lets the app use the camera
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The same path goes into the capture intent and is printed at the end as where the photo
        // is saved.
        String path = FilesRepositoryImpl.INSTANCE.getFile(DocType.CNH.getDocName()).getPath();
        Intent capture = ManualDocumentCaptureActivity.Companion.getIntent(path, DocType.CNH, RuntimeEnvironment.getApplication());
        Activity tutorial = Driver.launch(new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)
                .putExtra(TutorialActivity.EXTRA_CAPTURE_INTENT, capture)
                .putExtra("document_type", DocType.CNH)
                .putExtra("requestCode", 3));
        System.out.println("\n=== " + Driver.describe(tutorial));
        tutorial.findViewById(R.id.galtalorTutorialContinueButton).performClick();

        Activity camera = Driver.next();
        System.out.println("=== " + Driver.describe(camera));
        // The bitmap is 900 by 1600 and a single colour; Driver.takePicture compresses it to JPEG
        // and dispatches it to the CameraView.
        Bitmap photo = Bitmap.createBitmap(900, 1600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 90, 160));
        Driver.takePicture(camera.findViewById(R.id.galtalorManualDocumentCamera), photo);

        Activity preview = Driver.next();
        // Half a second of main-thread time lets the preview's delayed work run before its screen
        // is described.
        Driver.settle(500);
        System.out.println("=== " + Driver.describe(preview));
        preview.findViewById(R.id.acceptButtonPreview).performClick();
        // returnResult waits until the finished screen is finishing, so the camera gets the
        // preview's result before its own result goes to the tutorial.
        Driver.returnResult(camera, preview);
        Driver.returnResult(tutorial, camera);
        System.out.println("=== results: preview " + result(preview) + ", capture " + result(camera)
                + ", tutorial " + result(tutorial) + "; photo saved at " + path + "\n");
    }

    /**
     * Any result code other than RESULT_OK, including one never set, prints as RESULT_CANCELED.
     */
    private static String result(Activity activity) {
        return shadowOf(activity).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED";
    }
}
