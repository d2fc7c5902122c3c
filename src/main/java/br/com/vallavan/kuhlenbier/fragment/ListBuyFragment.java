/*
 * Reads the transaction id from the host's extras, asks BuyPresenter for that purchase and, when
 * it arrives, lists its products in rvProducts.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.adapter.BuyProductAdapter;
import br.com.vallavan.kuhlenbier.model.Buy;
import br.com.vallavan.kuhlenbier.mvp.ws.Buy.BuyPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.Buy.IBuyView;

/**
 * The products of one purchase, whose transaction id comes in the OBJECT_EXTRA extra.
 */
public class ListBuyFragment extends CustomFragment implements IBuyView {

    private RecyclerView rvProducts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_buy, container, false);
        rvProducts = view.findViewById(R.id.rv_products);
        rvProducts.setLayoutManager(new LinearLayoutManager(getContext()));
        // bundle is filled in CustomFragment.onCreate, which runs before this; the id is read as a
        // long and sent as its decimal string, so a missing extra becomes "0".
        new BuyPresenter(this).getProducts(String.valueOf(bundle.getLong("OBJECT_EXTRA")));
        return view;
    }

    @Override
    public void successOnGetProducts(Buy buy) {
        // A new adapter is built on each response, with this fragment passed along as the
        // IBuyView.
        rvProducts.setAdapter(new BuyProductAdapter(getActivity(), buy.getTransaction_products(), this, true));
    }
}
