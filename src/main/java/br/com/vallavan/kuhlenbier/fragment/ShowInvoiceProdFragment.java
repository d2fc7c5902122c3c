/*
 * Shows the receipt of a purchase at a partner establishment, using the Transaction passed in the
 * bundle under "OBJECT". The user cached in Hawk supplies the credit before the purchase. The
 * screen shows the partner name, the price, the price as a debit and the resulting balance, all in
 * Brazilian real format. The close button finishes the host activity.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.model.Transaction;
import br.com.vallavan.kuhlenbier.model.User;

import com.orhanobut.hawk.Hawk;

import java.text.NumberFormat;
import java.util.Locale;

public class ShowInvoiceProdFragment extends CustomFragment implements View.OnClickListener {

    private TextView tvProdDesc, tvProdPrice, tvDescTitle;
    private TextView tvPriceShopTwo, tvCurrentWallet, tvWalletBefore;

    private CustomFragment fragmentDescProd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_invoice_prod, container, false);
        view.findViewById(R.id.bt_close).setOnClickListener(this);

        User user = (User) Hawk.get("USER_HAWK");
        // The transaction and its partner are used without checks, so the caller must always
        // supply both; no empty state exists on this screen.
        Transaction transaction = (Transaction) bundle.getSerializable("OBJECT");

        tvProdDesc = view.findViewById(R.id.tv_prod_desc);
        tvDescTitle = view.findViewById(R.id.tv_desc_title);
        tvProdPrice = view.findViewById(R.id.tv_prod_price);
        tvPriceShopTwo = view.findViewById(R.id.tv_price_negative);
        tvCurrentWallet = view.findViewById(R.id.tv_current_wallet);
        tvWalletBefore = view.findViewById(R.id.tv_wallet_before);

        // The description is built from the partner's name, for example "Compra no estabelecimento
        // " followed by that name.
        tvProdDesc.setText("Compra no estabelecimento " + transaction.getPartner().getName());

        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        tvProdPrice.setText(nf.format(transaction.getValue()));
        // Multiplying by -1 makes the currency formatter render the price as a negative amount for
        // the debit line.
        tvPriceShopTwo.setText(nf.format(transaction.getValue() * -1.0F));
        tvCurrentWallet.setText(nf.format(transaction.getValue()));
        tvWalletBefore.setText(nf.format(user.getCredit()));
        // The balance after purchase is credit minus value, so a credit of 20 and a value of 8
        // show R$ 12,00.
        tvCurrentWallet.setText(nf.format(user.getCredit() - transaction.getValue()));
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
                getActivity().finish();
                break;
        }
    }
}
