/*
 * Shows the activity_simple_view layout in the toolbar base screen, with back navigation on unless
 * the launching intent's BACKABLE extra is false.
 */
package br.com.vallavan.kuhlenbier.activity;

import android.os.Bundle;

import br.com.vallavan.kuhlenbier.R;

public class SimpleViewActivity extends ActivityToolbared {

    public static final String NAME_STATUS = "NAME_STATUS";
    public static final String BACKABLE = "BACKABLE";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle extras = getIntent().getExtras();
        boolean backable = true;
        // An absent key keeps the true default.
        if(extras.containsKey(BACKABLE)){
            backable = extras.getBoolean(BACKABLE);
        }
        super.onCreate(savedInstanceState, R.layout.activity_simple_view, backable);

    }

}
