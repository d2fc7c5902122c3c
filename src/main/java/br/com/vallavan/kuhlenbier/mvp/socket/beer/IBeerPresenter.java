/*
 * Presenter contract: starts the tap-info request and receives the resulting Tap.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.beer;

import br.com.vallavan.kuhlenbier.model.Tap;

public interface IBeerPresenter {

    void getTapInfo();

    void successGetTapInfo(Tap tap);
}
