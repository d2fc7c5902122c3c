package br.com.vallavan.kuhlenbier.activity;

import android.os.Bundle;

import br.com.vallavan.kuhlenbier.R;

/**
 * Host of the login and sign-up screens, named by the FRAGMENT extra; USER_FROM_CREATE and
 * accountType go to the fragment.
 */
public class AutenticationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // The fragment reads USER_FROM_CREATE and accountType through CustomFragment.bundle, taken
        // from this intent.
        showFragment();
    }
}
