/*
 * Tap view variant that adds nothing beyond handling socket replies.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.tap;

public interface ITapViewWaitingBeer extends ITapView {

}
