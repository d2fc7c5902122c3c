package br.com.vallavan.kuhlenbier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.mvp.ws.user.IUserPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.user.IUserView;
import br.com.vallavan.kuhlenbier.mvp.ws.user.UserPresenter;

/**
 * Asks for a password reset for the e-mail typed; once it is sent the e-mail-sent screen replaces
 * this one.
 */
public class ForgetPasswordFragment extends CustomFragment implements IUserView {

    private IUserPresenter userPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        // The presenter reports back through this fragment's success().
        userPresenter = new UserPresenter(this);
        EditText etEmail = view.findViewById(R.id.et_email);
        view.findViewById(R.id.bt_send).setOnClickListener(
                v -> userPresenter.resetPassword(new User(etEmail.getText().toString())));
        return view;
    }

    /**
     * Called with no user once the reset has been asked for.
     */
    @Override
    public void success(User user, boolean isTryingToAddCredit) {
        // No back stack entry is added, so back leaves the screen instead of returning to the
        // form.
        getParentFragmentManager().beginTransaction()
                .replace(R.id.flContent, new DisplayInfoFragment())
                .commit();
    }
}
