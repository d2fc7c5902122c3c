/*
 * Pouring scenarios for a regular user. homeWith creates the user with a given credit and
 * birthday, signs in and opens home. Tests then scan the first sample tap and either follow the
 * description, waiting and receipt screens or check where the flow stops. Each outcome is checked
 * by the dialog or toast shown, by Driver.startedSoFar, and by the credit and keg level the
 * backend keeps.
 */
package br.com.vallavan.kuhlenbier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import br.com.vallavan.kuhlenbier.activity.MainActivity;
import br.com.vallavan.kuhlenbier.activity.MainDataActivity;
import br.com.vallavan.kuhlenbier.fragment.DescriptionBeerFragment;
import br.com.vallavan.kuhlenbier.fragment.ShowInvoiceFragment;
import br.com.vallavan.kuhlenbier.fragment.WaitingBeerFragment;
import br.com.vallavan.kuhlenbier.common.Utils;
import start.Driver;

public class PourTest extends AppTest {

    private static final String TAP = "AA:BB:CC:00:00:01";

    private JsonObject user;

    /**
     * The returned object is the backend's own record of the user, so later reads of user see the
     * credit a pour changed.
     */
    private MainDataActivity homeWith(double credit, String birthday) {
        user = backend.addUser("Ana", "ana@example.com", "secret", birthday, "user");
        user.addProperty("credit", credit);
        signIn(user, "secret");
        return home();
    }

    @Test
    public void aScannedTapPoursAndTheReceiptShowsTheDebit() {
        MainDataActivity home = homeWith(20, "1990-05-31");
        scan(home, TAP);

        MainActivity description = Driver.next();
        assertTrue(Driver.fragment(description) instanceof DescriptionBeerFragment);
        Driver.waitUntil(() -> text(description, R.id.tv_name).equals("Cervejaria Araucária - Pilsen da Serra"));
        // The Pilsen costs 30 per litre; the screen shows a tenth of that, 3.
        assertEquals(Utils.getMoneyText(3), text(description, R.id.tv_price));
        assertEquals("Pilsen", text(description, R.id.tv_kind));
        click(description, R.id.bt_confirm_buy);

        MainActivity waiting = Driver.next();
        assertTrue(Driver.fragment(waiting) instanceof WaitingBeerFragment);
        assertEquals("Pilsen da Serra", text(waiting, R.id.tv_beer_name));
        MainActivity receipt = Driver.next();
        assertTrue(Driver.fragment(receipt) instanceof ShowInvoiceFragment);
        assertEquals("300ml", text(receipt, R.id.tv_ml));
        // 300 ml at 30 per litre is 9, taken from 20 to leave 11.
        assertEquals(Utils.getMoneyText(9), text(receipt, R.id.tv_price_shop_one));
        assertEquals(Utils.getMoneyText(20), text(receipt, R.id.tv_wallet_before));
        assertEquals(Utils.getMoneyText(11), text(receipt, R.id.tv_actual_wallet));
        assertEquals(11.0, user.get("credit").getAsDouble(), 0.001);
        // The keg goes from 50 to 50 - 0.3 = 49.7 litres.
        assertEquals(49.7, backend.tap(TAP).get("remaining").getAsDouble(), 0.001);
    }

    @Test
    public void withNoBalanceTheScanDoesNotStart() {
        MainDataActivity home = homeWith(0, "1990-05-31");
        click(home, R.id.bt_comprar_beer);

        assertTrue(Driver.dialogText().contains("Falta de créditos"));
        // With no credit the refusal comes before any other screen starts.
        assertEquals(null, Driver.startedSoFar());
    }

    @Test
    public void aTapThatIsNotAllowedIsRefused() {
        MainDataActivity home = homeWith(20, "1990-05-31");
        // The backend's allowed check then answers allow false for this tap.
        backend.tap(TAP).addProperty("allowed", false);
        scan(home, TAP);

        Driver.waitUntil(() -> Driver.dialogText().contains("Serviço indisponível neste estabelecimento."));
        // No progress dialog may still be showing after the refusal.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void theTermsAreAcceptedOnceAndTheTapOpens() {
        user = backend.addUser("Ana", "ana@example.com", "secret", "1990-05-31", "user");
        user.addProperty("credit", 20.0);
        // With is_adult "0", confirming the purchase first shows the terms dialog.
        user.addProperty("is_adult", "0");
        signIn(user, "secret");
        scan(home(), TAP);
        MainActivity description = Driver.next();
        Driver.waitUntil(() -> text(description, R.id.tv_price).equals(Utils.getMoneyText(3)));
        click(description, R.id.bt_confirm_buy);
        Dialog terms = Driver.dialog();
        ((CheckBox) terms.findViewById(R.id.terms_of_use_checkbox)).setChecked(true);
        terms.findViewById(R.id.btn_agree).performClick();

        assertFalse(terms.isShowing());
        assertTrue(Driver.fragment(Driver.next()) instanceof WaitingBeerFragment);
    }

    @Test
    public void aMinorCannotPour() {
        MainDataActivity home = homeWith(20, "2015-01-01");
        scan(home, TAP);

        Driver.waitUntil(() -> Driver.dialogText().contains("Você deve ter 18 anos."));
        // Waits past the dialog to check that no screen starts later either.
        Driver.settle(1500);
        assertEquals(null, Driver.startedSoFar());
    }

    @Test
    public void aUserWithNoBirthdayIsTreatedAsAMinor() {
        // A null birthday is dropped by the backend's obj helper, so the stored user has no
        // birthday at all.
        MainDataActivity home = homeWith(20, null);
        scan(home, TAP);

        Driver.waitUntil(() -> Driver.dialogText().contains("Você deve ter 18 anos."));
    }

    @Test
    public void anErrorFromTheTapServerIsShown() {
        MainDataActivity home = homeWith(20, "1990-05-31");
        backend.tapServer().setOnline(TAP, false);
        scan(home, TAP);

        Driver.waitUntil(() -> "Chopeira não encontrada.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, Driver.startedSoFar());
        // The failed pour takes no credit.
        assertEquals(20.0, user.get("credit").getAsDouble(), 0.001);
    }
}
