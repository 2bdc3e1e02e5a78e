// Replacement for AutobahnAndroid's WebSocketConnectionHandler (not served): callbacks of a connection, run on the
// main thread; the caller overrides what it needs.
package de.tavendo.autobahn;

public class WebSocketConnectionHandler {

    /** Close codes handed to onClose. */
    public static final int CLOSE_NORMAL = 1;
    public static final int CLOSE_CANNOT_CONNECT = 2;
    public static final int CLOSE_CONNECTION_LOST = 3;

    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    public void onClose(int code, String reason) {
    }
}
