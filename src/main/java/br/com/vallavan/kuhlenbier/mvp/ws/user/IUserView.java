/*
 * A user screen supplies an Activity and receives the user together with the add-credit flag.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.user;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.User;

public interface IUserView {

    public Activity getActivity();

    public void success(User user, boolean isTryingToAddCredit);
}
