/*
 * Extends SocketConnectionHandler so a tap view can receive socket replies directly.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.tap;

import br.com.vallavan.kuhlenbier.socket.SocketConnectionHandler;

public interface ITapView extends SocketConnectionHandler {

}
