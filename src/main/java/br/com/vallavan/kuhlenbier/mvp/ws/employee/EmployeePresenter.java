/*
 * Mediates between an IEmployeeView and the EmployeeModel it creates for itself. It forwards
 * credit entries and email checks downward and relays transaction results and the found or
 * not-found email outcome back to the view. It holds no state beyond those two references, and the
 * view supplies the Activity that the model's requests use.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.employee;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.CreditEntry;
import br.com.vallavan.kuhlenbier.model.CreditTransaction;

public class EmployeePresenter implements IEmployeePresenter {
    private IEmployeeView view;
    private IEmployeeModel model;

    public EmployeePresenter(IEmployeeView view) {
        this.view = view;
        this.model = new EmployeeModel(this);
    }

    @Override
    public Activity getActivity() {
        return view.getActivity();
    }

    @Override
    public void addCreditByEmployee(CreditEntry creditEntry) {
        model.addCreditByEmployee(creditEntry);
    }

    @Override
    public void showAddCreditResult(CreditTransaction creditTransaction) {
        view.showAddCreditResult(creditTransaction);
    }

    @Override
    public void checkUser(String email) {
        model.checkUser(email);
    }

    @Override
    public void confirmEmailExistence() {
        view.confirmEmailExistence();
    }

    @Override
    public void showEmailNotFoundDialog() {
        view.showEmailNotFoundDialog();
    }
}
