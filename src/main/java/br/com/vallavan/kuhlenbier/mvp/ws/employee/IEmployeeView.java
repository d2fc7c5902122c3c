/*
 * View contract: supplies the Activity, shows a credit transaction, and reacts to the email being
 * found or not found.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.employee;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.CreditTransaction;

public interface IEmployeeView {
    Activity getActivity();
    void showAddCreditResult(CreditTransaction creditTransaction);
    void confirmEmailExistence();
    void showEmailNotFoundDialog();
}
