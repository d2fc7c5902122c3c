/*
 * Opens a tap by id, returning a TapRes, and asks isTapAllowed for that id, returning a
 * TapAllowed; both send the stored token from their constructors.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Tap;
import br.com.vallavan.kuhlenbier.model.TapRes;

public class BaseTapOpenApi
{
    public static abstract class List extends SuccessCallback<TapRes>
    {
        public List(Activity activity, String tapId)
        {
            super(activity, true);
            rest.openTap(getToken(), tapId).enqueue(this);
        }
    }

    public static abstract class GetPermission extends SuccessCallback<Tap.TapAllowed>
    {
        public GetPermission(Activity activity, String tapId)
        {
            super(activity, true);
            rest.isTapAllowed(getToken(), tapId).enqueue(this);
        }
    }

}
