package app.security;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Finds libraries mapped into this process from the shell's temporary folder, where injected code is put. */
public class RootScanner {
    public static final String MAPS = "/proc/self/maps";
    public static final String INJECTED_DIR = "/data/local/tmp/";

    /** One mapped file. */
    public static final class Entry {
        public final String value;
        public final String mapping;

        public Entry(String value, String mapping) {
            this.value = value;
            this.mapping = mapping;
        }

        public JSONObject detail() {
            return new JSONObject(Map.of("path", value, "mapping", mapping));
        }
    }

    /** Each file once; an unreadable map gives no entries. */
    public List<Entry> scan() {
        List<Entry> entries = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(MAPS))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int start = line.indexOf(INJECTED_DIR);
                if (start >= 0 && !seen.contains(line.substring(start))) {
                    seen.add(line.substring(start));
                    entries.add(new Entry(line.substring(start), line));
                }
            }
        } catch (IOException e) {
            return entries;
        }
        return entries;
    }
}
