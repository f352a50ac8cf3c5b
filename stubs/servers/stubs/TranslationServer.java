// Stand-in for the translation web service, which can't be reached here: an HTTP server on
// 127.0.0.1 that translates word by word between English and Icelandic from stubs/words.tsv
// (case-insensitive; unknown words pass unchanged) and answers in the service's reply shape.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TranslationServer {

    private static String address;

    /** Starts the server once and returns the address the app's setting takes. */
    public static synchronized String start() throws IOException {
        if (address != null) {
            return address;
        }
        Map<String, String> enToIs = new HashMap<>();
        Map<String, String> isToEn = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/words.tsv"), StandardCharsets.UTF_8)) {
            String[] pair = line.split("\t");
            enToIs.put(pair[0], pair[1]);
            isToEn.put(pair[1], pair[0]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/translate", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String part : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] pair = part.split("=", 2);
                query.put(pair[0], URLDecoder.decode(pair.length > 1 ? pair[1] : "", "UTF-8"));
            }
            // The direction comes from sl alone, so any requested target language is ignored and
            // every source other than "en" is read as Icelandic, unlike the real service, which
            // uses the pair it is asked for.
            Map<String, String> words = "en".equals(query.get("sl")) ? enToIs : isToEn;
            StringBuilder translation = new StringBuilder();
            // Each word is translated on its own and the words are rejoined with single spaces,
            // unlike the real service, which translates whole sentences.
            for (String word : query.get("q").trim().split("\\s+")) {
                String known = words.get(word.toLowerCase(Locale.ROOT));
                translation.append(translation.length() > 0 ? " " : "").append(known != null ? known : word);
            }
            byte[] body = ("[[[\"" + escape(translation.toString()) + "\",\"" + escape(query.get("q"))
                    + "\",null,null,3]],null,\"" + query.get("sl") + "\"]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort() + "/translate?";
        return address;
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
