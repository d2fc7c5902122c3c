package br.com.vallavan.kuhlenbier.activity;

import android.os.Bundle;

import br.com.vallavan.kuhlenbier.R;

/**
 * Full-screen host of the pour and purchase steps (description, waiting, receipt), named by the
 * FRAGMENT extra; MACADDRESS and OBJECT go to the fragment.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // MACADDRESS and OBJECT reach the fragment through CustomFragment.bundle, read from this
        // intent.
        showFragment();
    }
}
