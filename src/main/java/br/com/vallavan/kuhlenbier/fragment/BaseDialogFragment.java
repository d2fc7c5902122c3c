/*
 * Shows a child fragment inside a dialog that has a title and a back button which dismisses it.
 * setFragment and setTitulo must be called before the dialog is shown, because onCreateView reads
 * both once.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.vallavan.kuhlenbier.R;

public class BaseDialogFragment extends DialogFragment {

    private Fragment fragment;
    private String titulo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_base_dialog, container);
        view.findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_title)).setText(titulo);
        // Removes the window's own title bar so only the layout's title shows. requestFeature must
        // run before the window content is set, which is why it sits here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (fragment != null) {
            // With no fragment set, an empty transaction is committed and flContent stays blank.
            ft.replace(R.id.flContent, fragment);
        }
        ft.commit();

        return view;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
