/*
 * Contract for starting a credit purchase; it returns nothing, so results arrive by callback.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.credit;

import br.com.vallavan.kuhlenbier.model.Credit;

public interface ICreditModel {
    void buyCredit(Credit credit);
}
