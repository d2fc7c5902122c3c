/*
 * Passes a token from its IDocumentView to the DocumentModel it builds for itself and relays the
 * model's success signal back to the view. The view also supplies the Activity the request needs.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.document;

import android.app.Activity;

public class DocumentPresenter implements IDocumentPresenter
{
    private IDocumentView view;
    private IDocumentModel model;

    public DocumentPresenter(IDocumentView view)
    {
        this.view = view;
        this.model = new DocumentModel(this);
    }

    @Override public Activity getActivity()
    {
        return view.getActivity();
    }

    @Override public void sendDocToGaltaLorAnalyze(String token)
    {
        model.sendDocToGaltaLorAnalyze(token);
    }

    @Override public void successOnSendingDocument()
    {
        view.successOnSendingDocument();
    }
}
