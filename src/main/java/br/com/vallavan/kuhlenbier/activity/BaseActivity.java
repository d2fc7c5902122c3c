package br.com.vallavan.kuhlenbier.activity;


import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.vallavan.kuhlenbier.R;

/**
 * Host of one fragment, shown in the view flContent; the fragment reads the host's extras. Back
 * goes to a fragment that implements OnBackPressedListener, and does nothing when the BACKABLE
 * extra is false.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * A fragment implementing this takes over back completely; the activity then never closes
     * itself on back.
     */
    public interface OnBackPressedListener {
        void onBackPressed();
    }

    /**
     * Adds the fragment unless one is already there (restored with the activity), or none is
     * given.
     */
    protected void showFragment(Class<? extends Fragment> fragmentClass) {
        // The flContent check avoids adding a second copy when the activity is recreated and the
        // manager restores the old fragment.
        if (fragmentClass != null && getSupportFragmentManager().findFragmentById(R.id.flContent) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContent, fragmentClass, null)
                    .commit();
        }
    }

    /**
     * The fragment class in the FRAGMENT extra.
     */
    @SuppressWarnings("unchecked")
    protected void showFragment() {
        // A missing extra gives null, which adds nothing.
        showFragment((Class<? extends Fragment>) getIntent().getSerializableExtra("FRAGMENT"));
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContent);
        if (fragment instanceof OnBackPressedListener) {
            ((OnBackPressedListener) fragment).onBackPressed();
        } else if (getIntent().getBooleanExtra("BACKABLE", true)) {
            super.onBackPressed();
        }
    }
}
