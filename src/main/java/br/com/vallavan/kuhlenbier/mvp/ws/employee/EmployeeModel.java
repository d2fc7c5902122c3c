/*
 * Runs two server calls for the employee screens and reports their results to the presenter.
 * addCreditByEmployee posts a CreditEntry through BaseCreditApi and, when the reply carries a
 * CreditTransaction, passes it to showAddCreditResult. checkUser looks up an email through
 * BaseUserApi and turns the reply into a yes-or-no answer. A non-empty user list confirms the
 * email, while an empty list, a null body or any of the three failure callbacks shows the
 * not-found dialog.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.employee;

import br.com.vallavan.kuhlenbier.model.CreditEntry;
import br.com.vallavan.kuhlenbier.model.CreditTransaction;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.network.BaseCreditApi;
import br.com.vallavan.kuhlenbier.network.BaseUserApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EmployeeModel implements IEmployeeModel {

    private IEmployeePresenter presenter;

    public EmployeeModel(IEmployeePresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void addCreditByEmployee(CreditEntry creditEntry) {


        new BaseCreditApi.AddCreditByEmployee(presenter.getActivity(), creditEntry) {

            @Override
            public void onSuccess(Response<CreditTransaction> response) {

                CreditTransaction creditTransaction = response.body();
                // A null body sends nothing to the presenter, so the view gets no result in that
                // case.
                if (creditTransaction != null)
                    presenter.showAddCreditResult(creditTransaction);
                //TODO ERROR HANDLER
            }
        };

    }

    @Override
    public void checkUser(String email) {
        new BaseUserApi.CheckUser(presenter.getActivity(), email) {
            @Override
            public void onSuccess(Response<List<User>> response) {
                List<User> users = response.body();
                if (users != null && users.size() > 0)
                    presenter.confirmEmailExistence();
                else
                    presenter.showEmailNotFoundDialog();
            }

            // Errors are not told apart from a missing email; all of them end in the same dialog.
            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {
                presenter.showEmailNotFoundDialog();
            }

            @Override
            public void onFailure(Response<List<User>> response) {
                presenter.showEmailNotFoundDialog();
            }

            @Override
            public void onFailureValidation(Response<List<User>> response) {
                presenter.showEmailNotFoundDialog();
            }
        };
    }
}
