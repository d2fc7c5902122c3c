/*
 * Shows the confirmation screen that documents were sent; its OK button closes the hosting
 * activity.
 */
package br.com.vallavan.kuhlenbier.fragment.galtalor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.fragment.CustomFragment;

public class DocumentationSentFragment extends CustomFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_documentation_sent, container, false);

        // getActivity() is not null-checked here, so the click relies on the fragment still being
        // attached.
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> getActivity().finish());
        return view;
    }
}
