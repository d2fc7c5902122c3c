/*
 * Asks the presenter for the history grouped by day on every resume, then builds one list section
 * per day, newest day first. The balance starts from the stored user's credit and walks back in
 * time: each entry is tagged with the balance right after it, then that entry is undone to get the
 * balance before it. That is why both the days and the entries within a day must run newest first.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.adapter.HistoricSectionsAdapter;
import br.com.vallavan.kuhlenbier.model.Historic;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.mvp.ws.historic.HistoricPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.historic.IHistoricPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.historic.IHistoricView;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

/**
 * The user's history, newest day first, one section a day. Each entry shows the balance left
 * after it, worked back from the current balance.
 */
public class ListRatingFragment extends CustomFragment implements IHistoricView {

    /** Credit type of a PIX deposit, which only counts once its status is 1 (paid). */
    private static final int TYPE_PIX = 8;

    private RecyclerView rvHistoric;
    private IHistoricPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_rating, container, false);
        rvHistoric = view.findViewById(R.id.rv_historic);
        rvHistoric.setLayoutManager(new LinearLayoutManager(getContext()));
        presenter = new HistoricPresenter(this);
        return view;
    }

    /**
     * Reloads on every return, so a pour just rated shows as rated.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.getHistorical();
    }

    @Override
    public void successOnGetHistorical(HashMap<Date, ArrayList<Historic>> historicByDate) {
        List<Date> dates = new ArrayList<>(historicByDate.keySet());
        // Newest day first, so the walk back from today's balance meets entries in reverse time
        // order.
        Collections.sort(dates, Collections.reverseOrder());

        // USER_HAWK must already be stored; its credit is the balance now.
        User user = Hawk.get("USER_HAWK");
        double balance = user.getCredit();
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        for (Date date : dates) {
            ArrayList<Historic> historics = historicByDate.get(date);
            // Newest entry first within the day, for the same walk back.
            historics.sort((a, b) -> Long.compare(b.getCreatedAt(), a.getCreatedAt()));
            for (Historic historic : historics) {
                // Set before the entry is undone, so rest is the balance right after this entry.
                historic.setRest((float) balance);
                // Undoing an entry: a debit is added back and a credit taken away, except an
                // unpaid PIX credit, which never changed the balance. With credit 50, a newest
                // debit of 10 gets rest 50 and balance becomes 60; a paid credit of 20 before it
                // gets rest 60 and balance becomes 40.
                if (historic.getIs_credit() != 1) {
                    balance += historic.getValue();
                } else if (historic.getType() != TYPE_PIX || historic.getPixStatus() == 1) {
                    balance -= historic.getValue();
                }
            }
            // Sections are added in the sorted order, so the newest day is at the top.
            adapter.addSection(new HistoricSectionsAdapter(getActivity(), historics, date));
        }
        rvHistoric.setAdapter(adapter);
    }
}
