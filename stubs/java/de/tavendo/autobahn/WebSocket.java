// Replacement for AutobahnAndroid's WebSocket interface (not served): the calls the app makes on a connection.
package de.tavendo.autobahn;

public interface WebSocket {

    void connect(String wsUri, WebSocketConnectionHandler handler) throws WebSocketException;

    void disconnect();

    boolean isConnected();

    void sendTextMessage(String payload);
}
