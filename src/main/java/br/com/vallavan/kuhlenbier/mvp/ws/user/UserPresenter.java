/*
 * Builds its own UserModel and forwards each account request to it. Model results go straight to
 * the view, and getStatusUser turns a score into a label suffix.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.user;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Employee;
import br.com.vallavan.kuhlenbier.model.User;

public class UserPresenter implements IUserPresenter {

    private IUserView userView;
    private IUserModel userModel;

    public UserPresenter(IUserView userView) {
        this.userView = userView;
        userModel = new UserModel(this);
    }

    @Override
    public void login(User user, boolean facebook) {
        userModel.login(user, facebook);
    }

    @Override
    public Activity getActivity() {
        return userView.getActivity();
    }

    @Override
    public void success(User user, boolean isTryingToAddCredit) {
        userView.success(user, isTryingToAddCredit);
    }

    @Override
    public void create(User user) {
        userModel.create(user);
    }

    @Override
    public void resetPassword(User user) {
        userModel.resetPassword(user);
    }

    @Override
    public void successOnReset() {
        // A password reset has no user to show, so the view gets null with false and must accept a
        // null user.
        userView.success(null, false);
    }

    @Override
    public void update(User user) {
        userModel.update(user);

    }

    @Override
    public void view(boolean isAddCredit) {
        userModel.view(isAddCredit);
    }

    @Override
    public void logout(User user) {
        userModel.logout(user);
    }

    @Override
    public void validateDoc(Employee employee) {
        userModel.validateDoc(employee);
    }

    @Override
    public String getStatusUser(int statusUser) {
        // The bands are half-open: 3000 to 7499 is Bronze, 7500 to 14999 is Prata, 15000 to 29999
        // is Ouro, and 30000 and above is Diamante. For example, 7500 gives " - Prata", while
        // anything below 3000, negatives included, gives an empty string.
        if (statusUser >= 3000 && statusUser < 7500)
            return " - Bronze";
        else
            if (statusUser >= 7500 && statusUser < 15000)
                return " - Prata";
            else
                if (statusUser >= 15000 && statusUser < 30000)
                    return " - Ouro";
                else
                    if (statusUser >= 30000)
                        return " - Diamante";
        return "";
    }

}
