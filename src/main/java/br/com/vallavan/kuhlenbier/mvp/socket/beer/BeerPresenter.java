/*
 * Connects the tap-info view to its model. Requests go down to a BeerModel created here with the
 * activity, and only successful Tap results come back to the view.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.beer;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Tap;

public class BeerPresenter implements IBeerPresenter {

    private IBeerView beerView;
    private IBeerModel beerModel;

    public BeerPresenter(IBeerView beerView, Activity activity) {
        this.beerView = beerView;
        this.beerModel = new BeerModel(this, activity);
    }

    @Override
    public void getTapInfo() {
        beerModel.getTapInfo();
    }

    @Override
    public void successGetTapInfo(Tap tap) {
        beerView.successGetTapInfo(tap);
    }
}
