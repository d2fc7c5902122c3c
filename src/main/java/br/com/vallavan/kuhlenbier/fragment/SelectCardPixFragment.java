/*
 * Offers two ways to add credit, by card or by Pix. The card button opens AddCreditFragment inside
 * a new BaseDialogFragment on the parent fragment manager, passing along the context given through
 * setContext. The Pix button launches PixActivity and then dismisses a BaseDialogFragment found in
 * the activity's fragment list. setContext must be called before the card button is used, because
 * that context is forwarded unchanged.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.PixActivity;

import java.util.List;

public class SelectCardPixFragment extends CustomFragment implements View.OnClickListener {

    /**
     * Set from outside through setContext rather than from attachment; forwarded as is to
     * AddCreditFragment.
     */
    private Context context;

    public SelectCardPixFragment() {
    }

    /**
     * Tag under which the credit dialog is shown.
     */
    final String CHOOSE_METHOD = "CHOOSE_METHOD";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_card_pix, null);
        view.findViewById(R.id.bt_credit_card).setOnClickListener(this);
        view.findViewById(R.id.bt_use_pix).setOnClickListener(this);
        return view;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_credit_card) {

            FragmentManager ft = getParentFragmentManager();

            BaseDialogFragment dialog = new BaseDialogFragment();
            AddCreditFragment addCreditFragment = new AddCreditFragment();
            dialog.setFragment(addCreditFragment);
            dialog.setTitulo("Adicionar créditos");
            addCreditFragment.setContext(context);

            dialog.show(ft, CHOOSE_METHOD);
        }
        if (v.getId() == R.id.bt_use_pix) {

            Intent toPix = new Intent(getActivity(), PixActivity.class);
            // Extra read by PixActivity under the key "BACKABLE".
            toPix.putExtra("BACKABLE", true);
            startActivity(toPix);

            BaseDialogFragment dialog;
            if (getActivity() != null) {
                List<Fragment> fragmentList = getActivity().getSupportFragmentManager().getFragments();

                // The dialog is looked up only when the activity holds one or two fragments: the
                // first when it is alone, otherwise the second. With any other count nothing is
                // dismissed. PixActivity is started first, so the dialog closes behind the new
                // screen.
                if (fragmentList.size() == 1 || fragmentList.size() == 2) {

                    if (fragmentList.size() == 1) {
                        dialog = (BaseDialogFragment) fragmentList.get(0);
                    } else {
                        dialog = (BaseDialogFragment) fragmentList.get(1);
                    }

                    if (dialog.getDialog() != null) {
                        dialog.getDialog().dismiss();
                    }
                }
            }
        }
    }
}
