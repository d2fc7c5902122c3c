/*
 * Reads the history list and posts a Review for one history entry; each request carries the stored
 * token and starts as soon as its wrapper is built.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Historic;
import br.com.vallavan.kuhlenbier.model.Review;

import java.util.ArrayList;

public class BaseHistoricApi
{
    public static abstract class List extends SuccessCallback<ArrayList<Historic>>
    {
        public List(Activity activity)
        {
            super(activity, true);
            // The second argument is always 0; callers cannot choose it.
            rest.getHistorical(getToken(), 0).enqueue(this);
        }
    }

    public static abstract class CreateReview extends SuccessCallback<Void>
    {
        public CreateReview(Activity activity, long historyId, Review report)
        {
            super(activity, true);
            // The reply is Void, so the handlers learn only whether the review was accepted.
            rest.setReview(getToken(), historyId, report).enqueue(this);
        }
    }
}
