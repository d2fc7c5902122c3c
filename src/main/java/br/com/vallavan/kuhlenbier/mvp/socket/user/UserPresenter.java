/*
 * Drives user identification. It delays the identify command and shows server errors as toasts. On
 * a welcome event it opens MainActivity with the description fragment and the tap's MAC.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import br.com.vallavan.kuhlenbier.activity.MainActivity;
import br.com.vallavan.kuhlenbier.fragment.DescriptionBeerFragment;

public class UserPresenter implements IUserPresenter {

    private IUserView userView;
    private IUserModel userModel;

    public String macAddress;

    public UserPresenter(IUserView userView) {
        this.userView = userView;
        userModel = new UserModel(this);
    }

    @Override
    public void identifyUser(String macAddress) {
        this.macAddress = macAddress;
        // The command goes out 1000 ms later on the calling thread's looper. The runnable reads
        // the field when it runs, so it sends the address stored last.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                userModel.identifyUser(UserPresenter.this.macAddress);
            }
        }, 1000);
    }

    @Override
    public void identifySuccess() {
        callDetail();
    }

    @Override
    public void error(String message) {
        // runOnUiThread lets error be called from whichever thread delivers the reply.
        userView.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(userView.getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public Activity getActivity() {
        return userView.getActivity();
    }

    private void callDetail() {
        Intent toDescriptionBeerActivity = new Intent(userView.getActivity(), MainActivity.class);
        // The fragment's Class object goes in as a Serializable extra, and MACADDRESS reuses the
        // address stored by identifyUser.
        toDescriptionBeerActivity.putExtra("FRAGMENT", DescriptionBeerFragment.class);
        toDescriptionBeerActivity.putExtra("MACADDRESS", macAddress);
        userView.getActivity().startActivity(toDescriptionBeerActivity);
    }

}
