/*
 * Sends open_tap and force_close_tap commands as JSON over the shared socket. Replies go to the
 * presenter's view, not to this model.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.tap;

import br.com.vallavan.kuhlenbier.socket.AsyncSocketConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class TapModel implements ITapModel {
    private AsyncSocketConnection socketConnection;
    private ITapPresenter tapPresenter;

    public TapModel(ITapPresenter tapPresenter) {
        this.tapPresenter = tapPresenter;
        this.socketConnection = AsyncSocketConnection.getInstance();
        // TapModel is not a handler itself, so the presenter must already hold its view when this
        // runs; TapPresenter stores tapView before building the model.
        this.socketConnection.setSocketConnectionHandler(this.tapPresenter.getTapView());
    }

    @Override
    public void openTap() {
        JSONObject command = new JSONObject();
        try {
            command.put("command", "open_tap");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketConnection.write(command.toString());
    }

    @Override
    public void forceCloseTap(String mac) {
        JSONObject command = new JSONObject();
        try {
            command.put("command", "force_close_tap");
            // The target MAC travels in the same object as the command name.
            command.put("mac", mac);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketConnection.write(command.toString());
    }
}
