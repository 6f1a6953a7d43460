/*
 * Opens and closes the socket.io chat connection for one user. connect attaches the
 * TicketAddedListener to "ticket_chat_added" and the TicketFetchGate to "connect" before it starts
 * the socket, and disconnect tears the socket down. Both methods catch and log every exception and
 * never throw it to the caller.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.Logger;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.Collections;
import java.util.Objects;

/**
 * Keeps at most one chat socket. connect returns early while the current socket reports connected() as
 * true, and closes one still connecting or reconnecting before it builds the next; disconnect closes
 * the socket and clears the field, so the next connect builds a new socket.
 */
public final class ChatSocketClient {

    private final String serverUrl;
    private final TicketAddedListener newMessageListener;
    private final TicketFetchGate chatReconnectEventListener;
    /**
     * Null until connect builds a socket, and null again after disconnect; connect and disconnect
     * both read and replace it with no synchronization shown.
     */
    private Socket socket;

    public ChatSocketClient(String serverUrl, TicketAddedListener newMessageListener, TicketFetchGate chatReconnectEventListener) {
        Objects.requireNonNull(serverUrl, "serverUrl");
        Objects.requireNonNull(newMessageListener, "newMessageListener");
        Objects.requireNonNull(chatReconnectEventListener, "chatReconnectEventListener");
        this.serverUrl = serverUrl;
        this.newMessageListener = newMessageListener;
        this.chatReconnectEventListener = chatReconnectEventListener;
    }

    public final void connect(String userId) {
        Objects.requireNonNull(userId, "userId");
        try {
            Logger.log("Connecting chat web socket.");

            if (socket != null && socket.connected()) return;
            if (socket != null) {
                socket.disconnect();
            }

            // The access token is read from ShakeState on each connect, so a rebuilt socket
            // carries the current token in its Authorization header.
            String bearerToken = "Bearer " + ShakeState.getAccessToken();

            IO.Options options = new IO.Options();
            options.query = "app_user_id=" + userId;
            options.extraHeaders = Collections.singletonMap("Authorization", Collections.singletonList(bearerToken));
            // Only the websocket transport is allowed, so there is no HTTP long-polling fallback.
            options.transports = new String[]{"websocket"};

            // the chat uses the "mobile" namespace
            socket = IO.socket(this.serverUrl + "mobile", options);

            if (socket != null) {
                socket.on("ticket_chat_added", newMessageListener);
            }

            // The gate's count is reset for each new socket, before its listener is attached.
            chatReconnectEventListener.resetCount();
            if (socket != null) {
                socket.on("connect", chatReconnectEventListener);
            }

            // Both listeners are registered before connect() is called, so events from the first
            // connection reach them.
            if (socket != null) {
                socket.connect();
            }

            Logger.log("Chat web socket connected.");
        } catch (Exception e) {
            Logger.log("Failed to connect chat websocket.", e);
        }
    }

    public final void disconnect() {
        try {
            // Calling disconnect when no socket exists does nothing and logs nothing.
            if (socket == null) return;

            if (socket != null) {
                socket.disconnect();
            }
            socket = null;

            Logger.log("Chat web socket disconnected.");
        } catch (Exception e) {
            Logger.log("Failed to disconnect socket server.", e);
        }
    }
}
