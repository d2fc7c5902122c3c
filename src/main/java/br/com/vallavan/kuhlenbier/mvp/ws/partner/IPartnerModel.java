/*
 * Starts the full and date-filtered tap requests and sends order updates; results come back
 * through the partner presenter.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.partner;

import br.com.vallavan.kuhlenbier.model.Order;

public interface IPartnerModel {

    public void getListPartnerTap();

    public void getDataWithDates(String name);

    public void updateRvOrder(Order order);

}
