/*
 * A history screen must supply an Activity for requests and accept history that is already grouped
 * by date.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.historic;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Historic;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public interface IHistoricView {

    public Activity getActivity();

    public void successOnGetHistorical(HashMap<Date, ArrayList<Historic>> historicByDate);
}
