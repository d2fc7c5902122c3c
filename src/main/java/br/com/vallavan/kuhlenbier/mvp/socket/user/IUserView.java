/*
 * View contract that only supplies the Activity used for UI work.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.user;

import android.app.Activity;

public interface IUserView {

    Activity getActivity();
}
