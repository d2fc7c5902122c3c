package br.com.vallavan.kuhlenbier.socket;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one connection to the tap server: JSON messages, one per line, both ways. Connecting and
 * writing run on a background thread in the order they are asked for; what arrives goes to the
 * current handler on the main thread. After disconnect, getInstance gives a new connection.
 */
public class AsyncSocketConnection {

    /** Where the tap server listens; this machine unless set otherwise. */
    public static String host = "localhost";
    public static int port = 8090;

    private static AsyncSocketConnection instance;

    /**
     * A single thread runs connect, writes and close one at a time, in the order they were queued.
     * A write queued during connect runs after it, once out is set.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private volatile SocketConnectionHandler handler;
    private volatile boolean connected;
    /**
     * Guarded by execute's lock and never reset, so even a failed connect is not retried on this
     * instance. Only getInstance after disconnect gives a new try.
     */
    private boolean started;
    private Socket socket;
    private PrintWriter out;

    public static synchronized AsyncSocketConnection getInstance() {
        if (instance == null) {
            instance = new AsyncSocketConnection();
        }
        return instance;
    }

    public void setSocketConnectionHandler(SocketConnectionHandler handler) {
        this.handler = handler;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Connects, then reads until the server closes the connection. Only the first call connects.
     */
    public synchronized void execute() {
        if (started) return;
        started = true;
        io.execute(() -> {
            try {
                socket = new Socket(host, port);
                out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
                connected = true;
                mainThread.post(() -> { if (handler != null) handler.didConnect(); });
                // readLine blocks, so reading gets its own thread. This keeps io free for writes
                // and for the close in disconnect.
                new Thread(this::read).start();
            } catch (IOException e) {
                mainThread.post(() -> { if (handler != null) handler.didDisconnect(e); });
            }
        });
    }

    private void read() {
        Exception error = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                // Copied so the posted lambda captures this line and not the loop variable.
                String data = line;
                mainThread.post(() -> { if (handler != null) handler.didReceiveData(data); });
            }
        } catch (IOException e) {
            error = e;
        }
        // Cleared before the event is posted, so isConnected is already false inside
        // didDisconnect.
        connected = false;
        Exception reason = error;
        mainThread.post(() -> { if (handler != null) handler.didDisconnect(reason); });
    }

    public void write(String data) {
        // execute on a shut-down executor would throw RejectedExecutionException, so writes after
        // disconnect are dropped instead.
        if (io.isShutdown()) return;
        io.execute(() -> {
            if (out != null) out.println(data);
        });
    }

    public void disconnect() {
        synchronized (AsyncSocketConnection.class) {
            // Clears the shared instance only if it is still this one, so a stale connection
            // cannot drop a newer one.
            if (instance == this) instance = null;
        }
        // Queued behind pending writes, so they go out before the socket closes. Closing also ends
        // the blocked read, which then reports didDisconnect.
        io.execute(() -> {
            try {
                if (socket != null) socket.close();
            } catch (IOException ignored) {
            }
        });
        io.shutdown();
    }
}
