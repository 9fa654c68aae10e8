// Stand-in for the studio's subscription script (a server that can't be had here): a URL handler
// that the host installs, so that StartupClosure's request to www.gamestudio.example is answered
// on this machine and never goes to the network. It keeps the addresses subscribed per game and
// answers 0 for a new, well-formed address, 1 for an empty or malformed one and 2 for one already
// subscribed. While a test sets down, it fails as a server does, with an error page. See the
// README.
package com.galsaria.dungeon;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SubscriptionScript extends URLStreamHandler {
    static final String HOST = "www.gamestudio.example";
    private static final Map<String, Set<String>> subscribed = new HashMap<>();
    /** Answers given, for a caller that waits for one. */
    public static int answers;
    /** While set, every request is answered with an error page. */
    public static boolean down;
    private static URL builtIn;

    /**
     * Routes https requests for the studio's host here; every other URL keeps Java's own handler.
     */
    static synchronized void install() {
        if (builtIn != null) return;
        try {
            builtIn = new URL("https://localhost/");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        SubscriptionScript script = new SubscriptionScript();
        try {
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? script : null);
        } catch (Error alreadySet) {
            // an earlier sandbox of this JVM installed it
        }
    }

    static synchronized int subscribe(String game, String email) {
        int answer;
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            answer = 1;
        } else if (!subscribed.computeIfAbsent(game, g -> new HashSet<>()).add(email.toLowerCase())) {
            answer = 2;
        } else {
            answer = 0;
        }
        answers++;
        return answer;
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        if (!HOST.equals(url.getHost())) return new URL(builtIn, url.toString()).openConnection();
        return new URLConnection(url) {
            @Override
            public void connect() {
            }

            @Override
            public InputStream getInputStream() throws UnsupportedEncodingException {
                if (down) {
                    answers++;
                    // Unlike Java's https handler, this is a plain URLConnection. An error comes
                    // back as a readable page with no status, where HttpURLConnection would throw
                    // IOException.
                    return new ByteArrayInputStream("<html>\n<body>500 Internal Server Error</body>\n</html>\n".getBytes());
                }
                Map<String, String> query = new HashMap<>();
                for (String pair : String.valueOf(url.getQuery()).split("&")) {
                    String[] part = pair.split("=", 2);
                    query.put(part[0], part.length > 1 ? URLDecoder.decode(part[1], "UTF-8") : "");
                }
                return new ByteArrayInputStream((subscribe(query.get("game"), query.get("email")) + "\n").getBytes());
            }
        };
    }
}
