/*
 * Runs the user account requests and keeps the local Hawk store in step with them. Login, create,
 * update and view store the returned user under USER before calling the presenter's success. Login
 * also attaches a stored device token, and view seeds a credit-card template from the user's own
 * data if none is stored yet. A 404 on login redirects to account creation, and create checks the
 * birthday locally before anything is sent.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.user;

import android.content.Intent;
import android.widget.Toast;

import br.com.vallavan.kuhlenbier.activity.AutenticationActivity;
import br.com.vallavan.kuhlenbier.fragment.CreateAccountFragment;
import br.com.vallavan.kuhlenbier.model.Credit;
import br.com.vallavan.kuhlenbier.model.Employee;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.network.BaseUserApi;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;

import retrofit2.Call;
import retrofit2.Response;

public class UserModel implements IUserModel{

    private IUserPresenter userPresenter;
    /**
     * Hawk key holding the latest user returned by the server.
     */
    public static final String USER = "USER_HAWK";
    /**
     * Same key text that login reads as a literal when it fetches the device token.
     */
    public static final String DEVICE_TOKEN = "DEVICE_TOKEN";
    public static final String IS_ALLOW_PAYMENT = "IS_ALLOW_PAYMENT";
    public static final String IS_ALLOW_BEER = "IS_ALLOW_BEER";


    public UserModel(IUserPresenter userPresenter) {
        this.userPresenter = userPresenter;
    }

    @Override
    public void login(User user, boolean facebook) {
        new BaseUserApi.Login(userPresenter.getActivity(), user, facebook){
            @Override
            public void onSuccess(Response<User> response) {

                User userResponse = response.body();

                // Hawk must be built before get or put; here it is set up on the presenter's
                // Activity with no encryption.
                Hawk.init(userPresenter.getActivity()).setEncryption(new NoEncryption()).build();

                String deviceToken = Hawk.get("DEVICE_TOKEN");

                // A missing or empty stored token leaves the user's device token as the server
                // returned it.
                if (deviceToken != null && !deviceToken.equals("")){
                    userResponse.setDeviceToken(deviceToken);
                }

                // Stored after the token is attached, so the saved user carries the device token
                // too.
                Hawk.put(USER, userResponse);

                // Passes false, so a login never goes on into adding credit.
                userPresenter.success(userResponse, false);
            }
            @Override
            public void onFailure(Response<User> response){
                // A 404 means there is no such account. The user is sent to AutenticationActivity
                // with CreateAccountFragment and the entered user data. The accountType extra is
                // facebook or email, matching how the login was attempted.
                if (response.code() == 404){
                    Toast.makeText(userPresenter.getActivity(), "Usuário inexistente, crie sua conta.", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(userPresenter.getActivity(), AutenticationActivity.class);
                    intent.putExtra("FRAGMENT", CreateAccountFragment.class);
                    intent.putExtra("USER_FROM_CREATE",user);
                    if (facebook){
                        intent.putExtra("accountType","facebook");
                    }else{
                        intent.putExtra("accountType","email");

                    }
                    userPresenter.getActivity().startActivity(intent);
                }else if(response.code() == 500){
                    Toast.makeText(userPresenter.getActivity(), "Usuário já está conectado em outro dispositivo.", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    public void create(User user) {

        // The birthday must be a dd/MM/yyyy string. A null or unparseable value lands in the catch
        // below, so no account request is sent. Parsing is lenient by default, so 31/02/2000 is
        // accepted as a date in March.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt","br"));
        try {
            Date date = sdf.parse(user.getBirthday());

            DateTime now = DateTime.now();

            Period period = new Period(new DateTime(date.getTime()), now);

            new BaseUserApi.Create(userPresenter.getActivity(), user) {

                @Override
                public void onSuccess(Response<User> response) {
                    // The server's copy of the new user is stored under USER before the view hears
                    // of it.
                    User user = response.body();
                    Hawk.put(USER, user);
                    userPresenter.success(user, false);
                }
            };

        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(userPresenter.getActivity(), "Data de nascimento inválida.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void resetPassword(User user) {
        new BaseUserApi.ResetPassword(userPresenter.getActivity(), user){

            @Override
            public void onSuccess(Response<Void> response) {

                userPresenter.successOnReset();

            }
        };
    }

    @Override
    public void update(User user) {

        // For an edit that started from eLogin, the password stored in Hawk is sent as the current
        // password. The new password then replaces it in storage before the server answers.
        if (Hawk.get("EDIT_ORIGIN").equals("eLogin")){
            user.setCurrentPassword(Hawk.get("password").toString());
            Hawk.put("password",user.getPassword());
        }

        new BaseUserApi.Update(userPresenter.getActivity(), user, true){
            @Override
            public void onSuccess(Response<User> response) {
                User user = response.body();
                Hawk.put(USER, user);
                userPresenter.success(user, false);
            }
        };
    }

    @Override
    public void view(boolean tryingAddCredit) {
        new BaseUserApi.View(userPresenter.getActivity()){

            @Override
            public void onSuccess(Response<User> response) {
                User user = response.body();
                Hawk.put(USER, response.body());

                // Runs only while no USER_CREDIT_CARD entry exists and a user came back, so later
                // views leave an existing template alone. Each field is copied only when set
                // (non-null, or non-zero for the number). A user with a document but no address
                // gives a template holding just the document.
                if (!Hawk.contains("USER_CREDIT_CARD") && user != null){
                    Credit creditUserTemplate = new Credit();
                    if (user.getDocument() != null) {
                        creditUserTemplate.setDocument(user.getDocument());
                    }
                    if (user.getPostalCode() != null) {
                        creditUserTemplate.setPostalCode(user.getPostalCode());
                    }
                    if (user.getAddress() != null) {
                        creditUserTemplate.setAddress(user.getAddress());
                    }
                    if (user.getNumber() != 0) {
                        creditUserTemplate.setNumber(user.getNumber());
                    }
                    if (user.getDistrict() != null) {
                        creditUserTemplate.setDistrict(user.getDistrict());
                    }
                    if (user.getPhone() != null) {
                        creditUserTemplate.setPhone(user.getPhone());
                    }
                    if (user.getPhonePrefix() != null) {
                        creditUserTemplate.setPhonePrefix(user.getPhonePrefix());
                    }
                    if (user.getState() != null) {
                        creditUserTemplate.setState(user.getState());
                    }

                    Hawk.put("USER_CREDIT_CARD", creditUserTemplate);
                }

                // The caller's flag comes back unchanged, so the view can go on into adding credit
                // after a view request.
                userPresenter.success(user, tryingAddCredit);
            }
        };
    }

    @Override
    public void logout(User user) {

        // Nothing from the response is used; the view receives the same user object that was
        // passed in.
        new BaseUserApi.Logout(userPresenter.getActivity()){

            @Override
            public void onSuccess(Response<Void> response) {

                userPresenter.success(user, false);

            }
        };
    }

    @Override
    public void validateDoc(Employee employee) {

        new BaseUserApi.ValidateDoc(userPresenter.getActivity(), employee){

            @Override
            public void onSuccess(Response<Boolean> response) {

            }

            @Override
            public void onFailureValidation(Response<Boolean> response) {

            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {

            }


        };
    }


}
