/*
 * Shows the products and total of a transaction fetched by the hash in the fragment arguments,
 * then pays it when the buyer confirms. Loading starts in onCreateView through getData, which
 * enables the confirm button only once a transaction with at least one product has arrived; any
 * read error closes the host activity. onClick applies an age gate to transactions flagged as
 * forbidden, possibly through a terms dialog, before payQrCode runs. A successful payment leads to
 * invoiceFrag, passing first through updateUser when the dialog changed the stored user, while
 * transaction, respTransaction and isUserUpdated carry state between these asynchronous steps.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.MainActivity;
import br.com.vallavan.kuhlenbier.adapter.BuyProductAdapter;
import br.com.vallavan.kuhlenbier.common.Utils;
import br.com.vallavan.kuhlenbier.model.Transaction;
import br.com.vallavan.kuhlenbier.model.TransactionProducts;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.network.BaseProdApi;
import br.com.vallavan.kuhlenbier.network.BaseUserApi;

import com.orhanobut.hawk.Hawk;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Response;

public class DescriptionProduct extends CustomFragment implements View.OnClickListener {

    private RecyclerView rv;
    private String hashCode;
    private User user;
    /**
     * transaction is the one loaded by getData and paid by payQrCode; respTransaction is the
     * server's reply to the payment and is what the invoice screen receives.
     */
    private Transaction transaction, respTransaction;
    private TextView tvPrice, tvStabName, tvName;
    private Button btConfirmBuy;
    /**
     * Set to true only when the terms dialog marks the user as adult, telling payQrCode to push
     * that change through updateUser before showing the invoice; every other confirm path resets
     * it to false.
     */
    private boolean isUserUpdated;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_description_product_view, container, false);

        tvPrice = view.findViewById(R.id.tv_price);
        tvStabName = view.findViewById(R.id.tv_stab_name);
        btConfirmBuy = view.findViewById(R.id.bt_confirm_buy);
        rv = view.findViewById(R.id.rv_products);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        btConfirmBuy.setOnClickListener(this);
        view.findViewById(R.id.bt_cancel_buying).setOnClickListener(this);

        // The hash selects which transaction getData asks the server for.
        hashCode = bundle.getString("hashCode");

        // The stored user is read once here and is the object onClick checks for age and
        // updateUser sends.
        user = Hawk.get("USER_HAWK");

        getData();
        return view;
    }

    public void getData() {
        // The button stays disabled until a transaction with products has loaded, so confirm
        // cannot be pressed while transaction is still null.
        btConfirmBuy.setEnabled(false);
        btConfirmBuy.setText(getString(R.string.btn_loading));

        new BaseProdApi.UserGetQrCode(getActivity(), hashCode) {
            @Override
            public void onSuccess(Response<Transaction> response) {
                transaction = response.body();

                // A null body yields a null list; the adapter is still set before the checks below
                // decide whether to close the screen.
                ArrayList<TransactionProducts> transactionProductsList = transaction != null ? transaction.getTransactionProducts() : null;

                BuyProductAdapter adapter = new BuyProductAdapter(getActivity(), transactionProductsList, null, false);
                rv.setAdapter(adapter);

                if (transaction != null) {
                    if (transactionProductsList != null && transactionProductsList.size() > 0) {
                        // Uses the Brazilian currency format, so a value of 12.5 shows as R$ 12,50
                        // with the locale's own spacing.
                        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
                        tvPrice.setText(nf.format(transaction.getValue()));

                        // The partner name label is left unchanged when the transaction has no
                        // partner.
                        if (transaction.getPartner() != null) {
                            tvStabName.setText(transaction.getPartner().getName());
                        }

                        btConfirmBuy.setEnabled(true);
                        btConfirmBuy.setText(getString(R.string.payment_btn));
                    } else {
                        // An empty product list is treated like a missing transaction: a toast,
                        // then the activity closes.
                        Toast.makeText(getContext(), "Erro na leitura. Por favor, tente novamente.", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else {
                    Toast.makeText(getContext(), "Erro na leitura. Por favor, tente novamente.", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(Response<Transaction> response) {
                super.onFailure(response);
                Toast.makeText(getContext(), "Erro na leitura. Por favor, tente novamente.", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        };
    }

    /**
     * Pays the loaded transaction by its id. Disabling the button first keeps a second tap from
     * sending another payment while this one is in flight; the null-body and failure paths both
     * restore the button so the user can retry.
     */
    public void payQrCode() {
        btConfirmBuy.setEnabled(false);
        btConfirmBuy.setText(getString(R.string.btn_loading));

        new BaseProdApi.UserPayQrCode(getActivity(), transaction.getId()) {
            @Override
            public void onSuccess(Response<Transaction> response) {
                respTransaction = response.body();
                if (respTransaction != null) {
                    // The user is synced only after the payment succeeded; updateUser moves on to
                    // the invoice whether or not that sync works.
                    if (isUserUpdated) {
                        updateUser();
                    } else {
                        invoiceFrag();
                    }
                } else {
                    Utils.openOkDialog(getContext(), "Erro ao tentar efetuar o pagamento. Por favor, tente novamente.");
                    btConfirmBuy.setEnabled(true);
                    btConfirmBuy.setText(getString(R.string.payment_btn));
                }
            }

            @Override
            public void onFailure(Response<Transaction> response) {
                super.onFailure(response);
                Utils.openOkDialog(getContext(), "Erro ao tentar efetuar o pagamento. Por favor, tente novamente.");
                btConfirmBuy.setEnabled(true);
                btConfirmBuy.setText(getString(R.string.payment_btn));
            }
        };
    }

    /**
     * Opens MainActivity with the invoice fragment class, no back navigation and the payment reply
     * as its object, then finishes this activity so going back cannot land on the already paid
     * confirmation.
     */
    public void invoiceFrag() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("FRAGMENT", ShowInvoiceProdFragment.class);
        intent.putExtra("BACKABLE", false);
        intent.putExtra("OBJECT", respTransaction);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Sends the user, whose adult flag the terms dialog set to "1", to the server; a failure only
     * shows a toast, since the payment is already done and the invoice opens either way.
     */
    public void updateUser() {
        new BaseUserApi.Update(getActivity(), user, false) {
            @Override
            public void onSuccess(Response<User> response) {
                invoiceFrag();
            }

            @Override
            public void onFailure(Response<User> response) {
                Toast.makeText(getContext(), "Não foi possível atualizar o usuário", Toast.LENGTH_SHORT).show();
                invoiceFrag();
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_confirm_buy:
                // The terms dialog appears only for a forbidden transaction when the user is over
                // 18 but not yet marked adult ("0"). For example, forbidden 1 with over 18 and "1"
                // skips this and the next branch and pays at the third; forbidden 1 with a user
                // not over 18 falls to the last branch.
                if (transaction.getForbidden() == 1 && user.isOver18() && user.getIs_adult().equals("0")) {

                    final android.app.AlertDialog.Builder builderSingle = new android.app.AlertDialog.Builder(getContext());
                    LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                    // The layout is inflated without a parent because the dialog supplies its own
                    // window.
                    View dialogLayout = layoutInflater.inflate(R.layout.dialog_terms_of_use, null);

                    builderSingle.setView(dialogLayout);
                    Button btAccept = dialogLayout.findViewById(R.id.btn_agree);
                    TextView tvCancelAction = dialogLayout.findViewById(R.id.tv_refuse);

                    TextView tvTerms = dialogLayout.findViewById(R.id.terms_of_use_link);
                    tvTerms.setText(Html.fromHtml(getString(R.string.terms_of_use_link)));
                    tvTerms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/termos.pdf"));
                            startActivity(browserIntent);
                        }
                    });

                    AppCompatCheckBox checkBox = dialogLayout.findViewById(R.id.terms_of_use_checkbox);

                    android.app.AlertDialog alert = builderSingle.create();

                    // Accepting requires the checkbox; when it is checked the user is marked adult
                    // locally and payment starts, otherwise a message asks for acceptance and the
                    // dialog stays open.
                    btAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (checkBox.isChecked()) {
                                user.setIs_adult("1");
                                isUserUpdated = true;
                                alert.dismiss();
                                payQrCode();
                            } else {
                                Utils.openOkDialog(getContext(), "Você precisa aceitar os termos para prosseguir");
                            }

                        }
                    });

                    // Refusing closes the dialog without paying; the confirm button stays enabled
                    // so the user can try again.
                    tvCancelAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isUserUpdated = false;
                            alert.dismiss();
                            Utils.openOkDialog(getContext(), "Você precisa aceitar os termos para prosseguir");
                        }
                    });

                    alert.show();

                } else if (transaction.getForbidden() != 1) {
                    isUserUpdated = false;
                    payQrCode();
                } else if (user.over18 && user.getIs_adult().equals("1")){
                    isUserUpdated = false;
                    payQrCode();
                } else {
                    Toast.makeText(getContext(), "Você deve ter 18 anos.", Toast.LENGTH_SHORT).show();
                    isUserUpdated = false;
                    getActivity().finish();
                }
                break;
            case R.id.bt_cancel_buying:
                // Cancel only closes the host activity; nothing is sent.
                getActivity().finish();
                break;
        }
    }
}
