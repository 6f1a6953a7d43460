package receiver;

import java.util.ArrayList;

import model.Threat;

/** What the app does about the threats a monitor reports. */
public interface Reaction {
    void report(String tag, ArrayList<Threat> threats);
}
