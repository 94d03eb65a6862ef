package com.weibo.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Local replacement for the Weibo HTTPS API (the real one can't be reached from here). It serves
 * one user on 127.0.0.1 over HTTPS, with the certificate in stubs/weibo-api.p12, and answers the
 * three calls the app makes: exchanging a one-time code for a token, showing the user, and
 * uploading a status with a picture, which it keeps for whoever started it.
 */
public class WeiboApiServer {
    public static final String KEYSTORE = "stubs/weibo-api.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final int EXPIRES_IN = 157679999;

    /** One upload as received: the status text as sent and the picture's bytes. */
    public static class Upload {
        public final String status;
        public final byte[] picture;

        Upload(String status, byte[] picture) {
            this.status = status;
            this.picture = picture;
        }
    }

    private final String mScreenName;
    private final String mUid = String.valueOf(1000000000L + new Random().nextInt(1000000000));
    private final Set<String> mUsedCodes = new HashSet<String>();
    private final Set<String> mTokens = new HashSet<String>();
    private final List<Upload> mUploads = new ArrayList<Upload>();
    private HttpsServer mServer;

    public WeiboApiServer(String screenName) {
        mScreenName = screenName;
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public void start(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(KEYSTORE);
        try {
            keyStore.load(in, PASSWORD);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);

        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(context));
        mServer.createContext("/oauth2/access_token", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                accessToken(exchange);
            }
        });
        mServer.createContext("/2/users/show.json", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                showUser(exchange);
            }
        });
        mServer.createContext("/2/statuses/upload.json", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                upload(exchange);
            }
        });
        mServer.start();
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<Upload>(mUploads);
    }

    /**
     * Only grant_type and the code's freshness are checked. The Weibo API also requires client_id,
     * client_secret and redirect_uri and accepts only codes it issued, while here any unused code
     * passes.
     */
    private synchronized void accessToken(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseQuery(new String(readBody(exchange), "UTF-8"));
        String code = form.get("code");
        if (!"POST".equals(exchange.getRequestMethod()) || !"authorization_code".equals(form.get("grant_type"))
                || code == null || code.length() == 0 || !mUsedCodes.add(code)) {
            reply(exchange, 400, "{\"error\":\"invalid_grant\",\"error_code\":21325}");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.add(token);
        // Tokens here never expire, whatever expires_in says, whereas the Weibo API rejects
        // expired tokens.
        reply(exchange, 200, "{\"access_token\":\"" + token + "\",\"uid\":\"" + mUid
                + "\",\"expires_in\":" + EXPIRES_IN + "}");
    }

    private synchronized void showUser(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (!mTokens.contains(query.get("access_token"))) {
            reply(exchange, 401, "{\"error\":\"invalid_access_token\",\"error_code\":21332}");
        } else if (!mUid.equals(query.get("uid"))) {
            reply(exchange, 400, "{\"error\":\"User does not exists!\",\"error_code\":20003}");
        } else {
            // Answers with id, idstr and screen_name only, while the Weibo API's user object
            // carries many more fields.
            reply(exchange, 200, "{\"id\":" + mUid + ",\"idstr\":\"" + mUid + "\",\"screen_name\":\""
                    + mScreenName.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
        }
    }

    private synchronized void upload(HttpExchange exchange) throws IOException {
        Matcher boundary = Pattern.compile("boundary=([^;\\s]+)")
                .matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        Map<String, byte[]> parts = boundary.find()
                ? parseMultipart(readBody(exchange), boundary.group(1)) : new HashMap<String, byte[]>();
        byte[] token = parts.get("access_token");
        byte[] picture = parts.get("pic");
        if (token == null || !mTokens.contains(new String(token, "UTF-8")) || picture == null || picture.length == 0) {
            reply(exchange, 401, "{\"error\":\"invalid upload\",\"error_code\":21332}");
            return;
        }
        // A missing status is taken as empty here, whereas the Weibo API requires status for an
        // upload.
        String status = parts.containsKey("status") ? new String(parts.get("status"), "UTF-8") : "";
        mUploads.add(new Upload(status, picture));
        // Replies with only id and text, the id being the number of uploads so far, while the
        // Weibo API returns a full status object.
        reply(exchange, 200, "{\"id\":" + mUploads.size() + ",\"text\":\""
                + status.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
    }

    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) throws IOException {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String text = new String(body, "ISO-8859-1");
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersStart = start + delimiter.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + delimiter, headersStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(text.substring(headersStart, headersEnd));
            if (name.find()) {
                parts.put(name.group(1), text.substring(headersEnd + 4, next).getBytes("ISO-8859-1"));
            }
            start = next + 2;
        }
        return parts;
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (query == null) {
            return values;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** By hand: java -cp target/classes com.weibo.api.WeiboApiServer PORT SCREEN_NAME */
    public static void main(String[] args) throws Exception {
        WeiboApiServer server = new WeiboApiServer(args.length > 1 ? args[1] : "weibo user");
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Weibo API replacement at " + server.baseUrl());
    }
}
