/*
 * Presenter contract: supplies context, forwards the token, and relays the single success signal.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.document;

import android.app.Activity;

public interface IDocumentPresenter
{
    Activity getActivity();
    void sendDocToGaltaLorAnalyze(String token);
    void successOnSendingDocument();
}
