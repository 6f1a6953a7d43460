// Stand-in for the Flutter engine's Dart executor. No Dart runs here: the executor joins two
// in-process messengers, the host's (getBinaryMessenger) and the Dart side's (getDartMessenger),
// which a test or the console runner in stubs/console plays. A message is handed over at once, on
// the sender's thread, as a fresh buffer; a message to a channel without a handler is answered
// with null, or with what the Dart listener answers.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DartExecutor {
    private final Side host = new Side();
    private final Side dart = new Side();

    public DartExecutor() {
        host.peer = dart;
        dart.peer = host;
    }

    public BinaryMessenger getBinaryMessenger() {
        return host;
    }

    /** The messenger of the Dart side: what it sends reaches the host's handlers. */
    public BinaryMessenger getDartMessenger() {
        return dart;
    }

    /** Hears what the host sends to a Dart channel that has no handler. */
    public void setDartListener(DartListener listener) {
        dart.listener = listener;
    }

    public interface DartListener {
        void onMessage(String channel, ByteBuffer message);

        /** The reply to a message for a Dart channel without a handler, as a messenger sends it. */
        default ByteBuffer answer(String channel, ByteBuffer message) {
            onMessage(channel, message);
            return null;
        }
    }

    /** The channels that the host has handlers on. */
    public Set<String> getHostChannels() {
        synchronized (host) {
            return new TreeSet<>(host.handlers.keySet());
        }
    }

    private static final class Side implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
        private Side peer;
        private DartListener listener;

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            peer.receive(channel, copy(message), reply -> {
                if (callback != null) {
                    callback.reply(copy(reply));
                }
            });
        }

        @Override
        public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }

        private void receive(String channel, ByteBuffer message, BinaryReply reply) {
            BinaryMessageHandler handler;
            synchronized (this) {
                handler = handlers.get(channel);
            }
            if (handler != null) {
                handler.onMessage(message, reply);
                return;
            }
            reply.reply(listener != null ? listener.answer(channel, message) : null);
        }

        /** The bytes before the sent buffer's position, in a new buffer read from its start. */
        private static ByteBuffer copy(ByteBuffer sent) {
            if (sent == null) {
                return null;
            }
            ByteBuffer bytes = sent.duplicate();
            bytes.flip();
            ByteBuffer copy = ByteBuffer.allocateDirect(bytes.remaining());
            copy.put(bytes);
            copy.flip();
            return copy;
        }
    }
}
