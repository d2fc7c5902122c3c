/*
 * View contract that supplies an Activity and receives the Buy result.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.Buy;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Buy;

public interface IBuyView {

    Activity getActivity();

    void successOnGetProducts(Buy buy);
}
