/*
 * Sends a credit purchase to the server through BaseCreditApi.AddCredit and reports the outcome to
 * the presenter it was built with. On success the returned User is stored with Hawk under the key
 * USER_HAWK and then passed to onSuccessBuyCredit. Each of the three failure callbacks runs the
 * base handler first and then calls onFailureBuyCredit.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.credit;

import br.com.vallavan.kuhlenbier.model.Credit;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.network.BaseCreditApi;

import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Response;

public class CreditModel implements ICreditModel {

    private ICreditPresenter creditPresenter;

    public CreditModel(ICreditPresenter creditPresenter) {
        this.creditPresenter = creditPresenter;
    }

    @Override
    public void buyCredit(Credit credit) {

        // No method is called on this anonymous request object after it is built, and the
        // presenter's Activity is read at that moment.
        new BaseCreditApi.AddCredit(creditPresenter.getActivity(), credit) {

            @Override
            public void onSuccess(Response<User> response) {

                User user = response.body();
                // The user is cached before the presenter is told, so code that reacts to
                // onSuccessBuyCredit can read the updated copy from Hawk.
                Hawk.put("USER_HAWK", user);
                creditPresenter.onSuccessBuyCredit(user);
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                super.onFailure(call, t);
                creditPresenter.onFailureBuyCredit();
            }


            @Override
            public void onFailure(Response<User> response) {
                super.onFailure(response);
                creditPresenter.onFailureBuyCredit();
            }


            @Override
            public void onFailureValidation(Response<User> response) {
                super.onFailureValidation(response);
                creditPresenter.onFailureBuyCredit();
            }
        };
    }
}
