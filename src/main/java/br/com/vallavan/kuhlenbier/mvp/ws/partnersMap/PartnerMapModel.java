/*
 * Passes every search parameter unchanged to the partner list request and forwards the response
 * body to the presenter's success callback. The presenter also supplies the Activity.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.partnersMap;

import br.com.vallavan.kuhlenbier.model.Partner;
import br.com.vallavan.kuhlenbier.network.BasePartnerApi;

import java.util.ArrayList;

import retrofit2.Response;

public class PartnerMapModel implements IPartnerMapModel {

    private IPartnerMapPresenter partnerPresenter;

    public PartnerMapModel(IPartnerMapPresenter partnerPresenter) {
        this.partnerPresenter = partnerPresenter;
    }

    @Override
    public void getPartners(double latitude, double longitude, String baseUrlRequest, String typeCategory, String subcategory, double radBetweenTwoCoordinates) {
        // Only onSuccess is overridden, so failures are left to the base request class.
        new BasePartnerApi.List(partnerPresenter.getActivity(), latitude, longitude, baseUrlRequest, typeCategory, subcategory, radBetweenTwoCoordinates){

            @Override
            public void onSuccess(Response<ArrayList<Partner>> response) {
                partnerPresenter.success(response.body());
            }
        };
    }


}
