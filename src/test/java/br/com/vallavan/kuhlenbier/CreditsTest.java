/*
 * Drives the credit screens end to end with Robolectric against the fake backend from AppTest. It
 * covers registering a card from the form, with an address lookup by postal code and a card scan,
 * and buying credit by card or by Pix. Each test signs in a fresh user and reaches home. The
 * private helpers then repeat the clicks the app needs: the add-credit button first, then a choice
 * in the dialog it opens. The backend user record is a live JsonObject, so reading its credit
 * field after the app acts shows what the app sent. The stored card and the last purchase time
 * live in Hawk under keys the app reads.
 */
package br.com.vallavan.kuhlenbier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import br.com.vallavan.kuhlenbier.activity.MainDataActivity;
import br.com.vallavan.kuhlenbier.activity.PixQRCodeActivity;
import br.com.vallavan.kuhlenbier.activity.RequiredDocumentActivity;
import br.com.vallavan.kuhlenbier.activity.SimpleViewActivity;
import br.com.vallavan.kuhlenbier.fragment.EditAccountFragment;
import br.com.vallavan.kuhlenbier.model.Credit;
import br.com.vallavan.kuhlenbier.common.Utils;
import start.Driver;

public class CreditsTest extends AppTest {

    /**
     * Backend record of the signed-in user. The backend changes this same object, so tests read
     * its fields after the app acts.
     */
    private JsonObject user;

    /**
     * Creates and signs in the user. With withCard it also puts a complete card into Hawk before
     * home opens, so the purchase tests skip the registration form. The expiry is stored as 12/30,
     * the form's formatted value.
     */
    private MainDataActivity homeOf(boolean withCard) {
        user = backend.addUser("Ana", "ana@example.com", "secret", "1990-05-31", "user");
        signIn(user, "secret");
        if (withCard) {
            Credit card = new Credit();
            card.setCcName("ANA LIMA");
            card.setCcNumber("4111111111111111");
            card.setCcExpiration("12/30");
            card.setCcValidation("123");
            Hawk.put("USER_CREDIT_CARD", card);
        }
        return home();
    }

    /**
     * The dialog and the view can appear a little after the click that opens them, so it waits for
     * both. Clicking at once could hit a null dialog or a missing view.
     */
    private static void clickInDialog(int id) {
        Driver.waitUntil(() -> Driver.dialog() != null && Driver.dialog().findViewById(id) != null);
        Driver.dialog().findViewById(id).performClick();
    }

    /**
     * Reaches the card registration form: add-credit opens a choice dialog, and its new-card
     * button starts the form activity, which is returned.
     */
    private static Activity cardForm(MainDataActivity home) {
        click(home, R.id.bt_add_credit);
        clickInDialog(R.id.bt_add_new_credit_card);
        return Driver.next();
    }

    /**
     * Fills every field except the street number, and types the expiry as the digits 1230. Moving
     * focus from the postal code to the number field is what starts the address lookup, so both
     * requestFocus calls are needed. The wait ends only once the street is filled in.
     */
    private static void fillCard(Activity form, String number) {
        type(form, R.id.et_name, "ANA LIMA");
        type(form, R.id.et_card_number, number);
        type(form, R.id.et_validate, "1230");
        type(form, R.id.et_cvv, "123");
        type(form, R.id.et_telephone, "11987654321");
        type(form, R.id.et_cep, "01310100");
        form.findViewById(R.id.et_cep).requestFocus();
        form.findViewById(R.id.et_number).requestFocus();
        Driver.waitUntil(() -> ((TextView) form.findViewById(R.id.et_address)).getText().toString().equals("Avenida Paulista"));
    }

    /**
     * Opens the card purchase dialog and presses buy with an amount typed in cents: 5000 is R$
     * 50,00 and 99 is R$ 0,99. The buy button is returned so a test can check that it is enabled
     * again.
     */
    private static View buy(MainDataActivity home, String cents) {
        click(home, R.id.bt_add_credit);
        clickInDialog(R.id.bt_credit_card);
        Driver.waitUntil(() -> Driver.dialog() != null && Driver.dialog().findViewById(R.id.cet_credit) != null);
        ((TextView) Driver.dialog().findViewById(R.id.cet_credit)).setText(cents);
        View button = Driver.dialog().findViewById(R.id.bt_buy);
        button.performClick();
        return button;
    }

    @Test
    public void aCardIsRegisteredWithItsAddressFoundByPostalCode() {
        Activity form = cardForm(homeOf(false));
        fillCard(form, "4111 1111 1111 1111");
        assertEquals("São Paulo", ((TextView) form.findViewById(R.id.et_city)).getText().toString());
        assertEquals("SP", ((TextView) form.findViewById(R.id.et_state)).getText().toString());
        type(form, R.id.et_number, "1000");
        click(form, R.id.bt_save);

        // Saving a valid card moves on to the required document screen. The stored card keeps the
        // number without spaces, the expiry typed as 1230 becomes 12/30, and the street comes from
        // the lookup.
        Intent next = Driver.nextIntent();
        assertEquals(RequiredDocumentActivity.class.getName(), next.getComponent().getClassName());
        Credit card = Hawk.get("USER_CREDIT_CARD");
        assertEquals("4111111111111111", card.getCcNumber());
        assertEquals("12/30", card.getCcExpiration());
        assertEquals("Avenida Paulista", card.getAddress());
    }

    @Test
    public void aScannedCardFillsTheFormAndACancelledScanSaysSo() {
        Activity form = cardForm(homeOf(false));
        click(form, R.id.bt_scan);
        // The scan button starts CardIO for a result, and the result is handed back by hand. The
        // card expires in month 12 of 2030, which the form shows as 12/30, and the number appears
        // in groups of four.
        ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CardIOActivity.class.getName(), scan.intent.getComponent().getClassName());
        Intent reading = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard("4111111111111111", 12, 2030, "123", null, "ANA LIMA"));
        shadowOf(form).receiveResult(scan.intent, CardIOActivity.RESULT_CARD_INFO, reading);
        assertEquals("ANA LIMA", text(form, R.id.et_name));
        assertEquals("4111 1111 1111 1111", text(form, R.id.et_card_number));
        assertEquals("12/30", text(form, R.id.et_validate));
        assertEquals("123", text(form, R.id.et_cvv));

        // A second scan that comes back cancelled carries no data, so the form must show a message
        // instead.
        click(form, R.id.bt_scan);
        scan = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        Driver.waitUntil(() -> Driver.dialogText().contains("Leitura do cartão cancelada"));
    }

    @Test
    public void anInvalidCardNumberIsRefusedAndNothingIsStored() {
        Activity form = cardForm(homeOf(false));
        // This number differs from the valid one only in its last digit.
        fillCard(form, "4111 1111 1111 1112");
        type(form, R.id.et_number, "1000");
        click(form, R.id.bt_save);

        Driver.waitUntil(() -> Driver.dialogText().contains("Cartão de crédito inválido"));
        // The test expects a stored card object that has no number, not a missing entry.
        assertNull(((Credit) Hawk.get("USER_CREDIT_CARD")).getCcNumber());

        // With the number fixed, an expiry of only two digits is refused next, again without
        // storing anything.
        type(form, R.id.et_card_number, "4111 1111 1111 1111");
        type(form, R.id.et_validate, "12");
        click(form, R.id.bt_save);
        Driver.waitUntil(() -> Driver.dialogText().contains("Data de validade inválida"));
        assertNull(((Credit) Hawk.get("USER_CREDIT_CARD")).getCcNumber());
    }

    @Test
    public void anUnknownPostalCodeShowsTheFailureAndLeavesTheAddress() {
        Activity form = cardForm(homeOf(false));
        // No card or street number is typed here because only the lookup matters. A failed lookup
        // must leave the address empty.
        type(form, R.id.et_cep, "99999999");
        form.findViewById(R.id.et_cep).requestFocus();
        form.findViewById(R.id.et_number).requestFocus();

        Driver.waitUntil(() -> "CEP não encontrado.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) form.findViewById(R.id.et_address)).getText().toString());
    }

    @Test
    public void withoutACpfTheCpfDialogLeadsToMyData() {
        user = backend.addUser("Ana", "ana@example.com", "secret", "1990-05-31", "user");
        // Without the document field on the backend record, add-credit asks for it instead of
        // offering payment. The positive button then opens the account editor inside
        // SimpleViewActivity.
        user.remove("document");
        signIn(user, "secret");
        MainDataActivity home = home();
        click(home, R.id.bt_add_credit);
        Driver.waitUntil(() -> Driver.dialogText().contains(home.getString(R.string.update_your_cpf)));
        Driver.pressDialogButton(AlertDialog.BUTTON_POSITIVE);

        Intent myData = Driver.nextIntent();
        assertEquals(SimpleViewActivity.class.getName(), myData.getComponent().getClassName());
        assertEquals(EditAccountFragment.class, myData.getSerializableExtra("FRAGMENT"));
    }

    @Test
    public void creditIsBoughtWithTheCardAndTheBalanceGrows() {
        MainDataActivity home = homeOf(true);
        // Without this call the backend refuses the charge, as the refused-charge test below
        // shows.
        backend.acceptCardCharges(1);
        buy(home, "5000");
        // A confirmation dialog names the amount, 5000 cents shown as R$ 50,00. Only its positive
        // button sends the charge.
        Driver.waitUntil(() -> Driver.dialogText().contains("Adicionar"));
        assertTrue(Driver.dialogText().contains(Utils.getMoneyText(50)));
        Driver.pressDialogButton(AlertDialog.BUTTON_POSITIVE);

        Driver.waitUntil(() -> Driver.dialogText().contains("Créditos adicionados com sucesso!"));
        // After the charge the backend credit is 50 and the home balance follows. The purchase
        // time is stored in Hawk, and the three-minute test below relies on it.
        assertEquals(50.0, user.get("credit").getAsDouble(), 0.001);
        Driver.waitUntil(() -> ((TextView) home.findViewById(R.id.tv_user_credit)).getText().toString().equals(Utils.getMoneyText(50)));
        assertNotNull(Hawk.get("LAST_TIME_CREDIT_HAS_BEEN_BOUGHT"));
    }

    @Test
    public void aRefusedCardChargeStaysUnpaidAndShowsTheFailure() {
        MainDataActivity home = homeOf(true);
        buy(home, "5000");
        Driver.waitUntil(() -> Driver.dialogText().contains("Adicionar"));
        Driver.pressDialogButton(AlertDialog.BUTTON_POSITIVE);

        // The refusal shows as a toast. No credit is added and no purchase time is stored, so a
        // retry is not blocked.
        Driver.waitUntil(() -> "Pagamento recusado pela operadora do cartão.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0.0, user.get("credit").getAsDouble(), 0.001);
        assertNull(Hawk.get("LAST_TIME_CREDIT_HAS_BEEN_BOUGHT"));
    }

    @Test
    public void aDismissedConfirmationLetsTheUserBuyAgain() {
        View button = buy(homeOf(true), "5000");
        Driver.waitUntil(() -> Driver.dialogText().contains("Adicionar"));
        // Cancelling the confirmation must re-enable the buy button. settle gives pending work
        // time to run before the check.
        Driver.dialog().cancel();
        Driver.settle(100);

        assertTrue(button.isEnabled());
        assertEquals(0.0, user.get("credit").getAsDouble(), 0.001);
    }

    @Test
    public void lessThanOneRealIsRefusedBeforeAnythingIsSent() {
        MainDataActivity home = homeOf(true);
        buy(home, "99");

        // 99 cents is below the R$ 1,00 minimum, so the dialog refuses it before any charge is
        // sent.
        Driver.waitUntil(() -> Driver.dialogText().contains("Valor mínimo: R$1,00"));
    }

    @Test
    public void aSecondPurchaseWithinThreeMinutesIsRefused() {
        MainDataActivity home = homeOf(true);
        // The stored time is in seconds. 170 seconds ago is inside three minutes (180 seconds), so
        // a new purchase is refused.
        Hawk.put("LAST_TIME_CREDIT_HAS_BEEN_BOUGHT", System.currentTimeMillis() / 1000L - 170);
        buy(home, "5000");

        Driver.waitUntil(() -> Driver.dialogText().contains("Você acabou de realizar uma compra de créditos"));
    }

    @Test
    public void creditIsBoughtByPixWithAnotherAmountAndCountsOncePaid() {
        MainDataActivity home = homeOf(true);
        click(home, R.id.bt_add_credit);
        clickInDialog(R.id.bt_use_pix);
        Activity pix = Driver.next();
        // The other-amount button asks for a value in cents; 3500 becomes R$ 35,00 on the QR code
        // screen.
        click(pix, R.id.bt_pix_outro);
        Driver.waitUntil(() -> Driver.dialog() != null && Driver.dialog().findViewById(R.id.cet_pix_value) != null);
        ((TextView) Driver.dialog().findViewById(R.id.cet_pix_value)).setText("3500");
        Driver.dialog().findViewById(R.id.bt_pix_value_confirm).performClick();

        PixQRCodeActivity qrCode = Driver.next();
        assertEquals("R$ 35,00", ((TextView) qrCode.findViewById(R.id.text_pix_value)).getText().toString());
        // Once the order exists, the code button shows a shortened code ending in an ellipsis. The
        // copy button puts the full code, which holds the backend order id, on the clipboard.
        Driver.waitUntil(() -> ((Button) qrCode.findViewById(R.id.bt_pix_code)).getText().toString().endsWith("..."));
        assertNotNull(((ImageView) qrCode.findViewById(R.id.image_pix_qrcode)).getDrawable());
        click(qrCode, R.id.bt_pix_copy);
        String code = ((ClipboardManager) qrCode.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(code.contains(backend.lastPixOrder()));
        // Showing the code adds no credit. Only the backend paying that order raises the balance
        // to 35.
        assertEquals(0.0, user.get("credit").getAsDouble(), 0.001);

        backend.payPix(backend.lastPixOrder());
        assertEquals(35.0, user.get("credit").getAsDouble(), 0.001);
    }
}
