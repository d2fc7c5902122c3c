/*
 * User account operations whose results return through the presenter: login (optionally via
 * Facebook), account creation, password reset, profile update and view, logout, and employee
 * document validation.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.user;

import br.com.vallavan.kuhlenbier.model.Employee;
import br.com.vallavan.kuhlenbier.model.User;

public interface IUserModel {

    public void login(User user, boolean facebook);

    public void create(User user);

    public void resetPassword(User user);

    public void update(User user);

    public void view(boolean isTryingToAddCredit);

    public void logout(User user);

    public void validateDoc(Employee employee);

}
