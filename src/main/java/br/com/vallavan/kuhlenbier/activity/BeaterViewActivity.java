/*
 * Loads the tap's current setting, then the partner's manufacturers, then the beers of the chosen
 * manufacturer, and posts the edited tap back. Each step starts from the previous one's success,
 * because the manufacturer and beer pickers preselect the entries that match the loaded tap.
 * manufacturerIds and beers run parallel to the two spinners, so a spinner position indexes them
 * directly. Saving closes the screen only once the server has answered.
 */
package br.com.vallavan.kuhlenbier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.model.Beer;
import br.com.vallavan.kuhlenbier.model.BeerTap;
import br.com.vallavan.kuhlenbier.network.BasePartnerApi;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Response;

/**
 * Sets the beer a tap pours (the partnerId and tapId extras): its manufacturer, the beer and the
 * keg's capacity in litres.
 */
public class BeaterViewActivity extends ActivityToolbared {

    private long partnerId;
    private long tapId;
    private BeerTap beerTap;
    private Spinner spManufacturer;
    private Spinner spBeer;
    private EditText etCapacity;
    /**
     * Ids in the same order as the manufacturer spinner's names, so one position indexes both.
     */
    private ArrayList<String> manufacturerIds = new ArrayList<>();
    /**
     * Beers of the manufacturer now shown, in the beer spinner's order; save reads it by the
     * spinner's position.
     */
    private ArrayList<Beer> beers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_beater_view, true);
        // A missing extra reads as 0.
        partnerId = getIntent().getLongExtra("partnerId", 0);
        tapId = getIntent().getLongExtra("tapId", 0);
        spManufacturer = findViewById(R.id.sp_manufacturer);
        spBeer = findViewById(R.id.sp_beer);
        etCapacity = findViewById(R.id.et_capacity);
        findViewById(R.id.bt_save).setOnClickListener(v -> save());

        // Manufacturers are requested only after the tap arrives, since their preselection is
        // matched against beerTap.
        new BasePartnerApi.GetBeertap(this, partnerId, tapId) {
            @Override
            public void onSuccess(Response<BeerTap> response) {
                beerTap = response.body();
                etCapacity.setText(beerTap.getCapacity());
                loadManufacturers();
            }
        };
    }

    private void loadManufacturers() {
        new BasePartnerApi.GetManufacturers(this, partnerId) {
            @Override
            public void onSuccess(Response<Map<String, String>> response) {
                ArrayList<String> names = new ArrayList<>();
                // Cleared so a second load does not keep old ids, which would shift every position
                // by the old count.
                manufacturerIds.clear();
                // Ids and names are added in the same pass, so they stay aligned in the map's
                // iteration order.
                for (Map.Entry<String, String> manufacturer : response.body().entrySet()) {
                    manufacturerIds.add(manufacturer.getKey());
                    names.add(manufacturer.getValue());
                }
                spManufacturer.setAdapter(new ArrayAdapter<>(BeaterViewActivity.this, android.R.layout.simple_spinner_item, names));
                // indexOf gives -1 when the tap's manufacturer is not in the list; Math.max then
                // turns -1 into 0, the first item.
                int current = manufacturerIds.indexOf(beerTap.getManufacturers());
                spManufacturer.setSelection(Math.max(current, 0));
                spManufacturer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Each selection reloads the beer list for that manufacturer; the id key
                        // must parse as a long.
                        loadBeers(Long.parseLong(manufacturerIds.get(position)));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        };
    }

    private void loadBeers(long manufacturerId) {
        new BasePartnerApi.GetDrinks(this, partnerId, manufacturerId) {
            @Override
            public void onSuccess(Response<ArrayList<Beer>> response) {
                beers = response.body();
                ArrayList<String> names = new ArrayList<>();
                // Stays 0, the first beer, when no beer matches the tap's beer id.
                int current = 0;
                for (Beer beer : beers) {
                    // The tap keeps the beer id as a string, so ids are compared as text; for ids
                    // 17 and 42 and a tap beer_id of "42", current becomes 1, the size of names
                    // when 42 is reached.
                    if (String.valueOf(beer.getId()).equals(beerTap.getBeer_id())) current = names.size();
                    names.add(beer.getName());
                }
                spBeer.setAdapter(new ArrayAdapter<>(BeaterViewActivity.this, android.R.layout.simple_spinner_item, names));
                spBeer.setSelection(current);
            }
        };
    }

    private void save() {
        // Nothing is sent before the tap has loaded and a beer list exists, which also keeps
        // beers.get off an empty list.
        if (beerTap == null || beers.isEmpty()) return;
        // The selected positions index beers and manufacturerIds because both lists were built in
        // the spinners' order.
        beerTap.setBeer_id(String.valueOf(beers.get(spBeer.getSelectedItemPosition()).getId()));
        beerTap.setManufacturers(manufacturerIds.get(spManufacturer.getSelectedItemPosition()));
        beerTap.setCapacity(etCapacity.getText().toString());
        new BasePartnerApi.PostBeertap(this, beerTap, partnerId, tapId) {
            @Override
            public void onSuccess(Response<Map<String, String>> response) {
                Toast.makeText(BeaterViewActivity.this, "Torneira atualizada.", Toast.LENGTH_SHORT).show();
                // The screen closes only on success.
                finish();
            }
        };
    }
}
