/*
 * Links the map view to a PartnerMapModel it creates itself. It relays getPartners to the model
 * and the found partners back to the view, and lends the view's Activity to the model.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.partnersMap;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Partner;

import java.util.ArrayList;

public class PartnerMapPresenter implements IPartnerMapPresenter {

    private IPartnerMapView partnerView;
    private IPartnerMapModel partnerModel;

    public PartnerMapPresenter(IPartnerMapView partnerView) {
        this.partnerView = partnerView;
        partnerModel = new PartnerMapModel(this);
    }

    @Override
    public void getPartners(double latitude, double longitude, String baseUrlRequest, String typeCategory, String subcategory, double radius) {
        // The radius argument becomes the model's radBetweenTwoCoordinates without change.
        partnerModel.getPartners( latitude, longitude, baseUrlRequest, typeCategory, subcategory, radius);
    }

    @Override
    public Activity getActivity() {
        return partnerView.getActivity();
    }

    @Override
    public void success(ArrayList<Partner> partnerArrayList) {
        partnerView.success(partnerArrayList);
    }
}
