/*
 * A map screen supplies the Activity for requests and receives the partners that were found.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.partnersMap;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Partner;

import java.util.ArrayList;

public interface IPartnerMapView {

    public Activity getActivity();

    public void success(ArrayList<Partner> partnerArrayList);

}
