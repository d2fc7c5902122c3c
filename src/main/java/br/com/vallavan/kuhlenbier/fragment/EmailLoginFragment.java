/*
 * Signs a user in with email and password plus the device's push token. A tap on the enter button
 * fetches the Firebase Cloud Messaging token asynchronously and, in its completion listener,
 * builds the User and calls userPresenter.login; the presenter answers through success, which
 * caches the password and adult flag and opens the screen for the user's type. The forgot-password
 * button opens a separate screen instead.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.MainDataActivity;
import br.com.vallavan.kuhlenbier.activity.SimpleViewActivity;
import br.com.vallavan.kuhlenbier.activity.SimpleViewActivityText;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.mvp.ws.user.IUserPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.user.IUserView;
import br.com.vallavan.kuhlenbier.mvp.ws.user.UserPresenter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.orhanobut.hawk.Hawk;

public class EmailLoginFragment extends CustomFragment implements View.OnClickListener, IUserView {

    private IUserPresenter userPresenter;
    private EditText etEmail;
    private EditText etPassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_email_login, container, false);

        userPresenter = new UserPresenter(this);
        etEmail = view.findViewById(R.id.et_email);
        etPassword = view.findViewById(R.id.et_senha);

        view.findViewById(R.id.bt_entrar).setOnClickListener(this);
        view.findViewById(R.id.bt_forget_pass).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_entrar:
                // Email and password are read at tap time and captured by the listener, so edits
                // made while the token loads are not sent.
                String email = etEmail.getText().toString();
                String senha = etPassword.getText().toString();

                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                // A failed token fetch shows a dialog pointing to the app's
                                // notification settings, but the login below still runs.
                                if (!task.isSuccessful()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setMessage("Você não autorizou as notificações. Por favor acesse as configurações do celular.")
                                            .setTitle("Carteira Digital")
                                            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int which) {
                                                    Intent intent = new Intent();
                                                    // Opens the system notification settings page for
                                                    // this app's package.
                                                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                            .putExtra("android.provider.extra.APP_PACKAGE", getContext().getPackageName());

                                                    startActivity(intent);
                                                    dialogInterface.dismiss();
                                                }
                                            });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }

                                // Get the FCM registration token
                                String token = task.isSuccessful() ? task.getResult() : null;
                                // A missing token is sent as an empty string, and that same value
                                // is stored under DEVICE_TOKEN.
                                if (token == null) {
                                    token = "";
                                }

                                User user = new User(email, senha, token);
                                Hawk.put("DEVICE_TOKEN", token);
                                userPresenter.login(user, false);
                            }
                        });
                break;
            case R.id.bt_forget_pass:
                Intent intent = new Intent(getActivity(), SimpleViewActivity.class);
                intent.putExtra("FRAGMENT", ForgetPasswordFragment.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void success(User user, boolean isFacebook) {
        // The password is read from the field at success time and stored under the password key.
        Hawk.put("password", etPassword.getText().toString());

        // The adult flag is cached as a Boolean; null or any value other than "1" is stored as
        // false.
        if (user.getIs_adult() != null && user.getIs_adult().equals("1")){
            Hawk.put("is_adult", true);
        } else {
            Hawk.put("is_adult", false);
        }

        Intent i;

        // Partner and employee accounts go to the partner screen titled with the user's name; any
        // other type, including null, goes to MainDataActivity. For type "employee" the first
        // branch runs.
        if(user.getType() != null && (user.getType().equals("partner") || user.getType().equals("employee"))) {

            i = new Intent(getActivity(), SimpleViewActivityText.class);
            i.putExtra("FRAGMENT", PartnerFragment.class);
            i.putExtra("TITLE_PAGE", user.getName());
            i.putExtra("BACKABLE", true);
            // NEW_TASK together with CLEAR_TASK empties the existing task, so back cannot return
            // to the login screen.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            i = new Intent(getActivity(), MainDataActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        startActivity(i);
    }

}
