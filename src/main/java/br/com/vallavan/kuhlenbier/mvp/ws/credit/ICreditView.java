/*
 * View contract: supplies the Activity and receives the purchase result, with the updated User on
 * success.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.credit;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.User;

public interface ICreditView {
    Activity getActivity();
    void onSuccessBuyCredit(User user);
    void onFailureBuyCredit();
}
