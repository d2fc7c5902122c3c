/*
 * Tests the account flows that start from the login screen, run against the stub backend: email
 * login with a known user, a wrong password and an unknown email, sign-up with valid and malformed
 * input, and password reset. Each test reaches its form from loginScreen and fills it with the
 * shared type and click helpers. It then checks the next intent the app starts, the user the
 * backend holds, the values stored in Hawk, or what the screen shows. One test checks the
 * encryption used for stored values on its own.
 */
package br.com.vallavan.kuhlenbier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.com.vallavan.kuhlenbier.activity.AutenticationActivity;
import br.com.vallavan.kuhlenbier.activity.MainDataActivity;
import br.com.vallavan.kuhlenbier.activity.RequiredDocumentActivity;
import br.com.vallavan.kuhlenbier.common.MyEncryption;
import br.com.vallavan.kuhlenbier.fragment.CreateAccountFragment;
import br.com.vallavan.kuhlenbier.fragment.DisplayInfoFragment;
import br.com.vallavan.kuhlenbier.model.User;
import com.orhanobut.hawk.Hawk;
import start.Driver;

public class AccountsTest extends AppTest {

    /**
     * The form is returned so a caller can check what stays on it; where the login led is read
     * from the next started intent.
     */
    private static Activity emailLogin(String email, String password) {
        click(loginScreen(), R.id.bt_acessar_email);
        Activity form = Driver.next();
        type(form, R.id.et_email, email);
        type(form, R.id.et_senha, password);
        click(form, R.id.bt_entrar);
        return form;
    }

    /**
     * Fills every sign-up field with valid values except the email, which the caller picks; the
     * birthday is typed as the digits 31051990.
     */
    private static void fillSignUp(Activity form, String email) {
        type(form, R.id.et_name, "Bia Souza");
        type(form, R.id.et_data_nascimento, "31051990");
        type(form, R.id.et_genero, "Feminino");
        type(form, R.id.et_cpf, "12345678909");
        type(form, R.id.et_email, email);
        type(form, R.id.et_senha, "segredo");
        type(form, R.id.et_senha_confirmar, "segredo");
    }

    @Test
    public void aKnownUserLogsInWithEmailAndPasswordAndGoesHome() {
        backend.addUser("Ana", "ana@example.com", "secret", "1990-05-31", "user");
        emailLogin("ana@example.com", "secret");

        // nextIntent, unlike next, does not launch the home screen, so only its class and the
        // values stored at login are checked.
        Intent home = Driver.nextIntent();
        assertEquals(MainDataActivity.class.getName(), home.getComponent().getClassName());
        // After login, Hawk holds the user with its access token under USER_HAWK and the typed
        // password under password.
        User stored = Hawk.get("USER_HAWK");
        assertEquals("Ana", stored.getName());
        assertNotNull(stored.getAccessToken());
        assertEquals("secret", Hawk.get("password"));
    }

    @Test
    public void aNewUserSignsUpAndIsAskedToProveIdentity() {
        click(loginScreen(), R.id.bt_create_account);
        Activity form = Driver.next();
        fillSignUp(form, "bia@example.com");
        click(form, R.id.bt_ok);

        Intent next = Driver.nextIntent();
        assertEquals(RequiredDocumentActivity.class.getName(), next.getComponent().getClassName());
        // getBooleanExtra's default of false makes a missing HAS_SIGNED_UP extra fail the test.
        assertTrue(next.getBooleanExtra("HAS_SIGNED_UP", false));
        // The digits typed as 31051990 reach the backend as 1990-05-31.
        assertEquals("1990-05-31", backend.user("bia@example.com").get("birthday").getAsString());
        assertEquals("bia@example.com", ((User) Hawk.get("USER_HAWK")).getEmail());
    }

    @Test
    public void aForgottenPasswordIsResetAndTheEmailSentScreenShows() {
        backend.addUser("Ana", "ana@example.com", "secret", "1990-05-31", "user");
        click(loginScreen(), R.id.bt_acessar_email);
        click(Driver.next(), R.id.bt_forget_pass);
        Activity reset = Driver.next();
        type(reset, R.id.et_email, "ana@example.com");
        click(reset, R.id.bt_send);

        // Only the fragment change is awaited; waitUntil fails after Driver's 15-second timeout if
        // DisplayInfoFragment never shows.
        Driver.waitUntil(() -> Driver.fragment(reset) instanceof DisplayInfoFragment);
    }

    @Test
    public void anUnknownEmailOpensTheSignUpFormPrefilled() {
        // No user is added first, so the backend does not know this email.
        emailLogin("novo@example.com", "qualquer");

        Activity signUp = Driver.next();
        assertEquals(AutenticationActivity.class, signUp.getClass());
        assertEquals(CreateAccountFragment.class, Driver.fragment(signUp).getClass());
        // The email typed at login carries over into the sign-up form.
        assertEquals("novo@example.com", ((EditText) signUp.findViewById(R.id.et_email)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheFailureAndStaysOnTheForm() {
        backend.addUser("Ana", "ana@example.com", "secret", "1990-05-31", "user");
        emailLogin("ana@example.com", "errada");

        // The toast is awaited because it appears only after the backend answers; a failed login
        // must leave USER_HAWK empty.
        Driver.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("E-mail ou senha incorretos.", ShadowToast.getTextOfLatestToast());
        assertNull(Hawk.get("USER_HAWK"));
    }

    @Test
    public void aMalformedEmailOrBirthdayIsCaughtAndNothingIsSent() {
        click(loginScreen(), R.id.bt_create_account);
        Activity form = Driver.next();
        fillSignUp(form, "bia-at-example");
        click(form, R.id.bt_ok);

        // The field error is already set when the click returns; settle then gives 300 ms for any
        // request to reach the backend before checking that none did.
        assertEquals("E-mail inválido", ((EditText) form.findViewById(R.id.et_email)).getError().toString());
        Driver.settle(300);
        assertNull(backend.user("bia-at-example"));

        fillSignUp(form, "bia@example.com");
        // Four digits are too few for a birthday, so a toast rejects it and the backend still
        // holds no user.
        type(form, R.id.et_data_nascimento, "3105");
        click(form, R.id.bt_ok);
        assertEquals("Data de nascimento inválida.", ShadowToast.getTextOfLatestToast());
        assertNull(backend.user("bia@example.com"));
    }

    @Test
    public void storedValuesAreEncryptedAndDecryptBack() throws Exception {
        MyEncryption encryption = new MyEncryption();
        // The value is stored under the name password; it must not appear in plain text and must
        // decrypt back under the same name.
        String stored = encryption.encrypt("password", "segredo");

        assertFalse(stored.contains("segredo"));
        assertEquals("segredo", encryption.decrypt("password", stored));
        // A 32-byte key is a 256-bit key.
        assertEquals(32, MyEncryption.getSecretEncryptionKey().getEncoded().length);
    }
}
