/*
 * Tap view variant that is told when opening the tap succeeds.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.tap;

public interface ITapViewDescriptionBeer extends ITapView {

    void successOpenTap();
}
