package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import br.com.vallavan.kuhlenbier.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of every request: a 2xx answer goes to onSuccess, a validation error (422) to
 * onFailureValidation and any other answer to onFailure; failures the subclass does not handle
 * are shown as a toast. With showProgress a loading dialog stays up until the answer arrives.
 * Callbacks run on the main thread.
 */
public abstract class SuccessCallback<T> extends BaseCallBack<T> implements Callback<T>
{
    /** Built on first use from the api_base_url setting. */
    static RestApi rest;

    private final Activity callbackActivity;
    private final ProgressDialog progressDialog;

    public SuccessCallback(Activity activity)
    {
        this(activity, false);
    }

    public SuccessCallback(Activity activity, boolean showProgress)
    {
        callbackActivity = activity;
        // rest is static: the base URL of the first callback sticks, and every later callback
        // reuses the same client.
        if (rest == null)
        {
            Handler mainThread = new Handler(Looper.getMainLooper());
            // The default Gson uses @SerializedName for the keys but does not enforce @Expose, so
            // fields without it are read and written too.
            rest = new Retrofit.Builder()
                    .baseUrl(activity.getString(R.string.api_base_url))
                    .callbackExecutor(mainThread::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RestApi.class);
        }
        // Indeterminate and not cancelable, so Back can't close it. None is shown for a finishing
        // activity, where the window can't be added.
        progressDialog = showProgress && !activity.isFinishing()
                ? ProgressDialog.show(activity, null, activity.getString(R.string.btn_loading), true, false)
                : null;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response)
    {
        // Dismissed on every path before the handlers run, so a handler that opens a dialog or a
        // new screen finds none left.
        dismissProgress();
        if (response.isSuccessful())
        {
            onSuccess(response);
        }
        else if (response.code() == 422)
        {
            // A validation error does not reach onFailed.
            onFailureValidation(response);
        }
        else
        {
            // The override sees the response first, and onFailed runs after it.
            onFailure(response);
            onFailed();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t)
    {
        dismissProgress();
        // A request that never got an answer gets this fixed message, and onFailure(Response) is
        // not called.
        showFailure("Não foi possível conectar ao servidor. Verifique sua conexão.");
        onFailed();
    }

    /**
     * Runs after a failure other than a validation error, whether the server answered or could not
     * be reached, once the failure is handled.
     */
    protected void onFailed()
    {
    }

    @Override
    public void onFailure(Response<T> response)
    {
        showFailure(messageOf(response, "Não foi possível concluir a operação."));
    }

    @Override
    public void onFailureValidation(Response<T> response)
    {
        showFailure(messageOf(response, "Dados inválidos."));
    }

    private void dismissProgress()
    {
        // The dialog may outlive its activity while the request runs, and dismissing it on a
        // destroyed activity throws.
        if (progressDialog != null && progressDialog.isShowing() && !callbackActivity.isDestroyed())
        {
            progressDialog.dismiss();
        }
    }

    private void showFailure(String message)
    {
        // No toast is shown for a finishing activity.
        if (!callbackActivity.isFinishing())
        {
            Toast.makeText(callbackActivity, message, Toast.LENGTH_LONG).show();
        }
    }

    /** The "message" of the server's JSON error body, else the fallback. */
    private static String messageOf(Response<?> response, String fallback)
    {
        try
        {
            // The error body can be read only once. A body that isn't a JSON object, or a JSON
            // null message, ends in the catch and the fallback. E.g. {"message":"x"} gives "x".
            JsonElement message = JsonParser.parseString(response.errorBody().string()).getAsJsonObject().get("message");
            return message != null ? message.getAsString() : fallback;
        }
        catch (Exception e)
        {
            return fallback;
        }
    }
}
