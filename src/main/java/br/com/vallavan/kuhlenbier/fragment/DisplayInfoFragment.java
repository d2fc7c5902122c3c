/*
 * Displays the fragment_email_sent layout as a static screen; it reads no arguments and attaches
 * no listeners.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import br.com.vallavan.kuhlenbier.R;

public class DisplayInfoFragment extends CustomFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated without attaching, since the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_email_sent, container, false);

        return view;
    }
}
