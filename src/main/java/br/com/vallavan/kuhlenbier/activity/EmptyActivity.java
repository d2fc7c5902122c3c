package br.com.vallavan.kuhlenbier.activity;

import android.os.Bundle;

import br.com.vallavan.kuhlenbier.R;

/**
 * Full-screen host, with no bar, for the fragment named by the FRAGMENT extra.
 */
public class EmptyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // Called after setContentView so flContent exists when the fragment is added.
        showFragment();
    }
}
