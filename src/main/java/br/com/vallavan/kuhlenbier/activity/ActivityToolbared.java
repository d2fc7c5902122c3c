package br.com.vallavan.kuhlenbier.activity;

import android.os.Bundle;

import androidx.annotation.LayoutRes;

/**
 * Screen under the action bar: titled with the TITLE_PAGE extra, with an up arrow when backable,
 * showing the fragment named by the FRAGMENT extra.
 */
public class ActivityToolbared extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState, @LayoutRes int layout, boolean backable) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        String title = getIntent().getStringExtra("TITLE_PAGE");
        if (title != null) {
            setTitle(title);
        }
        // getSupportActionBar() returns null under a theme without an action bar, so layouts used
        // here need one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(backable);
        // Called after setContentView so flContent exists when the fragment is added.
        showFragment();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
