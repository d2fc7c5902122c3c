/*
 * Sits between an ICreditView and the CreditModel it creates for itself. It passes buyCredit
 * requests down to the model and forwards the model's success and failure results back to the
 * view.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.credit;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Credit;
import br.com.vallavan.kuhlenbier.model.User;

public class CreditPresenter implements ICreditPresenter
{
    private ICreditView creditView;
    private ICreditModel creditModel;

    public CreditPresenter(ICreditView creditView)
    {
        this.creditView = creditView;
        // Passing this lets the model call back getActivity and the two result methods.
        this.creditModel = new CreditModel(this);
    }

    @Override public void buyCredit(Credit credit)
    {
        creditModel.buyCredit(credit);
    }

    @Override public Activity getActivity()
    {
        return creditView.getActivity();
    }

    @Override
    public void onSuccessBuyCredit(User user)
    {
        creditView.onSuccessBuyCredit(user);
    }

    @Override
    public void onFailureBuyCredit()
    {
        creditView.onFailureBuyCredit();
    }
}
