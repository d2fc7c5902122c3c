/*
 * Model contract for asking the tap for its details.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.beer;

public interface IBeerModel {
    void getTapInfo();
}
