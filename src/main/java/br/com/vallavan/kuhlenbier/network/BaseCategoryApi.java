/*
 * Fetches the category list; building a List subclass sends the authenticated request at once, so
 * each new instance triggers another call.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Category;

import java.util.ArrayList;

public class BaseCategoryApi
{
    public static abstract class List extends SuccessCallback<ArrayList<Category>>
    {
        public List(Activity activity)
        {
            super(activity, true);
            rest.getCategories(getToken()).enqueue(this);
        }
    }
}
