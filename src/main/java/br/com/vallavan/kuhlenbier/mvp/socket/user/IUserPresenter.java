/*
 * Presenter contract: starts identification, receives its outcome and supplies an Activity for UI
 * work.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.user;

import android.app.Activity;

public interface IUserPresenter {
    void identifyUser(String macAddress);

    void identifySuccess();

    void error(String message);

    Activity getActivity();
}
