package com.valnolio.hindi.translate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads the translation service's reply to a GET request.
 */
public class TranslationClient {

    /**
     * Returns the body of urls[0] as text, or "" when the service can't be reached.
     */
    public String fetch(String... urls) {
        try (InputStream in = new URL(urls[0]).openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
