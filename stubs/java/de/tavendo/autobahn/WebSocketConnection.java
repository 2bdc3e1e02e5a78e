// Replacement for AutobahnAndroid's WebSocketConnection (not served), written over OkHttp's WebSocket.
// Handler callbacks are posted to the main thread.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;

public class WebSocketConnection implements WebSocket {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile okhttp3.WebSocket socket;
    private volatile boolean connected;
    private String lastUri;
    private WebSocketConnectionHandler lastHandler;

    @Override
    public synchronized void connect(String wsUri, WebSocketConnectionHandler handler) throws WebSocketException {
        if (socket != null && connected) {
            throw new WebSocketException("already connected");
        }
        if (wsUri == null || !(wsUri.startsWith("ws://") || wsUri.startsWith("wss://"))) {
            throw new WebSocketException("unsupported scheme for WebSockets URI: " + wsUri);
        }
        Request request;
        try {
            request = new Request.Builder().url(wsUri).build();
        } catch (IllegalArgumentException e) {
            throw new WebSocketException("invalid WebSockets URI: " + wsUri, e);
        }
        if (socket != null) {
            socket.cancel();
        }
        lastUri = wsUri;
        lastHandler = handler;
        connected = false;
        socket = CLIENT.newWebSocket(request, new Listener(handler));
    }

    /** Connects again to the last address with the last handler. */
    public synchronized boolean reconnect() {
        if (connected || lastUri == null) {
            return false;
        }
        try {
            connect(lastUri, lastHandler);
            return true;
        } catch (WebSocketException e) {
            return false;
        }
    }

    @Override
    public synchronized void disconnect() {
        okhttp3.WebSocket s = socket;
        connected = false;
        if (s != null) {
            s.close(1000, null);
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void sendTextMessage(String payload) {
        okhttp3.WebSocket s = socket;
        if (s != null && payload != null) {
            s.send(payload);
        }
    }

    private class Listener extends WebSocketListener {
        private final WebSocketConnectionHandler handler;
        private boolean opened;
        private boolean closed;

        Listener(WebSocketConnectionHandler handler) {
            this.handler = handler;
        }

        // connect() holds the lock until the socket field is set, so this waits for it.
        private void setConnectedIfCurrent(okhttp3.WebSocket ws, boolean value) {
            synchronized (WebSocketConnection.this) {
                if (ws == socket) {
                    connected = value;
                }
            }
        }

        @Override
        public void onOpen(okhttp3.WebSocket ws, Response response) {
            opened = true;
            setConnectedIfCurrent(ws, true);
            post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.onOpen();
                    }
                }
            });
        }

        @Override
        public void onMessage(okhttp3.WebSocket ws, final String text) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.onTextMessage(text);
                    }
                }
            });
        }

        @Override
        public void onClosing(okhttp3.WebSocket ws, int code, String reason) {
            ws.close(1000, null);
        }

        @Override
        public void onClosed(okhttp3.WebSocket ws, int code, String reason) {
            closed(ws, WebSocketConnectionHandler.CLOSE_NORMAL, reason);
        }

        @Override
        public void onFailure(okhttp3.WebSocket ws, Throwable t, Response response) {
            // Every failure becomes CANNOT_CONNECT or CONNECTION_LOST; Autobahn's other close
            // codes (protocol, internal and server error, reconnect) never come from this stub.
            closed(ws, opened ? WebSocketConnectionHandler.CLOSE_CONNECTION_LOST
                    : WebSocketConnectionHandler.CLOSE_CANNOT_CONNECT, String.valueOf(t.getMessage()));
        }

        private void closed(okhttp3.WebSocket ws, final int code, final String reason) {
            synchronized (this) {
                if (closed) {
                    return;
                }
                closed = true;
            }
            setConnectedIfCurrent(ws, false);
            post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.onClose(code, reason);
                    }
                }
            });
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
