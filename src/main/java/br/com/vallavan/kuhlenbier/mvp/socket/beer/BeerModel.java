/*
 * Requests a tap's details over the shared socket and turns the reply into either a Tap for the
 * presenter or an error dialog. The constructor registers this model as the socket handler.
 * getTapInfo then writes the request, and the answer arrives later in didReceiveData. Every
 * failure path ends in errorTap, whose dialog finishes the activity.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.beer;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.model.Tap;
import br.com.vallavan.kuhlenbier.socket.AsyncSocketConnection;
import br.com.vallavan.kuhlenbier.socket.SocketConnectionHandler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BeerModel implements IBeerModel, SocketConnectionHandler {

    private IBeerPresenter beerPresenter;
    private AsyncSocketConnection socketConnection;
    private Activity mActivity;

    public BeerModel(IBeerPresenter beerPresenter, Activity activity) {
        this.beerPresenter = beerPresenter;
        this.socketConnection = AsyncSocketConnection.getInstance();
        this.socketConnection.setSocketConnectionHandler(this);
        this.mActivity = activity;
    }

    @Override
    public void getTapInfo() {
        JSONObject command = new JSONObject();
        try {
            command.put("command", "get_tap_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The answer is not returned here; it arrives later in didReceiveData.
        socketConnection.write(command.toString());
    }

    @Override
    public void didConnect() {

    }

    @Override
    public void didReceiveData(String data) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(data).getAsJsonObject();
            // toString gives the JSON text including its quotes, so any event whose value contains
            // error matches, for example "tap_error". If the event key is missing, get returns
            // null and the call throws into the catch.
            if(obj.get("event").toString().contains("error")) {
                errorTap("Erro ao conectar com chopeira.");
            } else {
                JsonObject tap = obj.getAsJsonObject("data");
                Gson gson = new Gson();
                Tap tapV2 = gson.fromJson(tap, Tap.class);
                // Status 0 means the tap was not found and 1 is the only success case; any other
                // value is reported as not connected.
                if (tapV2.getStatus() == 0) {
                    errorTap("Chopeira não encontrada.");
                } else if (tapV2.getStatus() == 1) {
                    // manufacturer is read straight from the data object; if it is absent the call
                    // throws and the reply is treated as an invalid QR code.
                    tapV2.setManufacturer(obj.getAsJsonObject("data").get("manufacturer").getAsString());
                    beerPresenter.successGetTapInfo(tapV2);
                } else {
                    errorTap("Chopeira não conectada.");
                }
            }
        } catch (Throwable e) {
                e.printStackTrace();
                System.out.println("data = " + data);
                // Malformed JSON, a missing field or a payload of the wrong shape all land here.
                errorTap("QR-CODE inválido. Por favor, tente outro.");
        }
    }

    @Override
    public void didDisconnect(Exception e) {

    }

    /**
     * Shows the dialog on the UI thread; its OK button finishes the activity.
     */
    private void errorTap(final String message) {
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setCancelable(false) blocks back presses and outside touches, so OK, and with it
                // finishing the activity, is the only way out.
                new AlertDialog.Builder(mActivity).setMessage(message).setCancelable(false)
                        .setPositiveButton(R.string.ok, (dialog, id) -> mActivity.finish()).show();
            }
        });
    }
}
