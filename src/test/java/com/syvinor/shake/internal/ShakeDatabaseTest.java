package com.syvinor.shake.internal;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.syvinor.shake.internal.data.db.models.DbChatMessage;
import com.syvinor.shake.internal.data.db.models.DbTicket;
import com.syvinor.shake.internal.domain.models.LogEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeDatabaseTest {
    private final ShakeDatabase db = new ShakeDatabase(RuntimeEnvironment.getApplication(), new DbObservables());

    @Test
    public void timelineKeepsTheNewestThousandRowsAndSkipsBlankTimestamps() {
        for (int i = 0; i < 1005; i++) {
            db.insertLogEvent(new LogEvent("m" + i, "INFO", String.format("%05d", i)));
        }
        db.insertLogEvent(new LogEvent("no time", "INFO", " "));
        List<LogEvent> events = db.getLogEvents();
        assertEquals(1000, events.size());
        assertEquals("m5", events.get(0).getMessage());
    }

    @Test
    public void ticketsComeNewestFirstAndReadMarksOnlyTheirMessages() {
        db.insertTickets(Arrays.asList(new DbTicket("a", null, "1", "A", "chat", "10", 1),
                new DbTicket("b", null, "2", "B", "chat", "20", 0)));
        db.insertChatMessages(Arrays.asList(new DbChatMessage("m1", "hi", 1, 0, 0, "a", "5", "p"),
                new DbChatMessage("m2", "yo", 1, 0, 0, "b", "6", "p")));
        db.markChatMessagesRead("a");
        assertEquals("b", db.getTickets().get(0).getId());
        assertEquals(1, db.getUnsyncedTickets().size());
        assertEquals(1, db.getChatMessagesForTicket("a").get(0).getRead());
        assertEquals(0, db.getChatMessagesForTicket("b").get(0).getRead());
    }
}
