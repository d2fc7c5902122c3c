/*
 * Starting screen that sets up Hawk storage and Firebase, then after half a second routes by the
 * stored USER_HAWK user. Partners go to SimpleViewActivityText showing PartnerFragment, titled
 * with their name. Other users go to MainDataActivity, and with no stored user the app opens the
 * login screen.
 */
package br.com.vallavan.kuhlenbier.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.fragment.LoginFragment;
import br.com.vallavan.kuhlenbier.fragment.PartnerFragment;
import br.com.vallavan.kuhlenbier.model.User;

import com.google.firebase.FirebaseApp;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

public class SplashActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Hawk must be built before the delayed check reads USER_HAWK.
        Hawk.init(this)
                .setEncryption(new NoEncryption())
                .build();

        FirebaseApp.initializeApp(this);

        new Handler().postDelayed(() -> {
            Intent goingTo;
            if(Hawk.contains("USER_HAWK")){
                User user = (User) Hawk.get("USER_HAWK");
                // && binds tighter than ||, so a user counts as a partner if the partner field is
                // non-empty and not "false", or if the object is "Partner"; for example, partner
                // "false" with object "Partner" still counts.
                if(user.getPartner() != null && !user.getPartner().isEmpty() && !user.getPartner().equals("false") || user.getObject().equals("Partner")){
                    goingTo = new Intent(this, SimpleViewActivityText.class);
                    goingTo.putExtra("FRAGMENT", PartnerFragment.class);
                    goingTo.putExtra("TITLE_PAGE", user.getName());
                    goingTo.putExtra(SimpleViewActivityText.BACKABLE, true);
                }
                else {
                    goingTo = new Intent(this, MainDataActivity.class);
                }
            }
            else {
                goingTo = new Intent(this, AutenticationActivity.class);
                goingTo.putExtra("FRAGMENT", LoginFragment.class);
            }
            startActivity(goingTo);
            // Finishing removes the splash from the back stack.
            finish();
        },500);

    }
}
