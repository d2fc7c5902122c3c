/*
 * Presenter contract: buyCredit starts a purchase, getActivity supplies context for the request,
 * and the two callbacks carry back its result.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.credit;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Credit;
import br.com.vallavan.kuhlenbier.model.User;

public interface ICreditPresenter {
    void buyCredit(Credit credit);
    Activity getActivity();
    void onSuccessBuyCredit(User user);
    void onFailureBuyCredit();

}
