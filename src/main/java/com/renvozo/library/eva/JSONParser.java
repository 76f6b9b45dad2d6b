package com.renvozo.library.eva;

import org.json.JSONTokener;

import java.io.IOException;
import java.io.Reader;

/**
 * A JSON tokener over the whole text of a reader (the channel's appconfig.json).
 */
final class JSONParser extends JSONTokener {

    JSONParser(Reader reader) throws IOException {
        super(readAll(reader));
    }

    private static String readAll(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        int count;
        while ((count = reader.read(buffer)) != -1) {
            text.append(buffer, 0, count);
        }
        return text.toString();
    }
}
