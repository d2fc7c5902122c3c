package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Plain stand-in for the tap server and the taps it commands, which cannot be had here: listens
 * on this machine for the app's line-based JSON socket and shares the backend's state. It
 * answers an identify for a known, reachable tap with "welcome", get_tap_info with the tap's
 * beer, and open_tap by pouring a measured amount, debiting the user at the tap's price and
 * sending the invoice once the pour ends. Taps set offline answer nothing, here or to the
 * partner's open and close commands.
 */
public class TapServer {

    public static final int PORT = 8090;

    private final Backend backend;
    private final ServerSocket serverSocket;
    private final Set<String> offline = ConcurrentHashMap.newKeySet();
    private final ScheduledExecutorService pours = Executors.newSingleThreadScheduledExecutor(Backend.daemon());
    /** A pour draws at most this much, and lasts this long. */
    private static final int POUR_MILLILITRES = 300;
    private static final long POUR_MILLIS = 1500;

    TapServer(Backend backend) throws IOException {
        this.backend = backend;
        serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName("localhost"));
        Thread accept = Backend.daemon().newThread(this::accept);
        accept.start();
    }

    void reset() {
        offline.clear();
    }

    public void setOnline(String mac, boolean online) {
        if (online) offline.remove(mac);
        else offline.add(mac);
    }

    /** A partner's open (2) or close (4) command; a tap that is offline keeps its state. */
    void command(JsonObject tap, int status) {
        if (!offline.contains(tap.get("mac").getAsString())) tap.addProperty("tap_status", status);
    }

    private void accept() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                Backend.daemon().newThread(() -> serve(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true)) {
            JsonObject user = null;
            JsonObject tap = null;
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject message = JsonParser.parseString(line).getAsJsonObject();
                synchronized (backend) {
                    if (message.has("identifier")) {
                        user = backend.users.get(message.get("identity").getAsLong());
                        tap = backend.tap(message.get("target").getAsString());
                        boolean reachable = user != null && tap != null && !offline.contains(tap.get("mac").getAsString());
                        out.println(reachable ? Backend.obj("event", "welcome")
                                : Backend.obj("event", "error", "message", "Chopeira não encontrada."));
                        if (!reachable) tap = null;
                    } else if (tap == null) {
                        out.println(Backend.obj("event", "error", "message", "Identifique-se primeiro."));
                    } else {
                        switch (message.get("command").getAsString()) {
                            case "get_tap_info":
                                out.println(Backend.obj("event", "tap_info", "data", info(tap)));
                                break;
                            case "open_tap":
                                open(out, user, tap);
                                break;
                            case "force_close_tap":
                                tap.addProperty("tap_status", 4);
                                break;
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // the app closed the connection
        }
    }

    private static JsonObject info(JsonObject tap) {
        JsonObject beer = tap.getAsJsonObject("beer");
        return Backend.obj("status", 1, "beer", beer, "manufacturer", beer.get("manufacturer").getAsString(),
                "capacity", tap.get("capacity").getAsFloat(), "warning_percent", tap.get("warning").getAsFloat(),
                "orientation", tap.get("orientation").getAsInt(), "partner_id", tap.get("partner_id").getAsLong(),
                "tap_status", tap.get("tap_status").getAsInt());
    }

    /** Opens the tap, then after the pour sends what was drawn and charged. */
    private void open(PrintWriter out, JsonObject user, JsonObject tap) {
        if (user.get("credit").getAsDouble() <= 0 || tap.get("remaining").getAsFloat() <= 0) {
            out.println(Backend.obj("event", "error", "message", "Saldo ou chope insuficiente."));
            return;
        }
        out.println(Backend.obj("event", "tap_opened"));
        tap.addProperty("tap_status", 2);
        pours.schedule(() -> {
            synchronized (backend) {
                tap.addProperty("tap_status", 4);
                out.println(Backend.obj("data", backend.pour(user, tap, POUR_MILLILITRES)));
            }
        }, POUR_MILLIS, TimeUnit.MILLISECONDS);
    }
}
