/*
 * Builds a User from the inherited form fields once validation passes and hands it to the
 * presenter. When the presenter reports success, the password and adult flag are stored, the
 * picked photo is uploaded as the avatar when there is one, and the document screen opens. The
 * order is fixed: the account is created first, the avatar is uploaded after it, and the document
 * screen comes last. The camera callback only shows the picked photo on the photo button.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.RequiredDocumentActivity;
import br.com.vallavan.kuhlenbier.common.Constants;
import br.com.vallavan.kuhlenbier.common.ProgressRequestBody;
import br.com.vallavan.kuhlenbier.common.Utils;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.network.BaseUserApi;

import com.bumptech.glide.Glide;
import com.mobsandgeeks.saripaar.ValidationError;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Response;

/**
 * Sign-up form. Once the account exists the photo, if one was picked, is uploaded and the user is
 * asked to prove identity.
 */
public class CreateAccountFragment extends BaseUserFormFragment implements ManagerCamera.CallbackCamera {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setResult(this);
        return view;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_create_account;
    }

    @Override
    public void onValidationSucceeded() {
        // The passwords are compared only after the validator has passed; a mismatch marks the
        // confirm field and stops before any user is built.
        if (!etSenha.getText().toString().equals(etSenhaConfirmar.getText().toString())) {
            etSenhaConfirmar.requestFocus();
            etSenhaConfirmar.setError("As senhas não conferem", null);
            return;
        }
        User user = new User();
        user.setName(etName.getText().toString());
        user.setBirthday(etDataNascimento.getText().toString());
        // Text matching none of the four constants leaves the user's gender unset.
        switch (etGenero.getText().toString()) {
            case Constants.FEMALE:
                user.setGender(Constants.GENDER_FEMALE);
                break;
            case Constants.MALE:
                user.setGender(Constants.GENDER_MALE);
                break;
            case Constants.OTHERS:
                user.setGender(Constants.GENDER_OTHERS);
                break;
            case Constants.UNKNOWN:
                user.setGender(Constants.GENDER_UNKNOWN);
                break;
        }
        user.setDocument(etCpf.getText().toString());
        user.setEmail(etEmail.getText().toString());
        user.setPassword(etSenha.getText().toString());
        // The adult checkbox is sent as the string "1" or "0".
        user.setIs_adult(checkBox.isChecked() ? "1" : "0");
        user.setFacebookId(facebookId);
        userPresenter.create(user);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors on non-text views each open a dialog until the first text field's error, which is
        // shown and ends the loop; for errors on a checkbox, the e-mail and the name, the checkbox
        // gets a dialog, the e-mail is marked and the name is not shown.
        for (ValidationError error : errors) {
            String message = error.getCollatedErrorMessage(getActivity());
            if (error.getView() instanceof EditText) {
                error.getView().requestFocus();
                ((EditText) error.getView()).setError(message, null);
                break;
            } else {
                Utils.openOkDialog(getContext(), message);
            }
        }
    }

    @Override
    public void onSuccess(File file) {
        Glide.with(getActivity()).load(file).into(btPhotoUser);
    }

    @Override
    public void success(User user, boolean isTryingToAddCredit) {
        // Stored before the photo step, so they are saved whether or not a photo is uploaded.
        Hawk.put("password", etSenha.getText().toString());
        Hawk.put("is_adult", checkBox.isChecked());

        // With no photo picked the document screen opens straight away.
        if (getThumb() == null) {
            askForDocument();
            return;
        }
        ProgressRequestBody requestFile = new ProgressRequestBody(getThumb(), this);
        // Sent as the multipart part "avatar" under the file's own name; this fragment gets the
        // upload progress as the body's UploadCallbacks.
        MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", getThumb().getName(), requestFile);
        new BaseUserApi.Avatar(getActivity(), body) {
            @Override
            public void onSuccess(Response<User> response) {
                // The returned user replaces the stored USER_HAWK, so the new avatar is kept
                // locally.
                Hawk.put("USER_HAWK", response.body());
                askForDocument();
            }
        };
    }

    private void askForDocument() {
        Intent intent = new Intent(getActivity(), RequiredDocumentActivity.class);
        // Flags the document screen as reached from sign-up.
        intent.putExtra(Constants.HAS_SIGNED_UP, true);
        startActivity(intent);
        // The sign-up host is finished, so back from the document screen does not return to the
        // filled form.
        getActivity().finish();
    }
}
