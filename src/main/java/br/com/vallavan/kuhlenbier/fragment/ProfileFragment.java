/*
 * Shows the stored user's name and offers two actions. Editing opens the account form in a generic
 * host activity. Logging out goes through the presenter, whose success callback erases the stored
 * user and restarts at the login screen.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.AutenticationActivity;
import br.com.vallavan.kuhlenbier.activity.SimpleViewActivity;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.mvp.ws.user.IUserPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.user.IUserView;
import br.com.vallavan.kuhlenbier.mvp.ws.user.UserPresenter;

import com.orhanobut.hawk.Hawk;

/**
 * The signed-in user's menu: edit my data, or log out, which drops the stored user and goes back
 * to the login screen.
 */
public class ProfileFragment extends CustomFragment implements IUserView {

    private IUserPresenter userPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        userPresenter = new UserPresenter(this);
        // The user is read from Hawk under USER_HAWK; this screen expects a signed-in user to be
        // stored there.
        User user = Hawk.get("USER_HAWK");
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(user.getName());

        view.findViewById(R.id.bt_edit_data).setOnClickListener(v -> {
            // SimpleViewActivity gets the fragment class to show and the page title as extras.
            Intent intent = new Intent(getActivity(), SimpleViewActivity.class);
            intent.putExtra("FRAGMENT", EditAccountFragment.class);
            intent.putExtra("TITLE_PAGE", "Meus dados");
            startActivity(intent);
        });
        // The same user that was read when the view was created is passed to logout.
        view.findViewById(R.id.bt_logout).setOnClickListener(v -> userPresenter.logout(user));
        return view;
    }

    /**
     * Called once the server has ended the session.
     */
    @Override
    public void success(User user, boolean isTryingToAddCredit) {
        // The key is removed first. Then NEW_TASK with CLEAR_TASK finishes every activity in the
        // task, so back does not return to signed-in screens.
        Hawk.delete("USER_HAWK");
        Intent intent = new Intent(getActivity(), AutenticationActivity.class);
        intent.putExtra("FRAGMENT", LoginFragment.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
