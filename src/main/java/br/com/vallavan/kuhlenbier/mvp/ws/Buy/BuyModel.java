/*
 * Fetches the products for an ean through BaseBuyApi.List, built with the presenter's activity,
 * and hands the response body to the presenter. Only onSuccess is overridden here.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.Buy;

import br.com.vallavan.kuhlenbier.model.Buy;
import br.com.vallavan.kuhlenbier.network.BaseBuyApi;

import retrofit2.Response;

public class BuyModel implements IBuyModel {
    private IBuyPresenter buyPresenter;

    public BuyModel(IBuyPresenter buyPresenter) {
        this.buyPresenter = buyPresenter;
    }

    @Override
    public void getProducts(String ean) {
        new BaseBuyApi.List(buyPresenter.getActivity(), ean) {

            @Override
            public void onSuccess(Response<Buy> response) {
                buyPresenter.successOnGetProducts(response.body());
            }
        };
    }
}
