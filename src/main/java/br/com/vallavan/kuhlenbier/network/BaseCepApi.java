/*
 * Fetches Cep data for the given code, sent unchanged and without any token, unlike the
 * authenticated wrappers.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Cep;

public class BaseCepApi {
    public static abstract class Get extends SuccessCallback<Cep> {
        public Get(Activity activity, String cep) {
            super(activity, true);
            rest.getDataFromCep(cep).enqueue(this);
        }

    }
}
