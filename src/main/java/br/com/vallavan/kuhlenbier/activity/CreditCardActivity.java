package br.com.vallavan.kuhlenbier.activity;

import android.os.Bundle;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.fragment.CreditCardFragment;

/**
 * The credit card form under the action bar, titled with the TITLE_PAGE extra.
 */
public class CreditCardActivity extends ActivityToolbared {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_simple_view, true);
        // ActivityToolbared already added any FRAGMENT extra; this adds the card form only when
        // flContent is still empty.
        showFragment(CreditCardFragment.class);
    }
}
