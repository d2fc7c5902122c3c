/*
 * Base for the sign-up form. Subclasses supply the layout and the Saripaar success and failure
 * callbacks, while this class wires the fields, masks, pickers and pre-filled data. The user comes
 * from the inherited bundle when it holds USER_FROM_CREATE, otherwise from Hawk's "USER_HAWK". A
 * user with a non-null facebookId gets no password field. The OK button runs the validator, whose
 * result goes to the subclass, and the photo button hands the chosen source to openMedia from
 * ManagerCamera.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import br.com.jansenfelipe.androidmask.MaskEditTextChangedListener;
import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.common.Constants;
import br.com.vallavan.kuhlenbier.common.Utils;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.mvp.ws.user.IUserPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.user.IUserView;
import br.com.vallavan.kuhlenbier.mvp.ws.user.UserPresenter;

import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;
import com.squareup.picasso.Picasso;

abstract class BaseUserFormFragment extends ManagerCamera
    implements Validator.ValidationListener, IUserView, View.OnClickListener {

    /**
     * Bundle key under which a user object is passed in; when present, that user takes priority
     * over the one stored in Hawk.
     */
    public static final String USER_FROM_CREATE = "USER_FROM_CREATE";

    protected IUserPresenter userPresenter;
    @NotEmpty(message = "Campo obrigatório")
    @Order(1)
    protected EditText etName;
    @NotEmpty(message = "Campo obrigatório")
    @Order(2)
    protected EditText etDataNascimento;
    @NotEmpty(message = "Campo obrigatório")
    @Order(3)
    protected EditText etGenero;
    @NotEmpty(message = "Campo obrigatório")
    @Order(4)
    protected EditText etCpf;
    @Email(message = "E-mail inválido")
    @NotEmpty(message = "Campo obrigatório")
    @Order(5)
    protected EditText etEmail;
    @NotEmpty(message = "Campo obrigatório")
    @Order(6)
    protected EditText etSenha;
    @NotEmpty(message = "Campo obrigatório")
    @Order(7)
    protected EditText etSenhaConfirmar;
    protected ImageView btPhotoUser;
    protected CheckBox checkBox;

    protected Validator validator;
    protected User user;
    /**
     * Non-null when the loaded user has a facebookId; below, it decides whether the password field
     * is hidden.
     */
    protected Long facebookId;

    /**
     * The returned layout must contain every view id looked up in onCreateView.
     */
    protected abstract int getLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);

        // Hawk is built without encryption if nothing has built it yet, since the Hawk reads below
        // need it.
        if (!Hawk.isBuilt()) {
            Hawk.init(getContext())
                    .setEncryption(new NoEncryption())
                    .build();
        }

        // The inherited bundle must be non-null here.
        if (bundle.containsKey(USER_FROM_CREATE)) {
            user = bundle.getParcelable(USER_FROM_CREATE);
        } else {
            user = Hawk.get("USER_HAWK");
        }

        userPresenter = new UserPresenter(this);

        etName = view.findViewById(R.id.et_name);
        etDataNascimento = view.findViewById(R.id.et_data_nascimento);
        // Formats typed digits as a date: 01021990 becomes 01/02/1990.
        etDataNascimento.addTextChangedListener(
                new MaskEditTextChangedListener("##/##/####", etDataNascimento));
        etCpf = view.findViewById(R.id.et_cpf);
        // Formats eleven digits: 12345678901 becomes 123.456.789-01.
        etCpf.addTextChangedListener(
                new MaskEditTextChangedListener("###.###.###-##", etCpf));
        etGenero = view.findViewById(R.id.et_genero);
        etEmail = view.findViewById(R.id.et_email);
        etSenha = view.findViewById(R.id.et_senha);
        etSenhaConfirmar = view.findViewById(R.id.et_senha_confirmar);
        btPhotoUser = view.findViewById(R.id.bt_photo_user);

        // Picker positions 0 to 3 map to the labels; the stored gender codes are mapped below.
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setItems(new String[] {"Masculino", "Feminino", "Outros", "Não informar"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only indexes 0 to 3 exist in the list, so every pick sets the field.
                        switch (which) {
                            case 0:
                                etGenero.setText("Masculino");
                                break;
                            case 1:
                                etGenero.setText("Feminino");
                                break;
                            case 2:
                                etGenero.setText("Outros");
                                break;
                            case 3:
                                etGenero.setText("Não informar");
                                break;
                        }
                    }
                });
        etGenero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.show();
            }
        });
        view.findViewById(R.id.bt_ok).setOnClickListener(this);
        view.findViewById(R.id.bt_photo_user).setOnClickListener(this);

        // The Validator reads the annotations on this object's fields, so those fields must be
        // assigned before validate is called.
        validator = new Validator(this);
        validator.setValidationListener(this);

        // Only name, email, birthday, gender and photo are pre-filled; etCpf and the password
        // confirmation start empty.
        if (user != null) {
            etName.setText(user.getName());
            etEmail.setText(user.getEmail());
            etDataNascimento.setText(user.getBirthday());
            // Any other gender code leaves the field empty, which then fails NotEmpty.
            switch (user.getGender()) {
                case Constants.GENDER_MALE:
                    etGenero.setText("Masculino");
                    break;
                case Constants.GENDER_FEMALE:
                    etGenero.setText("Feminino");
                    break;
                case Constants.GENDER_OTHERS:
                    etGenero.setText("Outros");
                    break;
                case Constants.GENDER_UNKNOWN:
                    etGenero.setText("Não informar");
                    break;
            }
            // An empty avatar string is turned into null, so Picasso shows the placeholder instead
            // of loading a URL.
            Picasso.with(getActivity())
                    .load("".equals(user.getAvatar()) ? null : user.getAvatar())
                    .placeholder(R.mipmap.ic_placeholder)
                    .into(btPhotoUser);
            facebookId = user.getFacebookId();
        }
        if (facebookId != null) {
            // Dropping the password rules keeps the hidden field from failing validation.
            validator.removeRules(etSenha);
            etSenha.setVisibility(View.GONE);
        } else {
            // A password saved earlier under "password" is put back in the field; if none is
            // stored, the field stays without text.
            String password = Hawk.get("password");
            etSenha.setText(password);
        }

        checkBox = view.findViewById(R.id.checkbox);

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_ok) {
            // Results reach the subclass through the ValidationListener callbacks.
            validator.validate();
        } else if (R.id.bt_photo_user == view.getId()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Option 0 is take photo and option 1 is choose from album; that index goes straight
            // to openMedia.
            builder.setItems(new String[] {"Tirar foto", "Escolher do álbum"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openMedia(i);
                            Utils.closeKeyboard(getActivity());
                            dialogInterface.dismiss();
                        }
                    });
            builder.show();
        }
    }
}
