/*
 * Reads an amount typed in Brazilian currency format and passes it, in reais, to the hosting
 * PixActivity when the confirm button is pressed.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.PixActivity;

import com.blackcat.currencyedittext.CurrencyEditText;

import java.util.Locale;

/**
 * Another PIX amount, typed in reais and handed to PixActivity.
 */
public class PixValorFragment extends CustomFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pix_valor, container, false);
        CurrencyEditText cetValue = view.findViewById(R.id.cet_pix_value);
        cetValue.setLocale(new Locale("pt", "BR"));
        // The raw value counts cents, so typing 12,34 gives 1234 and 12.34 is sent. Because of the
        // cast, this fragment only works inside a PixActivity.
        view.findViewById(R.id.bt_pix_value_confirm).setOnClickListener(
                v -> ((PixActivity) getActivity()).receiveValuePix(cetValue.getRawValue() / 100f));
        return view;
    }
}
