/*
 * Displays a receipt from the Invoice passed in the bundle under "OBJECT", or a no-invoice message
 * when none is present. Volume is shown in litres above 1000 and in millilitres otherwise. Prices
 * use Brazilian real formatting, and the wallet lines compute the balance after purchase from the
 * user cached in Hawk under "USER_HAWK". A UserPresenter is created and its view(false) is called,
 * but the success callback ignores the result. The close button finishes the activity.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.model.Invoice;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.mvp.ws.user.IUserPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.user.IUserView;
import br.com.vallavan.kuhlenbier.mvp.ws.user.UserPresenter;

import com.orhanobut.hawk.Hawk;

import java.text.NumberFormat;
import java.util.Locale;

public class ShowInvoiceFragment extends CustomFragment implements View.OnClickListener, IUserView {

    private IUserPresenter userPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_invoice, container, false);
        view.findViewById(R.id.bt_close).setOnClickListener(this);
        TextView tvNoInvoice = view.findViewById(R.id.tv_no_invoice);
        LinearLayout llInvoice = view.findViewById(R.id.ll_invoice);

        userPresenter = new UserPresenter(this);
        userPresenter.view(false);

        // Cached user; read only in the invoice branch, where its credit is the balance before
        // this purchase.
        User user = (User) Hawk.get("USER_HAWK");
        Invoice invoice = (Invoice) bundle.getSerializable("OBJECT");
        if (invoice != null) {
            tvNoInvoice.setVisibility(View.GONE);
            llInvoice.setVisibility(View.VISIBLE);
            // pt-BR currency format, for example 12.5 renders as R$ 12,50.
            NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
            TextView tvMl = view.findViewById(R.id.tv_ml);
            TextView tvPriceShopOne = view.findViewById(R.id.tv_price_shop_one);
            TextView tvWalletBefore = view.findViewById(R.id.tv_wallet_before);
            TextView tvPriceShopTwo = view.findViewById(R.id.tv_price_shop_two);
            TextView tvActualWallet = view.findViewById(R.id.tv_actual_wallet);

            double amount = invoice.getAmount();
            // The amount is treated as millilitres: 1500 becomes "1,5l" with a pt-BR decimal comma
            // and one decimal, while 1000 or less stays whole, so 330 becomes "330ml" and exactly
            // 1000 shows "1000ml".
            if (amount > 1000) {
                tvMl.setText(String.format(new Locale("pt", "br"), "%.1f%s", amount * 0.001, "l"));
            } else {
                tvMl.setText(String.format(new Locale("pt", "br"), "%.0f%s", amount, "ml"));
            }
            tvPriceShopOne.setText(nf.format(invoice.getValue()));
            tvWalletBefore.setText(nf.format(user.getCredit()));
            // The same value with a leading minus sign to show the debit.
            tvPriceShopTwo.setText(String.format(new Locale("pt", "br"), "-%s", nf.format(invoice.getValue())));
            // The balance after purchase is computed locally: credit 50 and value 12.5 show R$
            // 37,50.
            tvActualWallet.setText(nf.format(user.getCredit() - invoice.getValue()));
        } else {
            tvNoInvoice.setVisibility(View.VISIBLE);
            llInvoice.setVisibility(View.GONE);
        }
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

    /**
     * IUserView callback left empty, so whatever the presenter returns does not change this
     * screen.
     */
    @Override
    public void success(User data, boolean login) {

    }
}
