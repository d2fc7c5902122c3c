/*
 * Shows a tap's beer details and drives the purchase. The beer presenter fetches tap info for
 * display, the confirm button checks age and terms acceptance, and the tap presenter requests that
 * the tap open. Replies arrive in didReceiveData, which reads the JSON "event" and either shows an
 * error and finishes, or hands off through MainActivity to WaitingBeerFragment with the beer name
 * and MAC address. The user is read from Hawk at creation, and once the terms are accepted its
 * adult flag is sent to the server.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.MainActivity;
import br.com.vallavan.kuhlenbier.common.Utils;
import br.com.vallavan.kuhlenbier.model.Beer;
import br.com.vallavan.kuhlenbier.model.Tap;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.mvp.socket.beer.BeerPresenter;
import br.com.vallavan.kuhlenbier.mvp.socket.beer.IBeerPresenter;
import br.com.vallavan.kuhlenbier.mvp.socket.beer.IBeerView;
import br.com.vallavan.kuhlenbier.mvp.socket.tap.ITapPresenter;
import br.com.vallavan.kuhlenbier.mvp.socket.tap.ITapViewDescriptionBeer;
import br.com.vallavan.kuhlenbier.mvp.socket.tap.TapPresenter;
import br.com.vallavan.kuhlenbier.network.BaseUserApi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.Locale;

import retrofit2.Response;

public class DescriptionBeerFragment extends CustomFragment implements IBeerView, ITapViewDescriptionBeer, View.OnClickListener {

    /**
     * Disabled when a purchase starts; re-enabled when tap info arrives or when the user refuses
     * the terms.
     */
    private Button btnConfirm;
    private Boolean isUserUpdated;
    private ITapPresenter tapPresenter;
    private IBeerPresenter beerPresenter;
    private Beer beer;
    private TextView tvName, tvPrice, tvKind, tvOrigin, tvDesc, tvAlcool, tvIbu;
    private ImageView ivBeer;
    private String macAddress;
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_description_beer_view, container, false);
        ivBeer = view.findViewById(R.id.iv_beer);
        tvName = view.findViewById(R.id.tv_name);
        tvPrice = view.findViewById(R.id.tv_price);
        tvKind = view.findViewById(R.id.tv_kind);
        tvOrigin = view.findViewById(R.id.tv_origin);
        tvDesc = view.findViewById(R.id.tv_desc);
        tvAlcool = view.findViewById(R.id.tv_alcool);
        tvIbu = view.findViewById(R.id.tv_ibu);

        // The bundle must carry MACADDRESS, which is forwarded unchanged to the waiting screen.
        this.macAddress = this.bundle.getString("MACADDRESS");
        this.user = Hawk.get("USER_HAWK");

        beerPresenter = new BeerPresenter(this, getActivity());
        // The tap info comes back through successGetTapInfo, which posts its view updates to the
        // main looper.
        beerPresenter.getTapInfo();

        btnConfirm = view.findViewById(R.id.bt_confirm_buy);
        btnConfirm.setOnClickListener(this);
        btnConfirm.setEnabled(true);
        btnConfirm.setText(getString(R.string.btn_buy_confirm));
        view.findViewById(R.id.bt_cancel_buying).setOnClickListener(this);

        return view;
    }

    @Override
    public void successGetTapInfo(final Tap tap) {
        beer = tap.getBeer();

        // Widgets may only be changed on the main thread, so all view work is wrapped in a
        // Runnable and posted there.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // An empty logo string skips Picasso and leaves the image view as laid out.
                if (!"".equals(beer.getLogo()))
                    Picasso.with(getActivity()).load(beer.getLogo()).fit().into(ivBeer);

                tvName.setText(tap.getManufacturer() + " - " + beer.getName());
                Locale myLocale = new Locale("pt", "BR");
                NumberFormat real = NumberFormat.getCurrencyInstance(myLocale);
                // The stored price is divided by ten and formatted as Brazilian reais, e.g. 125 is
                // shown as "R$ 12,50".
                tvPrice.setText(real.format(beer.getPrice() / 10f));
                tvKind.setText(beer.getType());
                tvOrigin.setText(beer.getOrigin());
                tvDesc.setText(beer.getDescription());
                // Brazilian locale gives a decimal comma, e.g. 4.5 is shown as "4,5%".
                tvAlcool.setText(String.format(new Locale("pt", "br"), "%.1f%s", beer.getAlcoholic_strength(), "%"));
                tvIbu.setText(String.valueOf(beer.getIbu()));
                btnConfirm.setEnabled(true);
            }
        };

        mainHandler.post(runnable);
    }

    /**
     * Sends the in-memory user to the server. Success does nothing and failure only shows a
     * dialog, so the purchase never waits on this call.
     */
    public void updateUser() {

        new BaseUserApi.Update(getActivity(), this.user, false) {

            @Override
            public void onSuccess(Response<User> response) {

            }

            @Override
            public void onFailure(Response<User> response) {
                Utils.openOkDialog(DescriptionBeerFragment.this.getContext(), "Não foi possível atualizar o usuário");
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_confirm_buy:

                // Disabled at once so repeated taps cannot start a second purchase while the
                // dialog or tap request is pending.
                btnConfirm.setEnabled(false);
                // Of age with is_adult "0" shows the terms dialog, and of age with "1" opens the
                // tap directly. Any other case, including an is_adult value other than "0" or "1",
                // shows a toast and closes the screen.
                if (this.user.isOver18() && this.user.getIs_adult().equals("0")){
                    //Dialog dos termos de uso

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    LayoutInflater inflater = getActivity().getLayoutInflater();

                    View dialogLayout = inflater.inflate(R.layout.dialog_terms_of_use, null);

                    builder.setView(dialogLayout);

                    final Button button = dialogLayout.findViewById(R.id.btn_agree);
                    TextView tvRefuse = dialogLayout.findViewById(R.id.tv_refuse);
                    TextView tvTermsOfUseLink = dialogLayout.findViewById(R.id.terms_of_use_link);
                    tvTermsOfUseLink.setText(Html.fromHtml(getString(R.string.terms_of_use_link)));
                    tvTermsOfUseLink.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://terms-site.example/termos.pdf"));
                                startActivity(browserIntent);
                        }
                    });


                    final AppCompatCheckBox checkBox = dialogLayout.findViewById(R.id.terms_of_use_checkbox);

                    final AlertDialog alertDialog = builder.create();

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Accepting requires the checkbox. The flag becomes "1", the tap
                            // opening is requested, and only then is the update sent, without
                            // waiting for its result.
                            if (checkBox.isChecked()){

                                user.setIs_adult("1");
                                isUserUpdated = true;
                                alertDialog.dismiss();
                                DescriptionBeerFragment.this.confirmOpenTap();
                                updateUser();
                            }else{
                                Utils.openOkDialog(getContext(), "Você precisa aceitar os termos para prosseguir");
                            }


                        }
                    });

                    // Refusing closes the dialog and re-enables confirm so the user can try again.
                    tvRefuse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            isUserUpdated = false;
                            alertDialog.dismiss();
                            Utils.openOkDialog(getContext(), "Você precisa aceitar os termos para prosseguir");
                            btnConfirm.setEnabled(true);

                        }
                    });



                    alertDialog.show();




                }else if (this.user.isOver18() && this.user.getIs_adult().equals("1")){
                    isUserUpdated = false;
                    this.confirmOpenTap();
                }else{
                    Toast.makeText(getContext(), "Você deve ter 18 anos.", Toast.LENGTH_SHORT).show();
                    isUserUpdated = false;
                    getActivity().finish();
                }


                break;
            case R.id.bt_cancel_buying:
                getActivity().finish();
                break;
        }
    }


    /************************************************************************************
     * METODOS PARA ABERTURA DA TORNEIRA COM FLUXO DE CONFIRMAÇÃO DA ABERTURA            *
     ************************************************************************************/

    public void confirmOpenTap() {
        // The label switches to the loading text until a reply reaches didReceiveData.
        btnConfirm.setText(getString(R.string.btn_loading));
        tapPresenter = new TapPresenter(this);
        tapPresenter.openTap();
    }

    @Override
    public void didReceiveData(String data) {
        try {
            JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
            // Any event whose JSON text contains "error" counts as a failure, and everything else
            // as success. Data that is not a JSON object, or has no "event", falls into the catch
            // and is also treated as an error.
            String event = jsonObject.get("event").toString();
            if (event.contains("error"))
                errorTap();
            else
                successOpenTap();
        } catch (Throwable t) {
            t.printStackTrace();
            System.out.println("data = " + data);
            errorTap();
        }
    }

    @Override
    public void didConnect() {

    }

    @Override
    public void didDisconnect(Exception ex) {

    }

    /**
     * The toast is run on the UI thread so it works from any calling thread; the activity is then
     * finished at once.
     */
    void errorTap() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), "Desculpe um erro inesperado aconteceu. Verifique se a torneira está disponivel para a retirada da cerveja, caso contrário repita o processo.", Toast.LENGTH_LONG).show();
            }
        });

        getActivity().finish();
    }

    @Override
    public void successOpenTap() {
        // Opens MainActivity with WaitingBeerFragment as the fragment to show; beer must already
        // be set by successGetTapInfo for its name to be read.
        Intent i = new Intent(getActivity(), MainActivity.class);
        i.putExtra("FRAGMENT", WaitingBeerFragment.class);
        i.putExtra("OBJECT", beer.getName());
        i.putExtra("MACADDRESS", this.macAddress);
        startActivity(i);
        getActivity().finish();
    }
}
