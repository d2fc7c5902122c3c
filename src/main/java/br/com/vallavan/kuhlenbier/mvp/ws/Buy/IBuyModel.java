/*
 * Model contract for looking up products by an ean string.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.Buy;

public interface IBuyModel {
    void getProducts(String ean);
}
