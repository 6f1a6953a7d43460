package com.syvinor.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.syvinor.shake.internal.ChatSocketClient;
import com.syvinor.shake.internal.FetchTicketsUseCase;
import com.syvinor.shake.internal.NotificationReceiver;
import com.syvinor.shake.internal.ServiceLocator;
import com.syvinor.shake.internal.ShakeDatabase;
import com.syvinor.shake.internal.ShakeState;
import com.syvinor.shake.internal.TicketAddedListener;
import com.syvinor.shake.internal.TicketFetchGate;
import com.syvinor.shake.internal.data.db.models.DbChatMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;


/** The support chat from the app's start: sync, unread count, notifications, push token. */
@RunWith(RobolectricTestRunner.class)
public class ShakeChatTest extends ShakeBackendTestBase {
    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        if (ShakeState.getContext() != app) {
            ShakeState.setStarted(false);
            app.onCreate();
        }
    }

    static boolean sent(String kind, String text) {
        return backend.records(kind).stream().anyMatch(r -> r.body.contains(text));
    }

    /** A registered user with a ticket on the back-end (from a report) that the agent wrote in. */
    static void userWithTicket(String userId, String agentText) throws Exception {
        Shake.registerUser(userId);
        await(() -> sent("user", userId));
        ShakeReportConfiguration configuration = new ShakeReportConfiguration();
        configuration.setIncludesScreenshotImage(false);
        Shake.silentReport("Report of " + userId, List::of, configuration);
        await(() -> sent("report", "Report of " + userId));
        backend.agentMessage(null, agentText);
    }

    static List<DbChatMessage> storedMessages() throws Exception {
        ShakeDatabase db = ServiceLocator.get(ShakeDatabase.class);
        return Executors.newSingleThreadExecutor().submit(() -> db.getTickets().stream()
                .flatMap(t -> db.getChatMessagesForTicket(t.getId()).stream()).collect(java.util.stream.Collectors.toList())).get();
    }

    @Test
    public void ticketsAreSyncedWhenTheAppReturnsToTheForeground() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop();
        userWithTicket("sync-user", "We are looking at the map");
        screen.start().resume();
        await(() -> {
            try {
                return storedMessages().stream().anyMatch(m -> "We are looking at the map".equals(m.getBody()) && m.getRead() == 0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void unreadCountAndNotificationOfANewMessageWhoseReplyIsSent() throws Exception {
        List<Integer> counts = new CopyOnWriteArrayList<>();
        Shake.setUnreadChatMessagesListener(counts::add);
        userWithTicket("notified-user", "Which listing is it?");
        Shake.updateUserMetadata(Map.of("plan", "pro"));
        await(() -> counts.contains(1));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Which listing is it?", NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification)
                .getMessages().get(0).getText().toString());

        Notification.Action reply = notification.actions[0];
        Intent answer = new Intent();
        Bundle text = new Bundle();
        text.putCharSequence("key_text_reply", "Flat 3 on the harbour");
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), answer, text);
        // Android makes a receiver for each broadcast (Robolectric keeps the one it made before the start).
        Intent broadcast = new Intent(shadowOf(reply.actionIntent).getSavedIntent());
        broadcast.fillIn(answer, 0);
        new NotificationReceiver().onReceive(app, broadcast);
        await(() -> sent("reply", "Flat 3 on the harbour"));
        assertEquals(1, backend.records("reply").size());
    }

    @Test
    public void pushTokenIsStoredAndSentWithTheUserSync() throws Exception {
        Shake.registerUser("push-user");
        await(() -> sent("user", "push-user"));
        Shake.setPushNotificationsToken("push-token-1");
        await(() -> sent("user_update", "\"pushToken\":\"push-token-1\""));
    }

    @Test
    public void aChatSocketThatCannotConnectStopsTryingOnceDisconnected() throws Exception {
        // A chat server that takes each connection and drops it, so the socket keeps reconnecting.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            AtomicInteger attempts = new AtomicInteger();
            new Thread(() -> {
                try {
                    while (true) {
                        server.accept().close();
                        attempts.incrementAndGet();
                    }
                } catch (IOException closed) {
                    // the server is closed
                }
            }).start();
            FetchTicketsUseCase fetch = ServiceLocator.get(FetchTicketsUseCase.class);
            ChatSocketClient client = new ChatSocketClient("http://" + server.getInetAddress().getHostAddress() + ":"
                    + server.getLocalPort() + "/", new TicketAddedListener(fetch), new TicketFetchGate(fetch));
            client.connect("socket-user");
            await(() -> attempts.get() >= 1);
            // A user sync connects again while the first socket is still trying.
            client.connect("socket-user");
            await(() -> attempts.get() >= 2);
            client.disconnect();
            int seen = attempts.get();
            Thread.sleep(3000);
            assertEquals(seen, attempts.get());
        }
    }
}
