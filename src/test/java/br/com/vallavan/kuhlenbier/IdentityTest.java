/*
 * Walks the document check flows. These are the Ixrerex check launched from the required document
 * screen, the review and resend screens reached from add credit, and validation by scanning a
 * partner's QR code. homeWithDocument creates the user with a galtalor_status, signs in and opens
 * home; with status 0, home starts the required document screen that Driver.next returns. runCheck
 * plays the Ixrerex screen by clicking a button by its label and feeds its result back to the
 * screen that started it. The tests then read the status left on the backend record.
 */
package br.com.vallavan.kuhlenbier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixrerex.defaultui.IxrerexActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import br.com.vallavan.kuhlenbier.activity.EmptyActivity;
import br.com.vallavan.kuhlenbier.activity.MainDataActivity;
import br.com.vallavan.kuhlenbier.activity.UserAlternativeValidateDocActivity;
import br.com.vallavan.kuhlenbier.fragment.galtalor.DocumentationUnderReviewFragment;
import br.com.vallavan.kuhlenbier.fragment.galtalor.ResendDocumentationFragment;
import br.com.vallavan.kuhlenbier.model.User;
import com.orhanobut.hawk.Hawk;
import start.Driver;

public class IdentityTest extends AppTest {

    /**
     * Backend record, read after each flow for its galtalor_status.
     */
    private JsonObject user;

    private MainDataActivity homeWithDocument(int status) {
        user = backend.addUser("Ana", "ana@example.com", "secret", "1990-05-31", "user");
        user.addProperty("galtalor_status", status);
        signIn(user, "secret");
        return home();
    }

    /** The identity-check screen the app opened, run to the given button; its answer goes back. */
    private static void runCheck(Activity from, String button) {
        // The started intent must target IxrerexActivity and carry a token with the ixr- prefix,
        // so a token was obtained before the check started.
        Intent started = Driver.nextIntent();
        assertEquals(IxrerexActivity.class.getName(), started.getComponent().getClassName());
        ShadowActivity.IntentForResult check = shadowOf(from).getNextStartedActivityForResult();
        assertTrue(check.intent.getStringExtra(IxrerexActivity.EXTRA_TOKEN).startsWith("ixr-"));
        Activity sdk = Driver.launch(check.intent);
        // Clicks every touchable Button whose text equals the label. With no match nothing is
        // clicked, and whatever result the screen already holds goes back.
        for (android.view.View view : android.view.View.class.cast(sdk.getWindow().getDecorView()).getTouchables()) {
            if (view instanceof android.widget.Button && ((android.widget.Button) view).getText().toString().equals(button)) {
                view.performClick();
            }
        }
        // Delivers the Ixrerex screen's result code and data to from as if it had finished, which
        // is what drives the app's handling.
        shadowOf(from).receiveResult(check.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }

    @Test
    public void theAdvisedDocumentCheckSucceedsAndTheReviewScreenLeadsHome() {
        homeWithDocument(0);
        Activity required = Driver.next();
        click(required, R.id.btn_validate_document);
        runCheck(required, "Documento aceito");

        // An accepted check opens the review screen in EmptyActivity and finishes the required
        // screen. The backend status then becomes 2, and the understood button goes home.
        Activity review = Driver.next();
        assertEquals(EmptyActivity.class, review.getClass());
        assertTrue(Driver.fragment(review) instanceof DocumentationUnderReviewFragment);
        assertTrue(required.isFinishing());
        Driver.waitUntil(() -> user.get("galtalor_status").getAsInt() == 2);
        click(review, R.id.btn_understood);
        assertEquals(MainDataActivity.class.getName(), Driver.nextIntent().getComponent().getClassName());
    }

    @Test
    public void aRefusedCheckClosesTheScreenWithoutProcessing() {
        homeWithDocument(0);
        Activity required = Driver.next();
        click(required, R.id.btn_validate_document);
        runCheck(required, "Documento recusado");

        // A refused check also finishes the screen, but after settling the status on the backend
        // is still 0.
        assertTrue(required.isFinishing());
        Driver.settle(300);
        assertEquals(0, user.get("galtalor_status").getAsInt());
    }

    @Test
    public void aCancelledCheckKeepsTheScreenForAnotherTry() {
        homeWithDocument(0);
        Activity required = Driver.next();
        click(required, R.id.btn_validate_document);
        runCheck(required, "Cancelar");

        // Cancelling keeps the screen open, so the same button can run a second check that then
        // succeeds.
        assertFalse(required.isFinishing());
        click(required, R.id.btn_validate_document);
        runCheck(required, "Documento aceito");
        assertTrue(required.isFinishing());
    }

    @Test
    public void aFailedTokenRequestLetsTheUserTryAgain() {
        homeWithDocument(0);
        Activity required = Driver.next();
        User stored = Hawk.get("USER_HAWK");
        String token = stored.getAccessToken();
        // An invalid access token in the stored user makes the token request fail with a
        // session-expired toast. The real token is then put back in Hawk before the retry.
        stored.setAccessToken("expirado");
        Hawk.put("USER_HAWK", stored);
        click(required, R.id.btn_validate_document);
        Driver.waitUntil(() -> "Sessão expirada. Entre novamente.".equals(ShadowToast.getTextOfLatestToast()));

        stored.setAccessToken(token);
        Hawk.put("USER_HAWK", stored);
        click(required, R.id.btn_validate_document);
        runCheck(required, "Documento aceito");
        assertTrue(required.isFinishing());
    }

    @Test
    public void addingCreditWhileUnderReviewShowsTheReviewScreen() {
        // With status 2, add credit opens the review screen instead of payment, and understood
        // just closes it.
        MainDataActivity home = homeWithDocument(2);
        click(home, R.id.bt_add_credit);

        Activity review = Driver.next();
        assertTrue(Driver.fragment(review) instanceof DocumentationUnderReviewFragment);
        click(review, R.id.btn_understood);
        assertTrue(review.isFinishing());
    }

    @Test
    public void addingCreditWithARefusedDocumentAsksToSendItAgain() {
        MainDataActivity home = homeWithDocument(4);
        // With status 4, home starts a screen when it opens. Launching it first leaves the screen
        // opened by the credit button as the next one.
        Driver.launch(Driver.nextIntent());
        click(home, R.id.bt_add_credit);

        Activity resend = Driver.next();
        assertTrue(Driver.fragment(resend) instanceof ResendDocumentationFragment);
        // Understood on the resend screen starts a new check, and an accepted one leads to the
        // review screen.
        click(resend, R.id.btn_understood);
        runCheck(resend, "Documento aceito");
        assertTrue(Driver.fragment(Driver.next()) instanceof DocumentationUnderReviewFragment);
    }

    /**
     * Opens the partner validation screen from the required document screen, starts the QR reader
     * and passes it the scanned text along with the reader's expected prompt.
     */
    private Activity scanAtPartner(String scanned) {
        homeWithDocument(0);
        Activity required = Driver.next();
        click(required, R.id.btn_validate_partner);
        Activity validate = Driver.next();
        assertEquals(UserAlternativeValidateDocActivity.class, validate.getClass());
        click(validate, R.id.btn_read_qrcode);
        scanned(validate, "Aponte para o QRCODE", scanned);
        return validate;
    }

    @Test
    public void aPartnersQrCodeValidatesTheUserAndTheResultGoesBack() {
        JsonObject partner = backend.addUser("Bar do Lago", "bar@example.com", "secret", "1980-01-01", "partner");
        // Using the partner's id as QR content validates the user. The test expects a success
        // dialog, an OK result for the caller, and status 6 on the backend.
        Activity validate = scanAtPartner(partner.get("id").getAsString());

        Driver.waitUntil(() -> Driver.dialogText().contains("Identidade do usuário validada com sucesso!"));
        Driver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
        assertEquals(6, user.get("galtalor_status").getAsInt());
    }

    @Test
    public void aScannedIdThatIsNoPartnersIsRefused() {
        // 999 matches no partner, so the screen reports failure, returns cancelled and leaves the
        // status at 0.
        Activity validate = scanAtPartner("999");

        Driver.waitUntil(() -> Driver.dialogText().contains("Não foi possível validar a identidade do usuário"));
        Driver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(validate).getResultCode());
        assertEquals(0, user.get("galtalor_status").getAsInt());
    }
}
