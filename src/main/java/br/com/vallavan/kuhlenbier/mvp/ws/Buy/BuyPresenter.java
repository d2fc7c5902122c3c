/*
 * Relays a product lookup by ean from the view to BuyModel and passes the resulting Buy back to
 * the view. The model reaches the view's Activity through getActivity.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.Buy;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Buy;

public class BuyPresenter implements IBuyPresenter {
    private IBuyView buyView;
    private IBuyModel iBuyModel;

    public BuyPresenter(IBuyView buyView) {
        this.buyView = buyView;
        iBuyModel = new BuyModel(this);
    }

    @Override
    public void getProducts(String ean) {
        iBuyModel.getProducts(ean);
    }

    @Override
    public Activity getActivity() {
        return buyView.getActivity();
    }

    @Override
    public void successOnGetProducts(Buy buy) {
        buyView.successOnGetProducts(buy);
    }
}
