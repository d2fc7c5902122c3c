/*
 * Both tap queries report back through their own success callback, each carrying the tap list and
 * the beer names for the filter dropdown. updateRvOrder only forwards an order to the model and
 * has no success callback here.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.partner;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Order;
import br.com.vallavan.kuhlenbier.model.PartnerTap;

import java.util.ArrayList;
import java.util.List;

public interface IPartnerPresenter {

    public void getListPartnerTap();

    public Activity getActivity();

    public void onSuccessGetListPartnerTap(ArrayList<PartnerTap> partnerTapList, List<String> filterBeersDropDown);

    public void getDataWithDates(String dateFilter);

    public void onSuccessGetDataWithDates(ArrayList<PartnerTap> partnerTapList, List<String> filterBeersDropDown);

    public void updateRvOrder(Order order);
}
