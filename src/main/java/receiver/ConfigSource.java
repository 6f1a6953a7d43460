package receiver;

import com.zallador.talsec.security.CheckListener;

import app.security.CheckResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The checks' reporter: the reaction level of each check (one level for all here), the flag
 * listener that takes each check's bit, the level last applied and the tags of the threats found.
 */
public class ConfigSource {
    /** The levels, under the names each kind of check asks for its own. */
    public static final class Levels {
        public final Integer level;

        public Levels(Integer level) {
            this.level = level;
        }

        public Integer getCheckLevel() {
            return level;
        }

        public Integer getId() {
            return level;
        }

        public Integer getFeatureList() {
            return level;
        }

        public Integer getPackageLimit() {
            return level;
        }

        public Integer getAllowedStores() {
            return level;
        }

        public Integer getLimit() {
            return level;
        }
    }

    public final Levels levels;
    public final ReportData.FlagListener sink;
    public volatile Integer value;
    public final List<String> threats = Collections.synchronizedList(new ArrayList<>());

    public ConfigSource(Integer level, ReportData.FlagListener sink) {
        this.levels = new Levels(level);
        this.sink = sink;
    }

    public Levels getSettings() {
        return levels;
    }

    public Levels getState() {
        return levels;
    }

    public Levels getProvider() {
        return levels;
    }

    public Levels getConfig() {
        return levels;
    }

    public ReportData.FlagListener getSink() {
        return sink;
    }

    /** Applies the level of the check that is reporting. */
    public void setValue(Integer level) {
        value = level;
    }

    /** Records a threat found by the check of this tag. */
    public void putValue(Integer level, String tag) {
        value = level;
        threats.add(tag);
    }

    /** A result of a check outside the report batches: its bit, the listener, and the threat. */
    public void report(CheckListener listener, String tag, CheckResult result, int flag) {
        if (sink != null) sink.addFlag(flag);
        setValue(levels.level);
        listener.onCheckResult(tag, result);
        if (result.isAllowed()) putValue(levels.level, tag);
    }
}
