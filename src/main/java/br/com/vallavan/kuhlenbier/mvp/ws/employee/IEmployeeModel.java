/*
 * Contract for the two employee requests; both return nothing and report results by callback.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.employee;

import br.com.vallavan.kuhlenbier.model.CreditEntry;

public interface IEmployeeModel {
    void addCreditByEmployee(CreditEntry creditEntry);
    void checkUser(String email);
}
