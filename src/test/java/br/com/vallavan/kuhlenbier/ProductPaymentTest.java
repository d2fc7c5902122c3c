/*
 * Paying a partner's charge from the balance. charge() adds a user with 50 of credit, a birthday
 * and an is_adult flag, signs in, and scans the charge hash from home, ending on the charge's
 * description screen. Tests then confirm the purchase and check the receipt, the toast or dialog,
 * and the credit the backend keeps for the user.
 */
package br.com.vallavan.kuhlenbier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import br.com.vallavan.kuhlenbier.activity.MainDataActivity;
import br.com.vallavan.kuhlenbier.fragment.DescriptionProduct;
import br.com.vallavan.kuhlenbier.fragment.ShowInvoiceProdFragment;
import br.com.vallavan.kuhlenbier.common.Utils;
import start.Driver;

public class ProductPaymentTest extends AppTest {

    private JsonObject user;

    /** The charge's screen, scanned from home by a user with R$ 50,00. */
    private Activity charge(String hash, String birthday, String isAdult) {
        user = backend.addUser("Ana", "ana@example.com", "secret", birthday, "user");
        user.addProperty("credit", 50.0);
        // An is_adult of "0" makes the app ask for the terms before paying.
        user.addProperty("is_adult", isAdult);
        signIn(user, "secret");
        MainDataActivity home = home();
        scan(home, hash);
        Activity charge = Driver.next();
        assertTrue(Driver.fragment(charge) instanceof DescriptionProduct);
        return charge;
    }

    @Test
    public void anAdultAcceptsTheTermsAndPaysAnAdultsOnlyChargeFromTheBalance() {
        // Chope (15, in the adults-only drinks category) and fries (25) make a charge of 40 marked
        // forbidden.
        String hash = backend.addCharge("Chope Pilsen 500 ml", "Porção de fritas").get("hash").getAsString();
        Activity charge = charge(hash, "1990-05-31", "0");
        Driver.waitUntil(() -> text(charge, R.id.tv_price).equals(Utils.getMoneyText(40)));
        assertEquals("Bar do Lago", text(charge, R.id.tv_stab_name));
        assertEquals(2, ((RecyclerView) charge.findViewById(R.id.rv_products)).getAdapter().getItemCount());
        click(charge, R.id.bt_confirm_buy);
        Dialog terms = Driver.dialog();
        ((CheckBox) terms.findViewById(R.id.terms_of_use_checkbox)).setChecked(true);
        terms.findViewById(R.id.btn_agree).performClick();
        assertFalse(terms.isShowing());

        Activity receipt = Driver.next();
        assertTrue(Driver.fragment(receipt) instanceof ShowInvoiceProdFragment);
        assertEquals("Compra no estabelecimento Bar do Lago", text(receipt, R.id.tv_prod_desc));
        assertEquals(Utils.getMoneyText(50), text(receipt, R.id.tv_wallet_before));
        // 50 - 40 = 10 left.
        assertEquals(Utils.getMoneyText(10), text(receipt, R.id.tv_current_wallet));
        assertEquals(10.0, user.get("credit").getAsDouble(), 0.001);
        // Accepting the terms is stored back on the user as is_adult "1".
        assertEquals("1", user.get("is_adult").getAsString());
    }

    @Test
    public void anUnknownCodeIsAReadingError() {
        // No charge has this hash, so the backend answers 404 and the screen closes with a reading
        // error.
        Activity charge = charge("pdesconhecido", "1990-05-31", "1");

        Driver.waitUntil(charge::isFinishing);
        assertEquals("Erro na leitura. Por favor, tente novamente.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChargeAlreadyPaidIsRefusedAndTheBalanceStays() {
        JsonObject paid = backend.addCharge("Porção de fritas");
        // Status 1 marks the charge paid, so the backend's pay refuses it with 409.
        paid.addProperty("status", 1);
        Activity charge = charge(paid.get("hash").getAsString(), "1990-05-31", "1");
        Driver.waitUntil(() -> text(charge, R.id.tv_price).equals(Utils.getMoneyText(25)));
        click(charge, R.id.bt_confirm_buy);

        Driver.waitUntil(() -> Driver.dialogText().contains("Erro ao tentar efetuar o pagamento"));
        assertEquals("Esta cobrança já foi paga.", ShadowToast.getTextOfLatestToast());
        assertEquals(50.0, user.get("credit").getAsDouble(), 0.001);
    }

    @Test
    public void aMinorCannotPayForAdultsOnlyProducts() {
        String hash = backend.addCharge("Chope Pilsen 500 ml").get("hash").getAsString();
        Activity charge = charge(hash, "2015-01-01", "0");
        Driver.waitUntil(() -> text(charge, R.id.tv_price).equals(Utils.getMoneyText(15)));
        click(charge, R.id.bt_confirm_buy);

        // The refusal is immediate, by toast, and the screen closes; after a short wait the credit
        // is still 50.
        assertEquals("Você deve ter 18 anos.", ShadowToast.getTextOfLatestToast());
        assertTrue(charge.isFinishing());
        Driver.settle(300);
        assertEquals(50.0, user.get("credit").getAsDouble(), 0.001);
    }
}
