/*
 * Lets the user buy credit with the card stored in Hawk. The typed amount is checked against a
 * three-minute cooldown and a one-real minimum, confirmed in a dialog and sent to the credit
 * presenter. The presenter answers through onSuccessBuyCredit or onFailureBuyCredit, and both
 * close the hosting dialog fragments. Only success records the purchase time in Hawk, which the
 * next click reads to enforce the cooldown. setContext must be called before a purchase succeeds,
 * since the success broadcast uses that context.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.MainDataActivity;
import br.com.vallavan.kuhlenbier.common.Utils;
import br.com.vallavan.kuhlenbier.fcm.MyFirebaseMessagingService;
import br.com.vallavan.kuhlenbier.model.Credit;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.mvp.ws.credit.CreditPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.credit.ICreditPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.credit.ICreditView;

import com.blackcat.currencyedittext.CurrencyEditText;
import com.orhanobut.hawk.Hawk;

import java.text.NumberFormat;
import java.util.Locale;

public class AddCreditFragment extends CustomFragment implements View.OnClickListener, ICreditView {

    private ICreditPresenter creditPresenter;
    private CurrencyEditText cetCredit;
    private Credit credit;
    private Button btn;
    private Context context;
    /**
     * Starts true so the first purchase, with no stored timestamp, is allowed; later clicks
     * overwrite it from the stored time.
     */
    private boolean canBuyMoreCreditAfterADelay = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_credit, null);

        creditPresenter = new CreditPresenter(this);

        cetCredit = view.findViewById(R.id.cet_credit);
        // With the pt-BR locale the field formats reais, and getRawValue returns cents: typing R$
        // 25,50 gives 2550.
        Locale local = new Locale("pt","BR");
        cetCredit.setLocale(local);

        view.findViewById(R.id.bt_buy).setOnClickListener(this);

        return view;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The button is disabled at once to block double taps; the cancel, "Não" and below-minimum
        // paths restore it.
        btn = (Button) view;
        btn.setEnabled(false);
        btn.setText(getString(R.string.btn_loading));

        // Seconds since the epoch, the same unit onSuccessBuyCredit stores, so the two values can
        // be subtracted directly.
        Long atualEpochTimestamp = System.currentTimeMillis() / 1000L;
        Long lastTimeCreditHasBeenBought = Hawk.get("LAST_TIME_CREDIT_HAS_BEEN_BOUGHT");

        // A purchase is allowed only when more than 180 seconds have passed. With a stored 1000
        // and a current 1150 the gap is 150, so it is blocked; a gap of exactly 180 is still
        // blocked, and a current 1181 is allowed.
        if (lastTimeCreditHasBeenBought != null)
            canBuyMoreCreditAfterADelay = (atualEpochTimestamp - lastTimeCreditHasBeenBought > 3 * 60);

        if (canBuyMoreCreditAfterADelay) {
            // 100 cents is the R$1,00 minimum named in the else branch.
            if (cetCredit.getRawValue() >= 100) {

                final Credit credit = Hawk.get("USER_CREDIT_CARD");
                // The amount in cents is written onto the stored card object before it is sent.
                credit.setValue(cetCredit.getRawValue());

                // Converts cents to reais for the prompt: 2550 becomes 25.5, shown as R$ 25,50.
                float value = (float) ((int) credit.getValue()) / 100;
                NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(String.format("Adicionar %s em créditos?", format.format(value)))
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Expand the two-digit expiration year to four digits
                                String cc_expiration = credit.getCcExpiration();
                                // "12/25" has length 5, so "20" goes in at index 3, giving
                                // "12/2025"; the stored expiration must have at least two
                                // characters.
                                String expiration
                                        = new StringBuilder(cc_expiration)
                                        .insert(cc_expiration.length() - 2, "20")
                                        .toString();

                                credit.setCcExpiration(expiration);

                                // The outcome comes back through onSuccessBuyCredit or
                                // onFailureBuyCredit.
                                creditPresenter.buyCredit(credit);
                            }
                        })
                        .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                btn.setEnabled(true);
                                btn.setText(getString(R.string.btn_buy));
                                dialogInterface.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                // Dismissing with back or outside restores the button, as "Não" does.
                alert.setOnCancelListener(dialogInterface -> {
                    btn.setEnabled(true);
                    btn.setText(getString(R.string.btn_buy));
                });
                alert.show();
            } else {
                btn.setEnabled(true);
                btn.setText(getString(R.string.btn_buy));
                Utils.openOkDialog(getActivity(), "Valor mínimo: R$1,00");
            }
        } else if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(
                    "Você acabou de realizar uma compra de créditos. Para sua " +
                    "segurança, aguarde alguns minutos para realizar uma nova compra.")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> {
                        dialog.dismiss();
                        closeAddCreditsDialog();
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public void setCredit(Credit credit) {
        this.credit = credit;
    }

    @Override
    public void onSuccessBuyCredit(User user) {
        MyFirebaseMessagingService.updateMyActivity(context, "Créditos adicionados com sucesso!");
        // Recorded only on success, so a failed purchase does not start the cooldown.
        Hawk.put("LAST_TIME_CREDIT_HAS_BEEN_BOUGHT", (System.currentTimeMillis() / 1000L));

        // The host activity must be a MainDataActivity, or this cast throws.
        if (getActivity() != null)
            ((MainDataActivity) getActivity()).updateCredit(user);

        closeAddCreditsDialog();
    }

    @Override
    public void onFailureBuyCredit() {
        closeAddCreditsDialog();
    }

    private void closeAddCreditsDialog() {
        if (getActivity() != null) {
            // Dismisses the dialog of every fragment in the activity's manager. Each fragment
            // there must therefore be a BaseDialogFragment with a live dialog, or the cast or the
            // dismiss fails.
            for (Fragment frag : getActivity().getSupportFragmentManager().getFragments()) {
                ((BaseDialogFragment) frag).getDialog().dismiss();
            }
        }
    }
}
