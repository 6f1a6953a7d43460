package app.consent.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import consentserver.ConsentServer;
import model.ConsentEvent;

/** Test helper: the consent sheet as the app starts it, against the data stand-in. */
final class ConsentSheetDriver implements AutoCloseable {
    final ConsentServer server;
    final ConsentActivity activity;

    ConsentSheetDriver(int startMode) throws Exception {
        server = ConsentServer.startForApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsentActivity.class).putExtra("startMode", startMode);
        activity = Robolectric.buildActivity(ConsentActivity.class, intent).setup().get();
        activity.fetch.join();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 5 s) for work on other threads, running the main looper meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The screen on top of the sheet. */
    Fragment screen() {
        FragmentManager fm = activity.sheet.getChildFragmentManager();
        return fm.findFragmentById(com.norravia.realestate.app.R.id.fragmentContainer);
    }

    void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    void tap(int id) {
        tap(screen().getView(), id);
    }

    List<Integer> eventTypes() {
        List<Integer> types = new ArrayList<>();
        for (ConsentEvent event : activity.events) {
            types.add(event.type);
        }
        return types;
    }

    @Override
    public void close() {
        server.close();
        System.clearProperty("consent.server");
    }
}
