/*
 * Presenter contract for the employee flow: two request methods, the context getter, and three
 * result methods, one for a credit transaction and two for the email check.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.employee;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.CreditEntry;
import br.com.vallavan.kuhlenbier.model.CreditTransaction;

public interface IEmployeePresenter {
    Activity getActivity();
    void addCreditByEmployee(CreditEntry creditEntry);
    void showAddCreditResult(CreditTransaction creditTransaction);
    void checkUser(String email);
    void confirmEmailExistence();
    void showEmailNotFoundDialog();
}
