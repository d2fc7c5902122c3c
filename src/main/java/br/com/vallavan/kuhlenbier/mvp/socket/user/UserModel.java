/*
 * Identifies the logged-in user to a tap over the shared socket and turns the server's reply into
 * presenter callbacks. The constructor registers this model as the socket handler and starts the
 * connection if it is not already up. identifyUser then writes the identification command, and the
 * reply arrives in didReceiveData as a welcome or error event.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.user;

import android.widget.Toast;

import br.com.vallavan.kuhlenbier.model.Event;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.socket.AsyncSocketConnection;
import br.com.vallavan.kuhlenbier.socket.SocketConnectionHandler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel implements IUserModel, SocketConnectionHandler {
    private AsyncSocketConnection socketConnection;
    private IUserPresenter userPresenter;

    public UserModel(IUserPresenter userPresenter) {
        this.userPresenter = userPresenter;
        this.socketConnection = AsyncSocketConnection.getInstance();
        this.socketConnection.setSocketConnectionHandler(this);

        // Starts the connection only when it is down, so a later model does not restart a
        // connected socket. A failure to start is shown as a toast and not rethrown.
        if (!socketConnection.isConnected()) {
            try {
                socketConnection.execute();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.userPresenter.getActivity(), "Erro ao conectar no socket", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void identifyUser(String macAddress) {
        JSONObject command = new JSONObject();

        // Relies on a User stored in Hawk under USER_HAWK; its id becomes the identity field.
        User user = Hawk.get("USER_HAWK");
        try {
            command.put("identifier", "user");
            command.put("identity", user.getId());
            command.put("private_token", "PRIVATE_TOKEN_PLACEHOLDER");
            // target is the tap's MAC, as passed in from the presenter.
            command.put("target", macAddress);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketConnection.write(command.toString());
    }

    @Override
    public void didConnect() {

    }

    @Override
    public void didReceiveData(String data) {
        try {
            JsonParser parser = new JsonParser();
            Event event;
            JsonObject obj;
            // A null payload is skipped without any callback.
            if (data != null) {
                obj = parser.parse(data.trim()).getAsJsonObject();
                Gson gson = new Gson();
                event = gson.fromJson(obj, new Event().getClass());

                // Event values other than "welcome" and "error" are ignored; a null event throws
                // and the catch reports an error.
                switch (event.getEvent()) {
                    case "welcome":
                        userPresenter.identifySuccess();
                        break;
                    case "error":
                        userPresenter.error(event.getMessage());
                        break;
                }
            }
        } catch (Throwable e) {
            System.out.println("data = " + data);
            // Malformed JSON, a non-object payload or a reply without an event all end here with
            // one generic message.
            userPresenter.error("Erro ao conectar com chopeira.");
        }
    }

    @Override
    public void didDisconnect(Exception e) {

    }
}
