/*
 * Presenter for the user flows. It forwards account requests to the model, lends the view's
 * Activity, passes results on to the view, and maps a score to a status label through
 * getStatusUser.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.user;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Employee;
import br.com.vallavan.kuhlenbier.model.User;

public interface IUserPresenter {

    public void login(User user, boolean facebook);

    public Activity getActivity();

    public void success(User user, boolean isTryingToAddCredit);

    public void create(User user);

    public void resetPassword(User user);

    public void successOnReset();

    public void update(User user);

    public void view(boolean isTryingToAddCredit);

    public void logout(User user);

    public void validateDoc(Employee employee);

    String getStatusUser(int score);
}
