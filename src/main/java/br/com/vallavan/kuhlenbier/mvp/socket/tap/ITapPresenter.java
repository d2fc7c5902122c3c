/*
 * Presenter contract that exposes its view, which TapModel registers as the socket handler.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.tap;

public interface ITapPresenter {

    ITapView getTapView();

    void openTap();
}
