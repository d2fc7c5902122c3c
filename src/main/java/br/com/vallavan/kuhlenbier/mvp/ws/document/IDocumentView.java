/*
 * View contract: provides the Activity and is told only when sending succeeds.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.document;

import android.app.Activity;

public interface IDocumentView
{
    Activity getActivity();
    void successOnSendingDocument();
}
