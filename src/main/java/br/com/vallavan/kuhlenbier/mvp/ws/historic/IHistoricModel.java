/*
 * Contract for starting the history fetch; results come back through the presenter, not as a
 * return value.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.historic;

public interface IHistoricModel {

    public void getHistorical();

}
