/*
 * Closes the tap with the given id and returns a TapRes; building a CloseTap subclass is what
 * sends the request.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.TapRes;

public class BaseTapCloseApi {

    public static abstract class CloseTap extends SuccessCallback<TapRes>
    {
        protected CloseTap(Activity activity, String tapId)
        {
            super(activity, true);
            rest.closeTap(getToken(), tapId).enqueue(this);
        }
    }
}
