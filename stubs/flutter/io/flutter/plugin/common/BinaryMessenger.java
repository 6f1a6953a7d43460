// Stand-in for the Flutter engine's messenger (the engine is not served as a library).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Sends binary messages over named channels and receives them; the bytes sent are those before the buffer's position. */
public interface BinaryMessenger {
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Sets the handler of a channel, or takes it away with null. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        /** Answers a message; null means that no handler took it. */
        void reply(ByteBuffer reply);
    }
}
