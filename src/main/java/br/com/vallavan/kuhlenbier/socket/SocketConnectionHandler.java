package br.com.vallavan.kuhlenbier.socket;

/**
 * Receives the events of the shared tap-server connection, on the main thread.
 */
public interface SocketConnectionHandler {

    void didConnect();

    void didReceiveData(String data);

    /**
     * e is null when the server ended the connection cleanly.
     */
    void didDisconnect(Exception e);
}
