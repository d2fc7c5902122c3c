/*
 * Startup scenarios: the splash screen checks the app version against the backend and, with no
 * stored user, leads to the login screen. The login buttons get their listeners only after the
 * version is accepted.
 */
package br.com.vallavan.kuhlenbier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import br.com.vallavan.kuhlenbier.activity.AutenticationActivity;
import br.com.vallavan.kuhlenbier.fragment.LoginFragment;
import start.Driver;

public class StartTest extends AppTest {

    @Test
    public void withNoStoredUserTheAppOpensOnTheLoginScreenOnceTheVersionIsAccepted() {
        Activity splash = Driver.startApp();
        Activity login = Driver.next();

        assertTrue(splash.isFinishing());
        assertEquals(AutenticationActivity.class, login.getClass());
        assertEquals(LoginFragment.class, Driver.fragment(login).getClass());
        View email = login.findViewById(R.id.bt_acessar_email);
        // The listener is set once the version answer arrives, so the test waits for it.
        Driver.waitUntil(email::hasOnClickListeners);
        assertTrue(login.findViewById(R.id.bt_create_account).hasOnClickListeners());
        assertNull(Driver.dialog());
    }

    @Test
    public void aVersionBelowTheBackendsMinimumShowsTheUpdateDialogAndKeepsTheButtonsOff() {
        // The backend then reports 2.0.0 as both the current and the minimum version.
        backend.setMinimumVersion("2.0.0");
        Driver.startApp();
        Activity login = Driver.next();

        Driver.waitUntil(() -> Driver.dialogText().contains(login.getString(R.string.update_available)));
        assertFalse(login.findViewById(R.id.bt_acessar_email).hasOnClickListeners());
    }
}
