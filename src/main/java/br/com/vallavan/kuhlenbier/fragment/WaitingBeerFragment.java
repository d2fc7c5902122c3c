/*
 * Waits for a receipt from the tap socket. It shows the beer name from the bundle, creates a
 * TapPresenter that reports back through the ITapViewWaitingBeer callbacks, and asks the window to
 * dismiss the keyguard. When didReceiveData gets a JSON message, its "data" object is parsed into
 * an Invoice, and the user moves to MainActivity showing ShowInvoiceFragment. isGetReceipt is
 * shared between that callback and onPause. Back presses only show a toast.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.BaseActivity;
import br.com.vallavan.kuhlenbier.activity.MainActivity;
import br.com.vallavan.kuhlenbier.activity.MainDataActivity;
import br.com.vallavan.kuhlenbier.model.Invoice;
import br.com.vallavan.kuhlenbier.mvp.socket.tap.ITapViewWaitingBeer;
import br.com.vallavan.kuhlenbier.mvp.socket.tap.TapPresenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class WaitingBeerFragment extends CustomFragment implements BaseActivity.OnBackPressedListener, ITapViewWaitingBeer {

    private String macAddress;
    TapPresenter tapPresenter;
    Boolean isGetReceipt = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waiting_beer, null);
        String beerName = bundle.getString("OBJECT");
        macAddress = bundle.getString("MACADDRESS");
        TextView tvBeerName = view.findViewById(R.id.tv_beer_name);
        tvBeerName.setText(beerName);
        tapPresenter = new TapPresenter(this);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        return view;
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed, so the screen is left only when a receipt arrives or when onPause
        // redirects the user.
        Toast.makeText(getActivity(), "Aguarde, processando...", Toast.LENGTH_LONG).show();
    }

    @Override
    public void didConnect() {
    }

    @Override
    public void didDisconnect(Exception error) {
    }

    @Override
    public void didReceiveData(String data) {
        try {
            // Set before parsing because successInvoice finishes the activity, which triggers
            // onPause; with the flag still false, onPause would also launch MainDataActivity.
            isGetReceipt = true;
            // Expects an object with a "data" member holding the invoice fields; any parse or
            // mapping failure lands in the catch.
            JsonObject success = new JsonParser().parse(data).getAsJsonObject();
            Invoice invoice = new Gson().fromJson(success.getAsJsonObject("data"), Invoice.class);
            successInvoice(invoice);

        } catch (Throwable e) {
            e.printStackTrace();
            System.out.println("data = " + data);
            // Reset so that a later onPause still treats the wait as unfinished and redirects.
            isGetReceipt = false;
        }
    }

    private void successInvoice(Invoice invoice) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // ShowInvoiceFragment reads the invoice back from its bundle under the same "OBJECT" key.
        intent.putExtra("FRAGMENT", ShowInvoiceFragment.class);
        intent.putExtra("OBJECT", invoice);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen before an invoice arrives abandons the wait and returns to
        // MainDataActivity.
        if (isGetReceipt != null && isGetReceipt == false) {
            startActivity(new Intent(getActivity(), MainDataActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
