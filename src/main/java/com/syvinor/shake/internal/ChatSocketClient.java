/*
 * Keeps a single Socket.IO socket for chat. connect builds options from the user id, a bearer
 * access token and the "websocket" string, and opens the socket against serverUrl plus "mobile".
 * It then hands the two listeners to socket.e under the event names "ticket_chat_added" and
 * "connect", and calls u() on the socket. disconnect calls x() and forgets the socket, so a later
 * connect builds a fresh one. Both methods log and swallow every exception, so callers get no
 * failure signal.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.Logger2;

import io.socket.client.IO;
import io.socket.client.Socket;

public final class ChatSocketClient {

    private final String serverUrl;
    private final TicketAddedListener newMessageListener;
    private final TicketFetchGate chatReconnectEventListener;
    /**
     * Null until the first connect and again after disconnect; each connect that gets past the
     * early return replaces it.
     */
    private Socket socket;

    public ChatSocketClient(String serverUrl, TicketAddedListener newMessageListener, TicketFetchGate chatReconnectEventListener) {
        nn.y_2.f(serverUrl, "serverUrl");
        nn.y_2.f(newMessageListener, "newMessageListener");
        nn.y_2.f(chatReconnectEventListener, "chatReconnectEventListener");
        this.serverUrl = serverUrl;
        this.newMessageListener = newMessageListener;
        this.chatReconnectEventListener = chatReconnectEventListener;
    }

    public final void connect(String userId) {
        nn.y_2.f(userId, "userId");
        try {
            Logger2.log("Connecting chat web socket.");

            boolean isSocketInitiatedAndConnected = socket != null && socket.v();
            if (isSocketInitiatedAndConnected) return;

            // The token is read on every connect, so connecting again after the token changes
            // picks up the new value.
            String bearerToken = "Bearer " + ShakeState.getAccessToken();

            IO.Options options = new IO.Options();
            options.q = "app_user_id=" + userId;
            options.l = kotlin.collections.MapsKt.mapOf(ym.h_2.a("Authorization", kotlin.collections.CollectionsKt.e(bearerToken)));
            options.m = new String[]{"websocket"};

            // the chat uses the "mobile" namespace
            socket = IO.socket(this.serverUrl + "mobile", options);

            if (socket != null) {
                socket.e("ticket_chat_added", newMessageListener);
            }

            // The count is reset before this listener is attached, so it starts again for each
            // newly built socket.
            chatReconnectEventListener.resetCount();
            if (socket != null) {
                socket.e("connect", chatReconnectEventListener);
            }

            if (socket != null) {
                socket.u();
            }

            Logger2.log("Chat web socket connected.");
        } catch (Exception e) {
            Logger2.log("Failed to connect chat websocket.", e);
        }
    }

    public final void disconnect() {
        try {
            boolean isSocketDisconnected = socket != null && !socket.v();
            if (isSocketDisconnected) return;

            if (socket != null) {
                socket.x();
            }
            socket = null;

            Logger2.log("Chat web socket disconnected.");
        } catch (Exception e) {
            Logger2.log("Failed to disconnect socket server.", e);
        }
    }
}
