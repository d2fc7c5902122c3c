/*
 * Shows the screen that documents are under review. The Understood button closes the hosting
 * activity. When the activity was launched with a true HAS_SIGNED_UP extra, the button first opens
 * MainDataActivity.
 */
package br.com.vallavan.kuhlenbier.fragment.galtalor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.MainDataActivity;
import br.com.vallavan.kuhlenbier.fragment.CustomFragment;

public class DocumentationUnderReviewFragment extends CustomFragment {

    /**
     * Stays false unless the launching intent carries HAS_SIGNED_UP. ResendDocumentationFragment
     * sets it to true after a successful verification.
     */
    private boolean hasSignedUp = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_documentation_under_review, container, false);

        // Each link of the chain is null-checked so a missing activity, intent, extras bundle or
        // key leaves the default false. The value is read as a Serializable and unboxed.
        if (getActivity() != null
                && getActivity().getIntent() != null
                && getActivity().getIntent().getExtras() != null
                && getActivity().getIntent().getExtras().getSerializable("HAS_SIGNED_UP") != null)
            hasSignedUp = (boolean) getActivity().getIntent().getExtras().getSerializable("HAS_SIGNED_UP");


        // MainDataActivity is started before finish() so that it replaces this screen rather than
        // being skipped.
        view.findViewById(R.id.btn_understood).setOnClickListener(v -> {
            if (hasSignedUp)
                startActivity(new Intent(getActivity(), MainDataActivity.class));
            getActivity().finish();
        });
        return view;
    }
}
