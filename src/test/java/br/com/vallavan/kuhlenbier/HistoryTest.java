/*
 * Checks the history list and the nearby establishments list for a signed-in user.
 * homeAfterTwoDays gives the backend two pours on one tap, moves the first back a day, and records
 * a paid two-item purchase. All of this happens before sign-in, so home shows it, and history
 * opens the list from home. The history test rates a pour, reopens the list, and rebinds rows by
 * hand to check that each bind shows only its own entry. establishmentsAt fakes a GPS position on
 * Robolectric's LocationManager shadow before the establishments screen opens.
 */
package br.com.vallavan.kuhlenbier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import br.com.vallavan.kuhlenbier.activity.MainDataActivity;
import br.com.vallavan.kuhlenbier.fragment.ListBuyFragment;
import br.com.vallavan.kuhlenbier.fragment.ListRatingFragment;
import br.com.vallavan.kuhlenbier.fragment.PartnerMapsFragment;
import br.com.vallavan.kuhlenbier.fragment.RatingFragment;
import br.com.vallavan.kuhlenbier.common.Utils;
import start.Driver;

public class HistoryTest extends AppTest {

    /**
     * Backend record of the signed-in user, set by the setup helpers.
     */
    private JsonObject user;

    /**
     * Starts with 100 in credit. The 500 ml pour is history entry 0, and its created_at moves back
     * 86400 seconds so it falls on the previous day. A 300 ml pour and a two-item purchase follow
     * today.
     */
    private MainDataActivity homeAfterTwoDays() {
        user = backend.addUser("Ana", "ana@example.com", "secret", "1990-05-31", "user");
        user.addProperty("credit", 100.0);
        backend.pour(user, backend.tap("AA:BB:CC:00:00:01"), 500);
        backend.history().get(0).addProperty("created_at", System.currentTimeMillis() / 1000 - 86400);
        backend.pour(user, backend.tap("AA:BB:CC:00:00:01"), 300);
        backend.pay(user, backend.addCharge("Porção de fritas", "Chope Pilsen 500 ml"));
        signIn(user, "secret");
        return home();
    }

    /**
     * Opens the history from home and checks that it hosts the rating list fragment before
     * returning it.
     */
    private static Activity history(MainDataActivity home) {
        click(home, R.id.bt_open_list_rating);
        Activity history = Driver.next();
        assertTrue(Driver.fragment(history) instanceof ListRatingFragment);
        return history;
    }

    @Test
    public void theHistoryIsGroupedByDayAndAPourIsRatedOnce() {
        MainDataActivity home = homeAfterTwoDays();
        Activity history = history(home);
        RecyclerView list = listOf(history, R.id.rv_historic);

        // today: header, the purchase, the pour; yesterday: header, the pour
        assertEquals(5, list.getAdapter().getItemCount());
        // Row order: 0 today's header, 1 the purchase, 2 the 300 ml pour, 3 yesterday's header, 4
        // the 500 ml pour.
        assertTrue(row(list, 1).contains("Bar do Lago"));
        assertTrue(row(list, 2).contains("Pilsen da Serra"));
        assertTrue(row(list, 2).contains("[Avaliar]"));
        assertTrue(row(list, 2).contains("300ml"));
        assertTrue(row(list, 4).contains("500ml"));
        // the balance after each entry, worked back from today's R$ 36,00
        assertTrue(row(list, 1).contains(Utils.getMoneyText(36)));
        assertTrue(row(list, 2).contains(Utils.getMoneyText(76)));
        assertTrue(row(list, 4).contains(Utils.getMoneyText(85)));
        // The 300 ml pour at row 2 is backend history entry 1, where the sent review is read
        // afterwards.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.bt_rate).performClick();

        Activity rating = Driver.next();
        assertTrue(Driver.fragment(rating) instanceof RatingFragment);
        ((RatingBar) rating.findViewById(R.id.rating_general)).setRating(4);
        click(rating, R.id.bt_sent_rating);
        // The rating screen finishes once the review is sent.
        Driver.waitUntil(rating::isFinishing);
        assertEquals(4, backend.history().get(1).getAsJsonObject("review").get("rating").getAsFloat(), 0);

        // In the reopened list the same row shows the rated label. Clicking it must start nothing,
        // which the startedSoFar check at the end confirms.
        RecyclerView again = listOf(history(home), R.id.rv_historic);
        View rated = again.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.bt_rate);
        assertEquals("Avaliado", ((TextView) rated).getText().toString());
        rated.performClick();

        // rows rebound to another entry, as the list recycles them, show that entry alone
        RecyclerView.ViewHolder purchase = again.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder ratedPour = again.findViewHolderForAdapterPosition(2);
        RecyclerView.ViewHolder olderPour = again.findViewHolderForAdapterPosition(4);
        // The older pour's holder rebound to the rated pour must not start rating. The purchase's
        // holder bound to the unrated 500 ml pour must show its rate button. The rated pour's
        // holder bound to the purchase must clear its description.
        again.getAdapter().bindViewHolder(olderPour, 2);
        olderPour.itemView.findViewById(R.id.bt_rate).performClick();
        again.getAdapter().bindViewHolder(purchase, 4);
        assertEquals(View.VISIBLE, purchase.itemView.findViewById(R.id.bt_rate).getVisibility());
        assertTrue(Driver.texts(purchase.itemView).contains("500ml"));
        again.getAdapter().bindViewHolder(ratedPour, 1);
        assertEquals("", ((TextView) ratedPour.itemView.findViewById(R.id.tv_desc)).getText().toString());
        // Settling lets any start caused by the clicks on rated rows happen before checking that
        // none did.
        Driver.settle(200);
        assertNull(Driver.startedSoFar());
    }

    @Test
    public void aPurchaseInTheHistoryOpensItsProducts() {
        RecyclerView list = listOf(history(homeAfterTwoDays()), R.id.rv_historic);
        // Clicking the purchase row opens its product list, with two rows for this purchase.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Activity purchase = Driver.next();
        assertTrue(Driver.fragment(purchase) instanceof ListBuyFragment);
        RecyclerView products = listOf(purchase, R.id.rv_products);
        assertEquals(2, products.getAdapter().getItemCount());
        assertTrue(row(products, 1).contains("Porção de fritas"));
    }

    /**
     * Grants location permission and sets a last known GPS position on the shadow LocationManager
     * before home opens the establishments screen.
     */
    private Activity establishmentsAt(double latitude, double longitude) {
        user = backend.addUser("Ana", "ana@example.com", "secret", "1990-05-31", "user");
        signIn(user, "secret");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(home(), R.id.bt_estabelecimento);
        Activity establishments = Driver.next();
        assertTrue(Driver.fragment(establishments) instanceof PartnerMapsFragment);
        return establishments;
    }

    @Test
    public void theEstablishmentsNearTheUserAreListedWithTheirDistance() {
        // Only one partner is near this position, listed with its distance in km using a decimal
        // comma.
        RecyclerView list = listOf(establishmentsAt(-25.43, -49.27), R.id.rv_partners);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(List.of("Bar do Lago", "0,4 km"), row(list, 0));
    }

    @Test
    public void farFromAnyEstablishmentNoneIsListed() {
        // With no partner near this position, the empty text is shown instead of rows.
        Activity establishments = establishmentsAt(-23.55, -46.63);

        Driver.waitUntil(() -> ((TextView) establishments.findViewById(R.id.tv_empty)).getText().toString()
                .equals("Nenhum estabelecimento por perto."));
    }
}
