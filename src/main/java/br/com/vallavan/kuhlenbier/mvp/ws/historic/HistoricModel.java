/*
 * Fetches the history list and hands the response body to the presenter, which does the grouping
 * and also supplies the Activity the request runs on.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.historic;

import br.com.vallavan.kuhlenbier.model.Historic;
import br.com.vallavan.kuhlenbier.network.BaseHistoricApi;

import java.util.ArrayList;

import retrofit2.Response;

public class HistoricModel implements IHistoricModel {

    private IHistoricPresenter historicPresenter;

    public HistoricModel(IHistoricPresenter historicPresenter) {
        this.historicPresenter = historicPresenter;
    }

    @Override
    public void getHistorical() {
        // Only onSuccess is overridden, so failures are left to the base request class.
        new BaseHistoricApi.List(historicPresenter.getActivity()){

            @Override
            public void onSuccess(Response<ArrayList<Historic>> response) {
                historicPresenter.successOnGetHistorical(response.body());
            }
        };
    }



}
