/*
 * Sits between the history view and model. It creates its own model, forwards fetch requests to it
 * and lends the view's Activity to it. On success it regroups the flat history list by date before
 * handing it to the view.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.historic;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Historic;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HistoricPresenter implements IHistoricPresenter {

    private IHistoricView historicView;
    private IHistoricModel historicModel;

    public HistoricPresenter(IHistoricView historicView) {
        this.historicView = historicView;
        historicModel = new HistoricModel(this);
    }

    @Override
    public void getHistorical() {
        historicModel.getHistorical();
    }

    @Override
    public Activity getActivity() {
        return historicView.getActivity();
    }

    @Override
    public void successOnGetHistorical(ArrayList<Historic> historicArrayList) {
        // Entries whose getDate() values are equal share a key. For example, entries dated D1, D2,
        // D1 give {D1: [first, third], D2: [second]}, and each list keeps input order. Date keys
        // compare to the millisecond, so entries on the same day at different times land in
        // separate groups, and the HashMap keeps no order between dates.
        HashMap<Date, ArrayList<Historic>> historicByDate = new  HashMap<Date, ArrayList<Historic>>();
        for (Historic historic : historicArrayList){
            if (!historicByDate.containsKey(historic.getDate())){
                historicByDate.put(historic.getDate(), new ArrayList<Historic>());
            }
            ArrayList<Historic> newArray = historicByDate.get(historic.getDate());
            newArray.add(historic);
            historicByDate.put(historic.getDate(), newArray);

        }
        historicView.successOnGetHistorical(historicByDate);

    }
}
