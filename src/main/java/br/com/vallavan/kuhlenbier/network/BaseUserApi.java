/*
 * User account requests: sign-up, login, profile view and update, avatar upload, password reset,
 * logout, app version, document submission and validation, and user search. Create, Login and
 * ResetPassword send no token; every other wrapper attaches the stored one. Each starts its call
 * in its constructor, so an instance should be created only when the request is meant to go out.
 */
package br.com.vallavan.kuhlenbier.network;

import android.app.Activity;

import br.com.vallavan.kuhlenbier.model.Employee;
import br.com.vallavan.kuhlenbier.model.TokenSdk;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.model.VersionNumber;

import java.util.List;

import okhttp3.MultipartBody;

public class BaseUserApi
{
    public static abstract class Create extends SuccessCallback<User>
    {
        public Create(Activity activity, User user)
        {
            super(activity, true);
            rest.createUser(user).enqueue(this);
        }
    }

    public static abstract class Login extends SuccessCallback<User>
    {
        public Login(Activity activity, User user, boolean isFacebook)
        {
            super(activity, true);
            // isFacebook picks the endpoint: true posts the user to loginFacebook, false to
            // loginDefault; neither carries a token.
            if (isFacebook)
            {
                rest.loginFacebook(user).enqueue(this);
            }
            else
            {
                rest.loginDefault(user).enqueue(this);
            }
        }
    }

    public static abstract class View extends SuccessCallback<User>
    {
        public View(Activity activity)
        {
            // Uses the one-argument parent constructor, unlike every other wrapper in this class.
            super(activity);
            rest.viewUser(getToken()).enqueue(this);
        }
    }

    public static abstract class Update extends SuccessCallback<User>
    {
        public Update(Activity activity, User user, boolean showDialog)
        {
            // The caller's showDialog flag goes straight to the parent constructor instead of a
            // fixed true.
            super(activity, showDialog);
            rest.udpateUser(getToken(), user).enqueue(this);
        }
    }

    public static abstract class Avatar extends SuccessCallback<User>
    {
        public Avatar(Activity activity, MultipartBody.Part filePart)
        {
            super(activity, true);
            // The part is sent as built by the caller; no file checks happen here.
            rest.uploadAvatar(getToken(), filePart).enqueue(this);
        }
    }

    public static abstract class ResetPassword extends SuccessCallback<Void>
    {
        public ResetPassword(Activity activity, User user)
        {
            super(activity, true);
            rest.resetPassword(user).enqueue(this);
        }
    }

    public static abstract class Logout extends SuccessCallback<Void>
    {
        public Logout(Activity activity)
        {
            super(activity, true);
            rest.logout(getToken()).enqueue(this);
        }
    }

    public static abstract class GetAppVersion extends SuccessCallback<VersionNumber> {
        protected GetAppVersion(Activity activity) {
            super(activity, false);
            // The platform string "android" is fixed, and false is passed to the parent
            // constructor.
            rest.getAppVersion(getToken(), "android").enqueue(this);
        }
    }

    public static abstract class SendDocToGaltaLorAnalyze extends SuccessCallback<Void> {
        public SendDocToGaltaLorAnalyze(Activity activity, TokenSdk token) {
            super(activity, true);
            // Posts the TokenSdk to sendDocToGaltaLorAnalyze; the Void reply means only success or
            // failure reaches the handlers.
            rest.sendDocToGaltaLorAnalyze(getToken(), token).enqueue(this);
        }
    }


    public static abstract class CheckUser extends SuccessCallback<List<User>> {
        public CheckUser(Activity activity, String search) {
            super(activity, false);
            // Search text is sent unchanged, and the reply is a list that may hold several users
            // or none.
            rest.checkUser(getToken(), search).enqueue(this);
        }
    }

    public static abstract class ValidateDoc extends SuccessCallback<Boolean> {
        public ValidateDoc(Activity activity, Employee employee) {
            super(activity, true);
            rest.ValidateDoc(getToken(), employee).enqueue(this);
        }
    }

}
