/*
 * Model contract for sending open and forced-close commands to the tap.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.tap;

public interface ITapModel {
    void openTap();
    void forceCloseTap(String mac);
}
