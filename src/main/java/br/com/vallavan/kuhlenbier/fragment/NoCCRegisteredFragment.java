/*
 * Offers two choices: adding a credit card through CreditCardActivity or opening PixActivity. Each
 * button starts its activity and then, when the host holds one or two fragments, dismisses the
 * dialog of the last one, cast to BaseDialogFragment.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.CreditCardActivity;
import br.com.vallavan.kuhlenbier.activity.PixActivity;

import java.util.List;

public class NoCCRegisteredFragment extends CustomFragment implements View.OnClickListener{

	@Override
	public View onCreateView( LayoutInflater inflater,
							  ViewGroup container,
							  Bundle savedInstanceState ) {
		View view = inflater.inflate(R.layout.fragment_no_cc_registered,null);
		view.findViewById(R.id.bt_add_new_credit_card).setOnClickListener(this);
		view.findViewById(R.id.bt_use_pix).setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick( View v ) {
		if( v.getId() == R.id.bt_add_new_credit_card ) {
			Intent i = new Intent( getActivity(),CreditCardActivity.class );
			i.putExtra( "TITLE_PAGE","Cartão de crédito" );
			startActivity(i);

			if (getActivity() != null) {
				List<Fragment> fl = getActivity().getSupportFragmentManager().getFragments();
				BaseDialogFragment f = null;

				// With one fragment it takes index 0 and with two it takes index 1; any other
				// count dismisses nothing, and a fragment that is not a BaseDialogFragment would
				// fail the cast.
				if (fl.size() == 1 || fl.size() == 2) {
					if (fl.size() == 1)
						f = (BaseDialogFragment) fl.get(0);
					else
						f = (BaseDialogFragment) fl.get(1);

					if (f.getDialog() != null) f.getDialog().dismiss();
				}
			}
		}
		if( v.getId() == R.id.bt_use_pix ) {
			Intent i = new Intent( getActivity(),PixActivity.class );
			// PixActivity is passed BACKABLE as true, while the card path instead passes a page
			// title.
			i.putExtra( "BACKABLE",true );
			startActivity(i);

			if (getActivity() != null) {
				List<Fragment> fl = getActivity().getSupportFragmentManager().getFragments();
				BaseDialogFragment f = null;

				if (fl.size() == 1 || fl.size() == 2) {
					if (fl.size() == 1)
						f = (BaseDialogFragment) fl.get(0);
					else
						f = (BaseDialogFragment) fl.get(1);

					if (f.getDialog() != null) f.getDialog().dismiss();
				}
			}
		}
	}

}
