/*
 * Reads the whole response body line by line, parses it as one JSON object and keeps its
 * nextRequestWaitMillis field as a long.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the wait time before the next upload from a log server's JSON answer. */
public final class LogResponseParser {
    public final long waitMillis;

    public LogResponseParser(long waitMillis) {
        this.waitMillis = waitMillis;
    }

    public static LogResponseParser parse(BufferedReader reader) throws IOException {
        StringBuilder body = new StringBuilder();
        // readLine drops line breaks, so lines are joined without separators; JSON ignores breaks
        // between tokens, so parsing is unaffected.
        for (String line = reader.readLine(); line != null; line = reader.readLine()) body.append(line);
        try {
            // The server sends the number as a string or a number; optLong takes both.
            return new LogResponseParser(new JSONObject(body.toString()).optLong("nextRequestWaitMillis"));
        } catch (JSONException e) {
            // Parse failures surface as IOException so callers handle one exception type; a
            // missing field does not throw and gives 0.
            throw new IOException(e);
        }
    }
}
