package app.security;

import android.content.Context;

import com.zallador.talsec.security.CheckListener;
import com.zallador.talsec.security.DetectionCheck;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import receiver.ConfigSource;

/** Whether the system or vendor partition is mounted writable, as it is on a rooted device. */
public class MountCheck extends DetectionCheck {
    public static final String MOUNTS = "/proc/mounts";

    public MountCheck(Config config, CheckListener listener, ConfigSource reporter) {
        super(config, listener, reporter);
    }

    @Override
    public void performCheck(Context context) {
        execute(createTask(() -> new CheckResult(!hasWritableSystemMount(), true, true)));
    }

    /** Lines are "device mount-point type options ..."; a read failure counts as none. */
    public final boolean hasWritableSystemMount() {
        try (BufferedReader reader = new BufferedReader(new FileReader(MOUNTS))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(" ");
                if (fields.length > 3 && (fields[1].equals("/system") || fields[1].equals("/vendor"))
                        && (fields[3].equals("rw") || fields[3].startsWith("rw,"))) {
                    reportDetection(fields[1]);
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
