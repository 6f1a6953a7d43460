package com.solrarel.clm.clm_android_ninja_base.utils;

import java.io.IOException;
import java.io.Reader;

public class FileUtils {
    /** Reads the reader to its end and closes it. */
    public static String read(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        try {
            for (int n; (n = reader.read(buffer)) != -1; ) {
                text.append(buffer, 0, n);
            }
        } finally {
            reader.close();
        }
        return text.toString();
    }
}
