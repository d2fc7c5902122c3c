/*
 * Runs the tap and order requests for the partner screen. Each tap query turns the response into
 * the tap list plus a deduplicated list of beer names with "Todas" put first, then calls the
 * matching presenter success method. Order updates send the order and do not read the result.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.partner;

import br.com.vallavan.kuhlenbier.model.Order;
import br.com.vallavan.kuhlenbier.model.PartnerTap;
import br.com.vallavan.kuhlenbier.network.BaseOrderApi;
import br.com.vallavan.kuhlenbier.network.BaseTapApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Response;

public class PartnerModel implements IPartnerModel {

    private IPartnerPresenter partnerPresenter;

    /**
     * Package-private: the partner presenter builds it and passes itself in.
     */
    PartnerModel(IPartnerPresenter partnerPresenter) {
        this.partnerPresenter = partnerPresenter;
    }

    @Override
    public void getListPartnerTap() {
        new BaseTapApi.List(partnerPresenter.getActivity()) {
            @Override
            public void onSuccess(Response<ArrayList<PartnerTap>> response) {

                ArrayList<PartnerTap> partnerTapList = response.body();

                //Create dropdown
                LinkedHashMap<String, String> mapDropDownFilterBeers = new LinkedHashMap<>(partnerTapList.size(), .75f, true);
                for (PartnerTap partnerTap : partnerTapList) {
                    mapDropDownFilterBeers.put(partnerTap.getBeer().getName(), partnerTap.getBeer().getName());
                }
                List<String> filterBeersDropDown = new LinkedList<>();
                filterBeersDropDown.addAll(mapDropDownFilterBeers.keySet());
                //fim dropdown
                filterBeersDropDown.add(0, "Todas");

                partnerPresenter.onSuccessGetListPartnerTap(partnerTapList, filterBeersDropDown);

            }

        };
    }

    @Override
    public void getDataWithDates(String dateFilter) {
        // Same request with the date filter passed to the API. The dropdown below is built with a
        // plain HashMap, so the order of the names is not defined.
        new BaseTapApi.List(partnerPresenter.getActivity(), dateFilter) {
            @Override
            public void onSuccess(Response<ArrayList<PartnerTap>> response) {

                ArrayList<PartnerTap> partnerTapList = response.body();

                //Create dropdown
                HashMap<String, String> mapDropDownFilterBeers = new HashMap<>();
                for (PartnerTap partnerTap : partnerTapList) {
                    mapDropDownFilterBeers.put(partnerTap.getBeer().getName(), partnerTap.getBeer().getName());
                }
                List<String> filterBeersDropDown = new LinkedList<>();
                filterBeersDropDown.addAll(mapDropDownFilterBeers.keySet());
                //fim dropdown
                filterBeersDropDown.add(0, "Todas");

                partnerPresenter.onSuccessGetDataWithDates(partnerTapList, filterBeersDropDown);

            }

        };
    }

    @Override
    public void updateRvOrder(Order order) {
        new BaseOrderApi.UpdateRvOrder(partnerPresenter.getActivity(), order){

            // The Boolean result is not read, and no presenter callback follows.
            @Override
            public void onSuccess(Response<Boolean> response) {
            }
        };
    }


}
