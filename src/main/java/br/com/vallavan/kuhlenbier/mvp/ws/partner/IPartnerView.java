/*
 * A partner screen supplies an Activity and receives taps plus dropdown labels, whichever of the
 * two tap queries produced them.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.partner;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.PartnerTap;

import java.util.ArrayList;
import java.util.List;

public interface IPartnerView {
    public Activity getActivity();

    public void onSuccess(ArrayList<PartnerTap> partnerTapList, List<String> filterBeersDropDown);
}
