/*
 * Runs an external command and reads its standard output as one trimmed string, and reads an
 * integer system property through reflection. tryExecute wraps executeAndRead, which chains
 * runCommand and readAll, and turns any exception into null.
 */
package app.security;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ShellUtils {

    public static InputStream runCommand(String command) throws IOException {
        // Runtime.exec with a single string splits the command on whitespace, so quotes in it are
        // not treated as grouping.
        Process process = Runtime.getRuntime().exec(command);
        if (process == null) {
            return null;
        }
        return process.getInputStream();
    }

    public static String executeAndRead(String command) throws IOException {
        InputStream is = runCommand(command);
        if (is != null) {
            return readAll(is);
        }
        return null;
    }

    /**
     * Any reflective or parsing failure is swallowed, as is a null value, and 0 is returned. For
     * example, a non-numeric value throws NumberFormatException and also yields 0.
     */
    @SuppressLint("PrivateApi")
    public static Integer getSystemPropertyInt(String key) {
        try {
            Class<?> clazz = Class.forName(
                    StringCipher.decode("BE54A408562B3ED63160DBB23B988995491B579DD1720A7E83E7C5")
            );

            Method get = clazz.getMethod(
                    StringCipher.decodeParsed(StringCipher.parse("B85FB4")),
                    String.class
            );

            // Passing null as the receiver works because the looked-up method is invoked as a
            // static method.
            String value = (String) get.invoke(null, key);
            if (value != null) {
                return Integer.parseInt(value);
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static String readAll(InputStream in) {
        try {
            // Reads up to the first match of the decoded delimiter pattern as one token, then
            // trims it. An empty stream throws NoSuchElementException, which becomes null.
            return new Scanner(in)
                    .useDelimiter(StringCipher.decode("837B"))
                    .next()
                    .trim();
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    public static String tryExecute(String command) {
        try {
            return executeAndRead(command);
        } catch (Exception ignored) {
            return null;
        }
    }
}
