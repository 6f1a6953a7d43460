package futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;

import pigeon.result.ResultNotifier;
import pigeon.result.ResultTarget;
import results.Failure;
import results.Success;

public class SettableFutureTest {
    @Test
    public void completesWithAValueAnExceptionOrAnotherFuturesOutcome() throws Exception {
        SettableFuture<String> value = SettableFuture.create();
        assertTrue(value.set("done"));
        assertFalse(value.set("again"));
        assertEquals("done", value.get());

        SettableFuture<String> failed = SettableFuture.create();
        IllegalStateException cause = new IllegalStateException("broken");
        failed.setException(cause);
        assertSame(cause, assertThrows(ExecutionException.class, failed::get).getCause());

        SettableFuture<String> source = SettableFuture.create();
        SettableFuture<String> follower = SettableFuture.create();
        follower.setFuture(source);
        assertFalse(follower.isDone());
        source.set("later");
        assertEquals("later", follower.get());
    }

    @Test
    public void notifierHandsSuccessAndFailureToTheirTargetMethods() {
        List<String> calls = new ArrayList<>();
        ResultTarget target = new ResultTarget() {
            @Override
            public void onSuccess(Object value) {
                calls.add("success " + value);
            }

            @Override
            public void onFailure(Object value) {
                calls.add("failure " + value);
            }
        };
        ResultNotifier.NotifierFactory.factory.create(target, new Success(7)).dispatch();
        ResultNotifier.NotifierFactory.factory.create(target, new Failure("denied")).dispatch();
        assertEquals(List.of("success 7", "failure denied"), calls);
    }
}
