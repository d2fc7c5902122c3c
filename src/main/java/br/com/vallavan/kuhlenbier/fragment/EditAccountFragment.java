/*
 * Lets a signed-in user edit profile data, the adult flag and the photo on a form laid out by the
 * base class. After the form validates, onValidationSucceeded builds a fresh User and sends it
 * through userPresenter.update; the presenter's success callback stores the adult flag and then
 * either uploads the pending photo file with sendAvatar or closes the activity. The photo file,
 * held as the base class thumb, survives recreation through the saved state bundle, and camera
 * results come back through onActivityResult and onSuccess.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.vallavan.kuhlenbier.R;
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

public class EditAccountFragment extends BaseUserFormFragmentEdit implements ManagerCamera.CallbackCamera {

    private TextView tvTerms;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Passes this fragment to setResult as its ManagerCamera.CallbackCamera.
        setResult(this);

        if (savedInstanceState != null) {
            // Restores the photo file that onSaveInstanceState wrote under the same key.
            setThumb((File) savedInstanceState.getSerializable("PHOTOS_KEY"));
        }

        view.findViewById(R.id.bt_ok).setOnClickListener(this);

        tvTerms = view.findViewById(R.id.tv_terms1);
        setClickableText();

        // Without a stored flag the checkbox keeps its layout default.
        if (Hawk.contains("is_adult")){
            // The flag may be stored as "1"/"0" or as a Boolean
            Object isAdult = Hawk.get("is_adult");
            if ("1".equals(isAdult) || Boolean.TRUE.equals(isAdult)){
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }

        return view;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_edit_account;
    }

    @Override
    public void onValidationSucceeded() {
        User user = new User();

        user.setName(etName.getText().toString());
        user.setBirthday(etDataNascimento.getText().toString());

        // Gender text that matches none of the four constants leaves the gender unset.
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

        user.setDocument(etDocument.getText().toString());
        user.setEmail(etEmail.getText().toString());
        user.setPassword(etSenha.getText().toString());

        if (checkBox.isChecked()){
            user.setIs_adult("1");
        } else {
            user.setIs_adult("0");
        }

        if (this.user != null) {
            user.setAvatar(this.user.getAvatar());
        }

        user.setFacebookId(facebookId);

        // When the user already has an avatar, the picture on the photo button is written to a new
        // file and set as the thumb, so success uploads it even if no new photo was taken.
        if (user.getAvatar() != null) {
            Drawable drawable = btPhotoUser.getDrawable();
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                setThumb(Utils.getBitmapToFile(bitmap, getOutputMediaFile()));
            }
        }

        // EDIT_ORIGIN records whether this account is being edited from a Facebook or an email
        // login.
        if (facebookId != null) {
            Hawk.put("EDIT_ORIGIN", "fbLogin");
        } else { ///Email login
            Hawk.put("EDIT_ORIGIN", "eLogin");
        }
        userPresenter.update(user);
    }

    private void setClickableText(){
        SpannableString ss = new SpannableString(getString(R.string.terms_of_use));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/termos.pdf"));
                startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        };

        // Only characters 6 through 19 of the terms_of_use string are clickable, because the end
        // index 20 is exclusive; rewording that string needs these offsets updated.
        ss.setSpan(clickableSpan,6,20,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTerms.setText(ss);
        // LinkMovementMethod lets the span receive taps, and the transparent highlight hides the
        // tap background.
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
        tvTerms.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors on views other than EditText each open a dialog and the loop continues; the first
        // EditText error gets focus and its inline message, then the loop stops. For errors on a
        // checkbox, email and password, a dialog shows for the checkbox, email gets focus, and the
        // password error is not shown.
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
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("PHOTOS_KEY", getThumb());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(File file) {
        // Shows the file from the camera callback on the photo button, which onValidationSucceeded
        // later reads back.
        Glide.with(getActivity()).load(file).into(btPhotoUser);
    }

    @Override
    public void success(User object, boolean success) {
        // Saves the flag as a Boolean, one of the two forms the check in onCreateView accepts.
        Hawk.put("is_adult", checkBox.isChecked());

        // The activity closes here only when there is no photo to send; otherwise sendAvatar
        // closes it after the upload.
        if (getThumb() != null) {
            sendAvatar();
        } else {
            getActivity().finish();
        }
    }

    protected void sendAvatar() {
        ProgressRequestBody requestFile = new ProgressRequestBody(getThumb(), this);
        // The file goes in a multipart part named avatar under its own file name, wrapped in a
        // ProgressRequestBody with this fragment as its listener.
        MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", getThumb().getName(), requestFile);

        new BaseUserApi.Avatar(getActivity(), body) {
            @Override
            public void onSuccess(Response<User> response) {
                // Caches the returned user as the stored user; only the success path is handled
                // here, so a failed upload leaves the activity open.
                Hawk.put("USER_HAWK", response.body());
                getActivity().finish();
            }
        };
    }
}
