/*
 * Starts a partner search around a coordinate, using a base URL, category, subcategory and radius;
 * results go to the presenter.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.partnersMap;

public interface IPartnerMapModel {
    public void getPartners(double latitude, double longitude, String baseUrlRequest, String typeCategory, String subcategory, double radBetweenTwoCoordinates);


}
