/*
 * Shows the partner's taps and reloads them from PartnerPresenter on every resume. The response
 * brings both the taps and the beer names for the filter spinner, whose first entry stands for all
 * beers. Picking a beer rebuilds the list with only that beer's taps, together with a new drag
 * helper tied to the new adapter. The date picker sends the chosen day to the presenter as
 * yyyy-MM-dd.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.adapter.PartnerAdapter;
import br.com.vallavan.kuhlenbier.common.OnStartDragListener;
import br.com.vallavan.kuhlenbier.helper.SimpleItemTouchHelperCallback;
import br.com.vallavan.kuhlenbier.model.PartnerTap;
import br.com.vallavan.kuhlenbier.mvp.ws.partner.IPartnerPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.partner.IPartnerView;
import br.com.vallavan.kuhlenbier.mvp.ws.partner.PartnerPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The partner's home: its taps with level, litres drawn and value, filtered by beer ("Todas" for
 * all), and the totals of one day when a date is picked.
 */
public class PartnerFragment extends CustomFragment implements IPartnerView, OnStartDragListener {

    private IPartnerPresenter presenter;
    private RecyclerView rvTaps;
    private Spinner spFilter;
    private TextView tvDate;
    /**
     * Last full list from the presenter; every filter starts from it, so switching filters never
     * loses taps.
     */
    private ArrayList<PartnerTap> taps;
    /**
     * Kept so an item's drag reaches the helper of the current adapter, and so the old helper can
     * be detached.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner, container, false);
        presenter = new PartnerPresenter(this);
        rvTaps = view.findViewById(R.id.rv_taps);
        rvTaps.setLayoutManager(new LinearLayoutManager(getContext()));
        spFilter = view.findViewById(R.id.sp_filter);
        tvDate = view.findViewById(R.id.tv_date);
        tvDate.setOnClickListener(v -> {
            // The picker opens on today's date.
            Calendar today = Calendar.getInstance();
            new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
                // DatePicker months start at 0, hence month + 1, so March, given as 2, becomes
                // "03"; Locale.US keeps Latin digits on any device locale.
                String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
                tvDate.setText(date);
                // The same string that is shown on tvDate is sent.
                presenter.getDataWithDates(date);
            }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
        });
        return view;
    }

    /**
     * Reloads on every return, so a tap opened or changed elsewhere shows its new state.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.getListPartnerTap();
    }

    @Override
    public void onSuccess(ArrayList<PartnerTap> partnerTapList, List<String> filterBeersDropDown) {
        // Stored before the spinner gets its adapter, since the listener and showTaps both read
        // it.
        taps = partnerTapList;
        spFilter.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, filterBeersDropDown));
        spFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the all-beers entry and maps to null; any other position filters
                // by that name.
                showTaps(position == 0 ? null : filterBeersDropDown.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Shows all taps at once, without waiting for a selection.
        showTaps(null);
    }

    /**
     * The taps pouring the given beer, or all of them for null.
     */
    private void showTaps(String beerName) {
        ArrayList<PartnerTap> shown = new ArrayList<>();
        for (PartnerTap tap : taps) {
            // Matches on the beer's name; a null name keeps every tap.
            if (beerName == null || beerName.equals(tap.getBeer().getName())) shown.add(tap);
        }
        PartnerAdapter<PartnerTap> adapter = new PartnerAdapter<>(shown, getActivity(), presenter, this);
        rvTaps.setAdapter(adapter);
        // The previous helper is detached first, so only one helper handles gestures on the list.
        if (itemTouchHelper != null) itemTouchHelper.attachToRecyclerView(null);
        // The callback is built over the new adapter, which holds only the taps shown.
        itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        itemTouchHelper.attachToRecyclerView(rvTaps);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The adapter has this fragment as its OnStartDragListener, so an item's drag reaches the
        // helper attached last.
        itemTouchHelper.startDrag(viewHolder);
    }
}
