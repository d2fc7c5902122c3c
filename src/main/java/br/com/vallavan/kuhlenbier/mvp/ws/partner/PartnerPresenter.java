/*
 * Connects the partner view to a PartnerModel it creates itself. View requests are forwarded to
 * the model, and the model borrows the view's Activity. Both the full and the date-filtered tap
 * results reach the view through the same onSuccess.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.partner;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Order;
import br.com.vallavan.kuhlenbier.model.PartnerTap;

import java.util.ArrayList;
import java.util.List;

public class PartnerPresenter implements IPartnerPresenter {

    private IPartnerView partnerView;
    private IPartnerModel partnerModel;

    public PartnerPresenter(IPartnerView partnerView) {
        this.partnerView = partnerView;
        partnerModel = new PartnerModel(this);
    }

    @Override
    public void getListPartnerTap() {
        partnerModel.getListPartnerTap();
    }

    @Override
    public Activity getActivity() {
        return partnerView.getActivity();
    }

    @Override
    public void onSuccessGetListPartnerTap(ArrayList<PartnerTap> partnerTapList, List<String> filterBeersDropDown) {
        partnerView.onSuccess(partnerTapList, filterBeersDropDown);
    }

    @Override
    public void getDataWithDates(String dateFilter) {
        partnerModel.getDataWithDates(dateFilter);
    }

    /**
     * Routed to the same view method as the unfiltered result, so the view cannot tell which query
     * answered.
     */
    @Override
    public void onSuccessGetDataWithDates(ArrayList<PartnerTap> partnerTapList, List<String> filterBeersDropDown) {
        partnerView.onSuccess(partnerTapList, filterBeersDropDown);
    }

    @Override
    public void updateRvOrder(Order order) {
        partnerModel.updateRvOrder(order);
    }

}
