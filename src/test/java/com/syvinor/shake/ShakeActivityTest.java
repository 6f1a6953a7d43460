package com.syvinor.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.internal.ActivityHistoryContent;
import com.syvinor.shake.internal.BaseFileItem;
import com.syvinor.shake.internal.FileAttachmentItem;
import com.syvinor.shake.internal.FilesStripItem;
import com.syvinor.shake.internal.MenuItem2;
import com.syvinor.shake.internal.NewTicketViewModel;
import com.syvinor.shake.internal.ReportMapper;
import com.syvinor.shake.internal.ServiceLocator;
import com.syvinor.shake.internal.ShakeDatabase;
import com.syvinor.shake.internal.ShakeState;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.ui.ChatLauncherActivity;
import com.syvinor.shake.ui.ShakeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


/** The SDK screens, each opened from the app's start through Shake.show. */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest extends ShakeBackendTestBase {
    private Application app;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (ShakeState.getContext() != app) {
            ShakeState.setStarted(false);
            app.onCreate();
        }
        ShakeState.setActive(false);
        // The device has memory (Robolectric's has none, and the used share would be 0 of 0).
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096L << 20;
        memory.availMem = 2560L << 20;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        ServiceLocator.viewModelStore().clear();
        ServiceLocator.invocationData().clear();
        // A screen of the app is on top, as when the user calls up the SDK screen.
        Robolectric.buildActivity(Activity.class).setup();
        idle();
    }

    /** The screens left open close, so the next test class finds no SDK screen up. */
    @After
    public void closeScreens() {
        for (ActivityController<ShakeActivity> controller : opened) {
            if (!controller.get().isFinishing()) controller.get().onShakeClosed();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK screen that Shake.show started. */
    private ShakeActivity show(ShakeScreen screen) throws Exception {
        Shake.show(screen);
        return started();
    }

    private final List<ActivityController<ShakeActivity>> opened = new ArrayList<>();

    /** The SDK screen started last; the screens that closed go away, as Android destroys them. */
    private ShakeActivity started() throws Exception {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        opened.removeIf(controller -> controller.get().isFinishing() && controller.pause().stop().destroy() != null);
        ActivityController<ShakeActivity> controller = Robolectric.buildActivity(ShakeActivity.class, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    private static Fragment top(ShakeActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static String screen(ShakeActivity activity) {
        return top(activity).getClass().getSimpleName();
    }

    /** Every text the top screen shows. */
    private static List<String> texts(ShakeActivity activity) {
        List<String> found = new ArrayList<>();
        collect(top(activity).requireView(), found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private static View withText(ShakeActivity activity, String text) {
        List<View> found = new ArrayList<>();
        find(top(activity).requireView(), text, found);
        assertFalse(text, found.isEmpty());
        return found.get(0);
    }

    private static void find(View view, String text, List<View> found) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    /** Taps the list row that shows the text. */
    private static void tap(ShakeActivity activity, String text) {
        View view = withText(activity, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static RecyclerView strip(ShakeActivity activity) {
        View recycler = top(activity).requireView().findViewById(com.syvinor.shake.R.id.shake_sdk_recycler_ui);
        List<RecyclerView> found = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) recycler).getChildCount(); i++) {
            View child = ((ViewGroup) recycler).getChildAt(i);
            if (child instanceof RecyclerView) found.add((RecyclerView) child);
        }
        return found.get(0);
    }

    /** The form's attachment strip, the add tile first. */
    private static List<BaseFileItem> attachments() {
        NewTicketViewModel form = new ViewModelProvider(ServiceLocator.viewModelStore(), ReportMapper.toFactory(new ShakeReport()))
                .get(NewTicketViewModel.class);
        ActivityHistoryContent content = form.getAttachments().getValue();
        for (MenuItem2 item : content.getItems()) {
            if (item instanceof FilesStripItem) return ((FilesStripItem) item).getFiles();
        }
        throw new AssertionError("no strip");
    }

    private static void addAttachment(ShakeActivity activity, int option) {
        strip(activity).getChildAt(0).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(option);
        idle();
    }

    @Test
    public void theScreenOpensOnTheNamedScreenAndStepsBack() throws Exception {
        ShakeActivity home = show(ShakeScreen.HOME);
        assertEquals("HomeFragment", screen(home));
        home.onBackPressed();
        assertTrue(home.isFinishing());

        ShakeState.setActive(false);
        ShakeActivity form = show(ShakeScreen.NEW);
        assertEquals("NewTicketFragment", screen(form));
        // Back from the form as the first screen goes home.
        form.onBackPressed();
        idle();
        assertEquals("HomeFragment", screen(form));
        assertFalse(form.isFinishing());
    }

    /** A registered user with a ticket on the back-end, opened by a report. */
    private static void userWithTicket(String userId, String description) throws Exception {
        Shake.registerUser(userId);
        await(() -> backend.records("user").stream().anyMatch(r -> r.body.contains(userId)));
        ShakeReportConfiguration configuration = new ShakeReportConfiguration();
        configuration.setIncludesScreenshotImage(false);
        Shake.silentReport(description, List::of, configuration);
        await(() -> backend.records("report").stream().anyMatch(r -> r.body.contains(description)));
    }

    @Test
    public void homeListsTheActionsAndTheUsersTickets() throws Exception {
        userWithTicket("home-user", "Map is blank");

        ShakeActivity home = show(ShakeScreen.HOME);
        await(() -> texts(home).contains("Map is blank"));
        List<String> shown = texts(home);
        assertTrue(shown.contains(app.getString(com.syvinor.shake.R.string.shake_sdk_home_title)));
        assertTrue(shown.contains(" Submit a ticket"));
        assertTrue(shown.contains(" Start a chat"));
        tap(home, "Submit a ticket");
        await(() -> screen(home).equals("NewTicketFragment"));
    }

    @Test
    public void theFormSendsItsReportWithAScreenshotAndAFile() throws Exception {
        ShakeActivity form = show(ShakeScreen.NEW);
        View submit = top(form).requireView().findViewById(com.syvinor.shake.R.id.shake_sdk_submit_button);
        // An empty description is refused: the submit button stays off.
        assertFalse(submit.isEnabled());
        assertTrue(attachments().get(1) instanceof FileAttachmentItem);

        File notes = new File(app.getCacheDir(), "notes.txt");
        Files.writeString(notes.toPath(), "zoom level 14");
        addAttachment(form, 2);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        idle();
        assertEquals(3, attachments().size());

        ((EditText) top(form).requireView().findViewById(com.syvinor.shake.R.id.shake_sdk_text_input)).setText("Pins vanish on zoom");
        assertTrue(submit.isEnabled());
        submit.performClick();
        await(() -> backend.records("report").stream().anyMatch(r -> r.body.contains("Pins vanish on zoom")));
        await(() -> backend.records("file").stream().anyMatch(r -> r.body.contains("zoom level 14")));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aMarkedScreenshotReplacesTheOriginalInTheForm() throws Exception {
        ShakeActivity form = show(ShakeScreen.NEW);
        String original = ((FileAttachmentItem) attachments().get(1)).getAttachment().getEditingFile();
        strip(form).getChildAt(1).performClick();
        idle();
        assertEquals("TicketMarkFragment", screen(form));

        View markup = top(form).requireView().findViewById(com.syvinor.shake.R.id.shake_sdk_markup_view);
        long now = SystemClock.uptimeMillis();
        markup.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        markup.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 60, 0));
        top(form).requireView().findViewById(com.syvinor.shake.R.id.shake_sdk_markup_save).performClick();
        idle();
        assertEquals("NewTicketFragment", screen(form));
        String edited = ((FileAttachmentItem) attachments().get(1)).getAttachment().getEditingFile();
        assertNotEquals(original, edited);
        assertTrue(new File(edited).isFile());
    }

    private ShakeActivity inspectWithHistory() throws Exception {
        Shake.log(LogLevel.INFO, "Search opened");
        ShakeDatabase db = ServiceLocator.get(ShakeDatabase.class);
        await(() -> !db.getLogEvents().isEmpty());
        ShakeActivity form = show(ShakeScreen.NEW);
        tap(form, "Inspect");
        assertEquals("InspectFragment", screen(form));
        return form;
    }

    @Test
    public void inspectShowsTheHistoryCountAndTheDeviceInformation() throws Exception {
        ShakeActivity inspect = inspectWithHistory();
        assertTrue(texts(inspect).stream().anyMatch(t -> t.matches("\\d+ Activity history")));
        tap(inspect, "Metadata");
        await(() -> screen(inspect).equals("HistoryDetailFragment"));
        String collected = texts(inspect).stream().filter(t -> t.contains("\"OS\"")).findFirst().orElse("");
        assertTrue(collected, collected.contains("\"App version\"") && collected.contains("\"Resolution\""));
    }

    @Test
    public void historyListsTheEventsShowsOneAndExportsItsLog() throws Exception {
        ShakeActivity screen = inspectWithHistory();
        tap(screen, "Activity history");
        assertEquals("HistoryFragment", screen(screen));
        tap(screen, "Search opened");
        assertEquals("HistoryDetailFragment", screen(screen));
        assertTrue(texts(screen).stream().anyMatch(t -> t.contains("Search opened")));

        androidx.appcompat.widget.Toolbar toolbar = top(screen).requireView().findViewById(com.syvinor.shake.R.id.shake_sdk_toolbar);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(1).getItemId(), 0);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File[] logs = app.getCacheDir().listFiles((dir, name) -> name.endsWith(".log"));
        assertTrue(logs.length > 0 && Files.readString(logs[0].toPath()).contains("Search opened"));
    }

    @Test
    public void screenshotAndRecordingCloseTheScreenAndComeBackToTheForm() throws Exception {
        ShakeActivity form = show(ShakeScreen.NEW);
        int before = attachments().size();
        addAttachment(form, 0);
        assertTrue(form.isFinishing());
        Robolectric.buildActivity(Activity.class).setup();
        ShakeActivity back = started();
        assertEquals("NewTicketFragment", screen(back));
        assertEquals(before + 1, attachments().size());

        addAttachment(back, 1);
        assertTrue(back.isFinishing());
        Robolectric.buildActivity(Activity.class).setup();
        // The recording stand-in records nothing: the form comes back as it was.
        assertEquals("NewTicketFragment", screen(started()));
    }
    private static void send(ShakeActivity activity, String message) {
        View view = top(activity).requireView();
        ((EditText) view.findViewById(com.syvinor.shake.R.id.shake_sdk_send_message_input)).setText(message);
        view.findViewById(com.syvinor.shake.R.id.shake_sdk_send_message_button).performClick();
        idle();
    }

    @Test
    public void theChatOfATicketShowsItsMessagesSendsAReplyAndMarksItRead() throws Exception {
        userWithTicket("chat-user", "Photos missing");
        backend.agentMessage(null, "Which listing?");

        ShakeActivity home = show(ShakeScreen.HOME);
        await(() -> texts(home).contains("Photos missing"));
        tap(home, "Photos missing");
        await(() -> screen(home).equals("ChatScreenFragment") && texts(home).contains("Which listing?"));
        await(() -> !backend.records("read").isEmpty());

        send(home, "Flat 3");
        await(() -> backend.records("reply").stream().anyMatch(r -> r.body.contains("Flat 3")));
        await(() -> texts(home).contains("Flat 3") && texts(home).contains(app.getString(com.syvinor.shake.R.string.shake_sdk_chat_message_sent)));
    }

    @Test
    public void aNewChatStartsATicketAndOpensItsChat() throws Exception {
        Shake.registerUser("new-chat-user");
        await(() -> backend.records("user").stream().anyMatch(r -> r.body.contains("new-chat-user")));
        ShakeActivity home = show(ShakeScreen.HOME);
        tap(home, "Start a chat");
        await(() -> screen(home).equals("NewChatFragment"));

        send(home, "Is the flat still free?");
        await(() -> backend.records("report").stream().anyMatch(r -> r.body.contains("Is the flat still free?")));
        await(() -> screen(home).equals("ChatScreenFragment") && texts(home).contains("Is the flat still free?"));
    }

    @Test
    public void aNewChatThatCannotStartShowsItsMessageAsNotSent() throws Exception {
        Shake.registerUser("offline-chat-user");
        await(() -> backend.records("user").stream().anyMatch(r -> r.body.contains("offline-chat-user")));
        ShakeActivity home = show(ShakeScreen.HOME);
        tap(home, "Start a chat");
        await(() -> screen(home).equals("NewChatFragment"));

        backend.setUnavailable(true);
        try {
            send(home, "Is parking included?");
            await(() -> texts(home).contains(app.getString(com.syvinor.shake.R.string.shake_sdk_chat_message_failed)));
        } finally {
            backend.setUnavailable(false);
        }
    }

    @Test
    public void aChatNotificationTappedWithNoUserOpensHomeOnTheMainThread() throws Exception {
        List<Boolean> openedOnMain = new CopyOnWriteArrayList<>();
        Shake.getReportConfiguration().setShakeOpenListener(() -> openedOnMain.add(Looper.myLooper() == Looper.getMainLooper()));
        try {
            Robolectric.buildActivity(ChatLauncherActivity.class, new Intent().putExtra("ticket_id", "report-1")).setup();
            assertEquals("HomeFragment", screen(started()));
            assertEquals(List.of(true), openedOnMain);
        } finally {
            Shake.getReportConfiguration().setShakeOpenListener(null);
        }
    }
}
