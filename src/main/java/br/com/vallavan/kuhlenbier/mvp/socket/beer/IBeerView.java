/*
 * View callback that receives the Tap once its details arrive.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.beer;

import br.com.vallavan.kuhlenbier.model.Tap;

public interface IBeerView {
    void successGetTapInfo(Tap tap);
}
