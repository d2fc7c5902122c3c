/*
 * Fetches the Buy of one transaction; building a List subclass sends the request at once, with the
 * stored token.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Buy;

public class BaseBuyApi
{
    public static abstract class List extends SuccessCallback<Buy>
    {
        public List(Activity activity, String idTransaction)
        {
            super(activity, true);
            rest.getBuy(getToken(), idTransaction, "transaction_products.product").enqueue(this);
        }
    }
}
