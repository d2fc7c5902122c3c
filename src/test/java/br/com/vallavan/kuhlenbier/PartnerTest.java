/*
 * Robolectric scenarios for a partner account, driven through the app's activities by Driver
 * against the backend's sample bar. The bar has two taps: a 30-per-litre Pilsen on
 * AA:BB:CC:00:00:01 and an IPA on AA:BB:CC:00:00:02. It also has products in a drinks and a snacks
 * category. The private helpers walk the partner to a common starting screen: partnerHome to home,
 * tapDetail to the first tap's detail, snacks to the snacks list. Each test then acts on views and
 * checks both the screen and the tap, charge or user the backend stores.
 */
package br.com.vallavan.kuhlenbier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import br.com.vallavan.kuhlenbier.activity.ActivityToolbaredText;
import br.com.vallavan.kuhlenbier.activity.BeaterViewActivity;
import br.com.vallavan.kuhlenbier.activity.SimpleViewActivityText;
import br.com.vallavan.kuhlenbier.activity.TapDetailActivity;
import br.com.vallavan.kuhlenbier.adapter.PartnerAdapter;
import br.com.vallavan.kuhlenbier.fragment.PartnerFragment;
import br.com.vallavan.kuhlenbier.fragment.ProductsFragment;
import br.com.vallavan.kuhlenbier.fragment.ValidateUserFragmet;
import br.com.vallavan.kuhlenbier.common.Utils;
import start.Driver;

public class PartnerTest extends AppTest {

    /**
     * MAC of the first sample tap, Torneira 1 with the Pilsen; tests look the tap up by it to read
     * back what the screen changed on the backend.
     */
    private static final String TAP = "AA:BB:CC:00:00:01";

    private JsonObject partner;

    /** The partner screen, where the app starts for a partner stored on the device. */
    private ActivityToolbaredText partnerHome() {
        partner = backend.addUser("Bar do Lago", "bar@example.com", "secret", "1980-01-01", "partner");
        // The partner is added and signed in before the app starts, so the start lands on the
        // partner screen rather than on the login screen.
        signIn(partner, "secret");
        Driver.startApp();
        ActivityToolbaredText home = Driver.next();
        assertTrue(Driver.fragment(home) instanceof PartnerFragment);
        return home;
    }

    private TapDetailActivity tapDetail() {
        ActivityToolbaredText home = partnerHome();
        // Tapping the info area of the first row (Torneira 1) is what opens that tap's detail
        // screen.
        listOf(home, R.id.rv_taps).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ll_eletric_beer_cooler_info).performClick();
        return Driver.next();
    }

    @Test
    public void aPartnerLogsInAndMonitorsItsTapsByBeerAndByDay() {
        JsonObject customer = backend.addUser("Ana", "ana@example.com", "secret", "1990-05-31", "user");
        customer.addProperty("credit", 100.0);
        // Two pours of the 30-per-litre Pilsen: 500 ml costs 15 and, below, 300 ml costs 9. That
        // leaves 100 - 24 = 76 of credit and 50 - 0.8 = 49.2 litres in the keg.
        backend.pour(customer, backend.tap(TAP), 500);
        // Moves the first pour one day back (86400 s), so a date filter for today counts only the
        // second pour.
        backend.history().get(0).addProperty("created_at", System.currentTimeMillis() / 1000 - 86400);
        backend.pour(customer, backend.tap(TAP), 300);
        // Here the partner logs in through the e-mail form rather than through a stored session.
        backend.addUser("Bar do Lago", "bar@example.com", "secret", "1980-01-01", "partner");
        click(loginScreen(), R.id.bt_acessar_email);
        Activity form = Driver.next();
        type(form, R.id.et_email, "bar@example.com");
        type(form, R.id.et_senha, "secret");
        click(form, R.id.bt_entrar);

        SimpleViewActivityText home = Driver.next();
        assertEquals("Bar do Lago", text(home, R.id.tv_title));
        RecyclerView taps = listOf(home, R.id.rv_taps);
        assertEquals(2, taps.getAdapter().getItemCount());
        // Row 0 is Torneira 1: 49.2 litres left shows as 49L, and 24 is the value of both pours
        // (15 + 9).
        assertEquals(List.of("Pilsen da Serra", "Torneira 1", "Pilsen", "Nível: ", "49L", "0L / " + Utils.getMoneyText(24)), row(taps, 0));

        ((Spinner) home.findViewById(R.id.sp_filter)).setSelection(2);
        // The list is refilled after the selection, so the test waits for the single remaining row
        // instead of asserting at once.
        Driver.waitUntil(() -> listOf(home, R.id.rv_taps).getAdapter().getItemCount() == 1);
        assertTrue(row(listOf(home, R.id.rv_taps), 0).contains("IPA do Vale"));

        ((Spinner) home.findViewById(R.id.sp_filter)).setSelection(0);
        click(home, R.id.tv_date);
        Calendar today = Calendar.getInstance();
        ((DatePickerDialog) Driver.dialog()).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        Driver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Driver.waitUntil(() -> row(listOf(home, R.id.rv_taps), 0).contains("0L / " + Utils.getMoneyText(9)));
    }

    @Test
    public void aTapIsOpenedClosedAndCalibratedFromItsRow() {
        TapDetailActivity detail = tapDetail();
        click(detail, R.id.bt_open);
        // The backend stores an open command as tap_status 2 and a close as 4, which the asserts
        // below read back.
        Driver.waitUntil(() -> text(detail, R.id.bt_open).equals("FECHAR TORNEIRA"));
        assertEquals(2, backend.tap(TAP).get("tap_status").getAsInt());
        click(detail, R.id.bt_open);
        Driver.waitUntil(() -> text(detail, R.id.bt_open).equals("ABRIR TORNEIRA"));
        assertEquals(4, backend.tap(TAP).get("tap_status").getAsInt());

        click(detail, R.id.bt_calibrate);
        Driver.waitUntil(() -> text(detail, R.id.bt_calibrate).equals("FINALIZAR CALIBRAGEM"));
        assertTrue(backend.tap(TAP).get("calibrating").getAsBoolean());
    }

    @Test
    public void aRowBelowADismissedOneOpensItsOwnTap() {
        RecyclerView taps = listOf(partnerHome(), R.id.rv_taps);
        ((PartnerAdapter<?>) taps.getAdapter()).onItemDismiss(0);
        // Lets the removal finish before the holder at position 0 is looked up.
        Driver.settle(500);
        taps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_eletric_beer_cooler_info).performClick();

        assertEquals(backend.tap("AA:BB:CC:00:00:02").get("id").getAsString(), Driver.nextIntent().getStringExtra("idTap"));
    }

    @Test
    public void calibrationIsRefusedWhileTheTapIsOpen() {
        TapDetailActivity detail = tapDetail();
        click(detail, R.id.bt_open);
        Driver.waitUntil(() -> text(detail, R.id.bt_open).equals("FECHAR TORNEIRA"));
        click(detail, R.id.bt_calibrate);

        // While this screen itself shows the tap open, the app refuses with a dialog and the
        // backend's calibrating flag stays false.
        assertTrue(Driver.dialogText().contains("Feche a torneira."));
        assertTrue(!backend.tap(TAP).get("calibrating").getAsBoolean());

        // opened at the tap itself, unknown to this screen: the server refuses, and the next
        // press, once it is closed, asks again to start
        click(detail, R.id.bt_open);
        Driver.waitUntil(() -> text(detail, R.id.bt_open).equals("ABRIR TORNEIRA"));
        // Marks the tap open only on the backend. The calibration route refuses a tap whose status
        // is 2, and the app shows that refusal as a toast.
        backend.tap(TAP).addProperty("tap_status", 2);
        click(detail, R.id.bt_calibrate);
        Driver.waitUntil(() -> "Feche a torneira.".equals(ShadowToast.getTextOfLatestToast()));
        // Back to closed (4), so the next press is accepted.
        backend.tap(TAP).addProperty("tap_status", 4);
        click(detail, R.id.bt_calibrate);
        Driver.waitUntil(() -> text(detail, R.id.bt_calibrate).equals("FINALIZAR CALIBRAGEM"));
        assertTrue(backend.tap(TAP).get("calibrating").getAsBoolean());
    }

    @Test
    public void aTapThatDoesNotCloseKeepsItsButtonOffWhileRetrying() {
        TapDetailActivity detail = tapDetail();
        click(detail, R.id.bt_open);
        Driver.waitUntil(() -> text(detail, R.id.bt_open).equals("FECHAR TORNEIRA"));
        // The tap server stops answering after the tap was opened, so the close command cannot
        // succeed.
        backend.tapServer().setOnline(TAP, false);
        click(detail, R.id.bt_open);
        Driver.settle(500);

        // During the retries the button stays disabled; it is enabled again once the failure
        // dialog appears.
        assertFalse(detail.findViewById(R.id.bt_open).isEnabled());
        Driver.waitUntil(() -> Driver.dialogText().contains("Não foi possível executar a ação."));
        assertTrue(detail.findViewById(R.id.bt_open).isEnabled());
    }

    @Test
    public void aTapThatDoesNotAnswerIsReportedAfterItsRetries() {
        // The tap server is offline before the screen opens, so the very first open command fails.
        backend.tapServer().setOnline(TAP, false);
        TapDetailActivity detail = tapDetail();
        click(detail, R.id.bt_open);

        Driver.waitUntil(() -> Driver.dialogText().contains("Não foi possível executar a ação."));
        assertEquals("ABRIR TORNEIRA", text(detail, R.id.bt_open));
        assertTrue(detail.findViewById(R.id.bt_open).isEnabled());
        // The stored status is still 4, the closed state every sample tap starts with.
        assertEquals(4, backend.tap(TAP).get("tap_status").getAsInt());
    }

    @Test
    public void theBeerOfATapIsChanged() {
        ActivityToolbaredText home = partnerHome();
        listOf(home, R.id.rv_taps).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_change_order).performClick();
        BeaterViewActivity beater = Driver.next();
        Spinner beers = beater.findViewById(R.id.sp_beer);
        // Both sample beers come from the same brewery, so the beer spinner fills with two entries
        // once loaded.
        Driver.waitUntil(() -> beers.getAdapter() != null && beers.getAdapter().getCount() == 2);
        assertEquals("Pilsen da Serra", beers.getSelectedItem());
        // The stored capacity is the float 50, which the form shows as 50.0.
        assertEquals("50.0", text(beater, R.id.et_capacity));
        beers.setSelection(1);
        type(beater, R.id.et_capacity, "30");
        click(beater, R.id.bt_save);

        Driver.waitUntil(beater::isFinishing);
        assertEquals("IPA do Vale", backend.tap(TAP).getAsJsonObject("beer").get("name").getAsString());
        // Saving sets both capacity and remaining to the typed 30 litres.
        assertEquals(30, backend.tap(TAP).get("remaining").getAsFloat(), 0);
    }

    /** The products of the "Petiscos" category, picked from the bar's shortcut. */
    private Activity snacks() {
        ActivityToolbaredText home = partnerHome();
        home.ivProducts.performClick();
        // The category list lives in a dialog whose views appear later, so the test waits for the
        // dialog and then for a RecyclerView inside it.
        Driver.waitUntil(() -> Driver.dialog() != null && findList(Driver.dialog().getWindow().getDecorView()) != null);
        RecyclerView categories = findList(Driver.dialog().getWindow().getDecorView());
        // Two categories, Bebidas then Petiscos. Position 1 is Petiscos, listing the fries (25)
        // and the variable-value Gorjeta.
        Driver.waitUntil(() -> categories.getChildCount() == 2);
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity products = Driver.next();
        assertTrue(Driver.fragment(products) instanceof ProductsFragment);
        return products;
    }

    /**
     * Depth-first search of a view tree for its first RecyclerView; returns null if there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aDiscountedProductRemovedToZeroStaysAtZero() {
        Activity products = snacks();
        View fries = listOf(products, R.id.rv_products).findViewHolderForAdapterPosition(0).itemView;
        fries.findViewById(R.id.btn_add).performClick();
        ((android.widget.TextView) fries.findViewById(R.id.et_discount)).setText("500");
        fries.findViewById(R.id.btn_remove).performClick();

        // Removing the only unit leaves the quantity at 0 and the total at 0 despite the discount.
        assertEquals("0", ((android.widget.TextView) fries.findViewById(R.id.quantity)).getText().toString());
        assertEquals(Utils.getMoneyText(0), text(products, R.id.tv_total));
    }

    @Test
    public void productsAreChargedByQrCodeAndThePaymentIsFollowed() {
        Activity products = snacks();
        RecyclerView list = listOf(products, R.id.rv_products);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_add).performClick();
        // One portion of fries at 25.
        assertEquals(Utils.getMoneyText(25), text(products, R.id.tv_total));
        click(products, R.id.bt_generate_qrcode);

        Driver.waitUntil(() -> text(products, R.id.tv_status).equals("Aguardando pagamento de " + Utils.getMoneyText(25)));
        assertNotNull(((ImageView) products.findViewById(R.id.iv_qrcode)).getDrawable());
        JsonObject customer = backend.addUser("Ana", "ana@example.com", "secret", "1990-05-31", "user");
        customer.addProperty("credit", 30.0);
        // The customer's 30 covers the 25, and the backend marks the charge paid; the screen picks
        // that up while waiting.
        backend.pay(customer, backend.partnerCharges().get(0));
        Driver.waitUntil(() -> text(products, R.id.tv_status).equals("Pagamento recebido."));
    }

    @Test
    public void aChargeAddsDiscountsPerUnitAndVariableValues() {
        Activity products = snacks();
        RecyclerView list = listOf(products, R.id.rv_products);
        View fries = list.findViewHolderForAdapterPosition(0).itemView;
        fries.findViewById(R.id.btn_add).performClick();
        fries.findViewById(R.id.btn_add).performClick();
        ((android.widget.TextView) fries.findViewById(R.id.et_discount)).setText("500");
        View tip = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_value);
        tip.requestFocus();
        ((android.widget.TextView) tip).setText("1000");

        // 2 × (25 - 5) for the discounted fries, plus 10 typed for the variable Gorjeta, gives 50.
        assertEquals(Utils.getMoneyText(50), text(products, R.id.tv_total));
        click(products, R.id.bt_generate_qrcode);
        Driver.waitUntil(() -> !backend.partnerCharges().isEmpty());
        // The backend's charge carries the same 50, so the per-unit discount and the variable line
        // reach it as the screen summed them.
        assertEquals(50, backend.partnerCharges().get(0).get("value").getAsFloat(), 0.001);
    }

    @Test
    public void theCustomerValidationQrCodeIsShownAndBackReturns() {
        partnerHome().ivValidateUser.performClick();
        SimpleViewActivityText validate = Driver.next();
        assertTrue(Driver.fragment(validate) instanceof ValidateUserFragmet);
        assertNotNull(((ImageView) validate.findViewById(R.id.qrImage)).getDrawable());
        assertEquals("Voltar", validate.backBtn.getText().toString());
        // On this screen the products shortcut is hidden.
        assertEquals(View.INVISIBLE, validate.ivProducts.getVisibility());
        validate.backBtn.performClick();
        assertTrue(validate.isFinishing());
    }
}
