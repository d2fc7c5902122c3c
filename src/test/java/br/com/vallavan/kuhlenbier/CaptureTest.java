/*
 * Tests the bundled SDK's document-capture screens under Robolectric. Covered cases are the full
 * document step from the flow screen through tutorial, camera and accepted preview, a retake from
 * the preview, and a denied camera permission. Two message parsers are also checked directly.
 * Photos reach the camera through Driver.takePicture, and results travel back screen by screen
 * with Driver.returnResult, innermost first. JUnit runs AppTest's @Before methods before this
 * class's own, so Driver.startProcess runs after the backend reset and the permission grants.
 */
package br.com.vallavan.kuhlenbier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import org.junit.Before;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import co.galtalor.sdk.data.repositories.FilesRepositoryImpl;
import co.galtalor.sdk.domain.entities.GaltalorDocumentStep;
import co.galtalor.sdk.metrics.events.GaltalorEventsManager;
import co.galtalor.sdk.presentation.document.manual.views.ManualDocumentCaptureActivity;
import co.galtalor.sdk.presentation.document.preview.view.DocumentPreviewActivity;
import co.galtalor.sdk.presentation.flow.manager.views.FlowManagerActivity;
import co.galtalor.sdk.presentation.tutorial.TutorialActivity;
import co.galtalor.toolkit.core.DocType;
import co.galtalor.toolkit.flow.core.Flow;
import com.ixrerex.core.models.DataDogModel;
import ixrerex.liveness.PoseEvent;
import start.Driver;

public class CaptureTest extends AppTest {

    @Before
    public void startProcess() {
        Driver.startProcess();
    }

    /** The camera screen after the tutorial, with a photo taken and its preview open. */
    private static Activity[] photoOf(Activity tutorial) {
        // Continue on the tutorial starts the manual capture screen, which Driver.next picks up
        // and launches.
        click(tutorial, R.id.galtalorTutorialContinueButton);
        ManualDocumentCaptureActivity camera = Driver.next();
        // The photo's content does not matter, only that a JPEG of known size reaches the
        // CameraView.
        Bitmap photo = Bitmap.createBitmap(900, 1600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 90, 160));
        Driver.takePicture(camera.findViewById(R.id.galtalorManualDocumentCamera), photo);
        DocumentPreviewActivity preview = Driver.next();
        // The preview is returned only once its image view holds a drawable, so callers can press
        // its buttons at once.
        Driver.waitUntil(() -> ((ImageView) preview.findViewById(R.id.imagePreviewContainer)).getDrawable() != null);
        // Index 0 is the camera and index 1 the preview.
        return new Activity[] {camera, preview};
    }

    @Test
    public void theDocumentStepGoesThroughTheTutorialCameraAndAcceptedPreview() {
        // The flow screen is launched directly for the document flow at the CNH step, without
        // going through the app's own screens.
        Activity flow = Driver.launch(new Intent(RuntimeEnvironment.getApplication(), FlowManagerActivity.class)
                .putExtra(FlowManagerActivity.FLOW_TYPE, Flow.DOC)
                .putExtra(FlowManagerActivity.DOC_STEP, GaltalorDocumentStep.CNH));
        assertEquals("Fotografar documento", text(flow, R.id.galtalorFlowButton));
        click(flow, R.id.galtalorFlowButton);
        Activity tutorial = Driver.next();
        assertEquals("CNH", text(tutorial, R.id.galtalorTutorialToolbarTitle));
        Activity[] screens = photoOf(tutorial);
        // The photo is already written to the CNH file while the preview is showing, before it is
        // accepted.
        assertTrue(FilesRepositoryImpl.INSTANCE.getFile(DocType.CNH.getDocName()).length() > 0);
        click(screens[1], R.id.acceptButtonPreview);

        // Results go back in reverse order of launch, each returnResult first waiting until the
        // finished screen is finishing.
        Driver.returnResult(screens[0], screens[1]);
        Driver.returnResult(tutorial, screens[0]);
        Driver.returnResult(flow, tutorial);
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
        // Once the photo is accepted, the flow's button reads Enviar instead of Fotografar
        // documento.
        assertEquals("Enviar", text(flow, R.id.galtalorFlowButton));
    }

    @Test
    public void aDeniedCameraPermissionClosesTheCamera() {
        // Takes back the camera permission AppTest granted, so the capture screen has to ask for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ManualDocumentCaptureActivity camera = Driver.launch(ManualDocumentCaptureActivity.Companion.getIntent(
                FilesRepositoryImpl.INSTANCE.getFile(DocType.CNH.getDocName()).getPath(), DocType.CNH, RuntimeEnvironment.getApplication()));
        // The denial is fed back with the request code and permissions from the last request, as
        // the system would after a user refuses.
        camera.checkPermissions();
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});

        assertTrue(camera.isFinishing());
    }

    @Test
    public void sdkMessagesKeepFractionsAndRefuseBadNumbers() throws Exception {
        // A sampleRate of 0.5 must come through exactly, with zero tolerance.
        assertEquals(0.5f, DataDogModel.Companion.fromJson(new JSONObject("{\"sampleRate\": 0.5}"), 0).getSampleRate(), 0);
        // A timestamp that is not a number makes the parser return null; a throw would fail the
        // test.
        assertNull(PoseEvent.PoseEventParser.parse("[{\"timestamp\": \"now\"}]"));
    }

    @Test
    public void aRetakeGoesBackToTheCameraForAnotherPhoto() {
        Intent capture = ManualDocumentCaptureActivity.Companion.getIntent(
                FilesRepositoryImpl.INSTANCE.getFile(DocType.CNH.getDocName()).getPath(), DocType.CNH, RuntimeEnvironment.getApplication());
        // The tutorial is launched directly with the capture intent and request code 3, the same
        // way CaptureExample starts it.
        Activity tutorial = Driver.launch(new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)
                .putExtra(TutorialActivity.EXTRA_CAPTURE_INTENT, capture)
                .putExtra("document_type", DocType.CNH)
                .putExtra("requestCode", 3));
        Activity[] screens = photoOf(tutorial);
        // Cancel on the preview sets RESULT_CANCELED, and after the camera receives it, the camera
        // must not be finishing.
        click(screens[1], R.id.cancelButtonPreview);

        Driver.returnResult(screens[0], screens[1]);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screens[1]).getResultCode());
        assertFalse(screens[0].isFinishing());
        // The last event the SDK recorded after the retake is named Action.
        assertEquals("Action", GaltalorEventsManager.INSTANCE.getEvents().get(GaltalorEventsManager.INSTANCE.getEvents().size() - 1).getName());
        // A second photo, a bitmap left as created, must open a new preview on the same camera
        // screen.
        Driver.takePicture(screens[0].findViewById(R.id.galtalorManualDocumentCamera), Bitmap.createBitmap(900, 1600, Bitmap.Config.ARGB_8888));
        assertTrue(Driver.next() instanceof DocumentPreviewActivity);
    }
}
