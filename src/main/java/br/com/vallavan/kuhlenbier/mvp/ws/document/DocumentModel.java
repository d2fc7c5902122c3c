/*
 * Wraps a token in a TokenSdk and sends it through BaseUserApi.SendDocToGaltaLorAnalyze. Only the
 * success callback is overridden, so the presenter hears about success alone, and failures are
 * left to the base request class.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.document;

import br.com.vallavan.kuhlenbier.model.TokenSdk;
import br.com.vallavan.kuhlenbier.network.BaseUserApi;

import retrofit2.Response;

public class DocumentModel implements IDocumentModel
{
    private IDocumentPresenter presenter;

    DocumentModel(IDocumentPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void sendDocToGaltaLorAnalyze(String token)
    {
        TokenSdk tokenSdk = new TokenSdk(token);

        new BaseUserApi.SendDocToGaltaLorAnalyze(presenter.getActivity(), tokenSdk)
        {
            @Override
            public void onSuccess(Response<Void> response)
            {
                presenter.successOnSendingDocument();
            }
        };
    }
}
