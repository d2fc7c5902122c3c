/*
 * Model contract for identifying the current user to a tap by MAC.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.user;

public interface IUserModel {
    void identifyUser(String macAddress);
}
