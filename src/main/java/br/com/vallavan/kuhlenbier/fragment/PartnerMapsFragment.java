/*
 * Lists establishments around the device's last cached position. The view reads a stored fix and
 * asks the presenter for partners within the radius, sorted by distance. The presenter answers
 * through success, which fills the list or shows an empty-state text. No new location request is
 * made, so a device with no cached fix only sees the location message.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.adapter.SearchAdapter;
import br.com.vallavan.kuhlenbier.model.Partner;
import br.com.vallavan.kuhlenbier.mvp.ws.partnersMap.IPartnerMapPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.partnersMap.IPartnerMapView;
import br.com.vallavan.kuhlenbier.mvp.ws.partnersMap.PartnerMapPresenter;

import java.util.ArrayList;

/**
 * The establishments near the user's last known position, nearest first. The home screen opens
 * it only with the location permission granted.
 */
public class PartnerMapsFragment extends CustomFragment implements IPartnerMapView {

    /** Search radius in kilometres. */
    private static final double RADIUS = 50;

    private RecyclerView rvPartners;
    private TextView tvEmpty;

    /**
     * Lint's permission check is silenced because getLastKnownLocation needs the location
     * permission, and this method does not check it itself.
     */
    @SuppressLint("MissingPermission")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner_maps, container, false);
        rvPartners = view.findViewById(R.id.rv_partners);
        rvPartners.setLayoutManager(new LinearLayoutManager(getContext()));
        tvEmpty = view.findViewById(R.id.tv_empty);

        LocationManager locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        // The GPS fix is tried first; the network provider is asked only when GPS has no cached
        // fix.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            tvEmpty.setText("Não foi possível obter sua localização.");
        } else {
            IPartnerMapPresenter presenter = new PartnerMapPresenter(this);
            // Passes sort key distance, ascending order, an empty search string and RADIUS in km,
            // so it asks for every partner within 50 km, nearest first.
            presenter.getPartners(location.getLatitude(), location.getLongitude(), "distance", "asc", "", RADIUS);
        }
        return view;
    }

    @Override
    public void success(ArrayList<Partner> partnerArrayList) {
        // An empty answer shows the no-establishments text; otherwise the text is cleared so an
        // earlier message does not stay under the list.
        tvEmpty.setText(partnerArrayList.isEmpty() ? "Nenhum estabelecimento por perto." : "");
        rvPartners.setAdapter(new SearchAdapter<>(partnerArrayList));
    }
}
