// Console runner's part (not the app's): plays the Dart side of the plug-ins' pigeon channels. It
// sends a list of arguments on a host channel, named by its full name or by its end (such as
// "WebAuth.login"), with the codec as the plug-ins read it: a map {"ref": N} alone stands for the
// host object N, written as byte 128 then N; read back the same way. It answers the host's own calls
// to Dart (pigeon_newInstance, removeStrongReference) as Dart does, with an empty success.
package dartside;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public final class PigeonDart {
    private static final byte REFERENCE = (byte) 128;
    private static final long WAIT_MILLIS = 20_000;

    public static final StandardMessageCodec CODEC = new StandardMessageCodec() {
        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof Map && ((Map<?, ?>) value).size() == 1 && ((Map<?, ?>) value).get("ref") instanceof Number) {
                stream.write(REFERENCE);
                super.writeValue(stream, ((Number) ((Map<?, ?>) value).get("ref")).longValue());
            } else {
                super.writeValue(stream, value);
            }
        }

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            return type == REFERENCE ? ref((Long) readValue(buffer)) : super.readValueOfType(type, buffer);
        }
    };

    private final DartExecutor executor;
    private Runnable whileWaiting = () -> { };

    /**
     * Answers the host's calls to Dart, handing each (short channel name, arguments) to heard; other
     * messages to Dart go to the listener.
     */
    public PigeonDart(DartExecutor executor, BiConsumer<String, Object> heard, DartExecutor.DartListener listener) {
        this.executor = executor;
        executor.setDartListener(new DartExecutor.DartListener() {
            @Override
            public void onMessage(String channel, ByteBuffer message) {
                listener.onMessage(channel, message);
            }

            @Override
            public ByteBuffer answer(String channel, ByteBuffer message) {
                if (!channel.endsWith(".pigeon_newInstance") && !channel.endsWith(".removeStrongReference")) {
                    return DartExecutor.DartListener.super.answer(channel, message);
                }
                heard.accept(shortName(channel), CODEC.decodeMessage(message));
                return CODEC.encodeMessage(Collections.singletonList(null));
            }
        });
    }

    /** Runs between looper turns while a reply is awaited (a browser stand-in, for one). */
    public void setWhileWaiting(Runnable whileWaiting) {
        this.whileWaiting = whileWaiting;
    }

    public static Map<String, Object> ref(long id) {
        return Collections.singletonMap("ref", id);
    }

    /** The host channel that is named so, or whose name ends with "." and the name; null if none. */
    public String channel(String name) {
        for (String channel : executor.getHostChannels()) {
            if (channel.equals(name) || channel.endsWith("." + name)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Sends the arguments on the channel and returns the reply: [result], or [code, message,
     * details]; null if nothing answered. Runs the main looper while it waits, since the host may
     * answer from it or from its own threads.
     */
    public Object send(String name, List<Object> arguments) throws InterruptedException {
        String channel = channel(name);
        if (channel == null) {
            throw new IllegalArgumentException("no host channel " + name);
        }
        Object[] reply = {this};
        new BasicMessageChannel<>(executor.getDartMessenger(), channel, CODEC).send(arguments, answer -> {
            synchronized (reply) {
                reply[0] = answer;
            }
        });
        for (long end = System.currentTimeMillis() + WAIT_MILLIS; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            whileWaiting.run();
            synchronized (reply) {
                if (reply[0] != this) {
                    return reply[0];
                }
            }
        }
        throw new IllegalStateException("no reply on " + name);
    }

    /** The last two parts of a pigeon channel's name (API and method), as printed. */
    public static String shortName(String channel) {
        int dot = channel.lastIndexOf('.', channel.lastIndexOf('.') - 1);
        return channel.startsWith("dev.flutter.pigeon.") ? channel.substring(dot + 1) : channel;
    }
}
