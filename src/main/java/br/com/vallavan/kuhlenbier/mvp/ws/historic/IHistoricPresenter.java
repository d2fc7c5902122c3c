/*
 * Presenter side of the history flow: the view triggers the fetch, and the model calls back for
 * the Activity and with the fetched list.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.historic;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Historic;

import java.util.ArrayList;

public interface IHistoricPresenter {

    public void getHistorical();

    public Activity getActivity();

    public void successOnGetHistorical(ArrayList<Historic> historicArrayList);

}
