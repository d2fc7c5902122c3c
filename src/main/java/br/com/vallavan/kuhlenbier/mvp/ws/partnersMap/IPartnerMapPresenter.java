/*
 * Presenter for the partner map: the view asks for partners near a point, and the model calls back
 * for the Activity and with the partner list.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.partnersMap;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Partner;

import java.util.ArrayList;

public interface IPartnerMapPresenter {

    public void getPartners(double latitude, double longitude, String baseUrlRequest, String typeCategory, String subcategory, double radius);

    public Activity getActivity();

    public void success(ArrayList<Partner> partnerArrayList);

}
