/*
 * GET helper split into three steps. fetch opens the connection, readResponse drains and closes
 * the stream, and getResponse chains the two, turning any IOException into an empty result.
 */
package com.seltavik.ed.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain GET requests over HttpURLConnection. */
public class HttpClient {

    /** Opens url with a GET and returns the response body. */
    public InputStream fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both limits are 15000 ms, so a connect or read that stalls ends in an IOException after
        // 15 seconds.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection.getInputStream();
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public String readResponse(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            // Every line, including the last, gets a newline appended, so a body without a final
            // newline gains one.
            for (String line; (line = reader.readLine()) != null; ) sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /** The body of a GET of url, or "" when the request fails. */
    public String getResponse(String url) {
        try {
            // getInputStream throws for HTTP error statuses such as 404, so a failed status also
            // comes back empty, indistinguishable from an empty body.
            return readResponse(fetch(url));
        } catch (IOException e) {
            return "";
        }
    }
}
