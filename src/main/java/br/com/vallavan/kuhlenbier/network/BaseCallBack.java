/*
 * Declares the success, failure and validation-failure handlers and builds the Authorization value
 * from the user cached in Hawk under USER_HAWK.
 */
package br.com.vallavan.kuhlenbier.network;

import br.com.vallavan.kuhlenbier.model.User;

import com.orhanobut.hawk.Hawk;

import retrofit2.Response;

abstract class BaseCallBack<T>
{
    public abstract void onSuccess(Response<T> response);

    public abstract void onFailure(Response<T> response);

    public abstract void onFailureValidation(Response<T> response);

    String getToken()
    {
        String token;
        // With no stored user the result is the placeholder INVALID_TOKEN; otherwise an access
        // token abc gives "Bearer abc", and a null access token gives "Bearer null".
        User user = Hawk.get("USER_HAWK");
        if (user != null)
        {
            token = "Bearer " + user.getAccessToken();
        }
        else
        {
            token = "INVALID_TOKEN";
        }

        return token;
    }
}
