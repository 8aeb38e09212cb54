// Stands in for the app's PHP backend on the *.example hosts. It listens on a free loopback port as
// an HTTP proxy: plain http requests arrive in absolute form, the https calls (login, posting, uploads)
// arrive as CONNECT and are answered with TLS for api.example, server.example, quiz.example and
// backend.example (stubs/server/api-example.p12, also the client trust store).
// API paths go to Api; /uploads/{id}/{name} serves stored files; /media/{name} serves placeholder images.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class BackendServer {

    /** A file part of a multipart request. */
    public static class Part {
        public String filename;
        public String contentType;
        public byte[] bytes;
    }

    /** One request as the API sees it: parameters from the query, a urlencoded form or multipart. */
    public static class Request {
        public String method;
        public String url;
        public String path;
        /** The address and port this request came in on. */
        public String local;
        public Map<String, String> params = new LinkedHashMap<>();
        public Map<String, Part> files = new LinkedHashMap<>();
    }

    private static final String PASSWORD = "changeit";
    private static BackendServer running;

    private final File dir;
    private final ServerSocket server;
    private SSLContext tls;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> requests = new ArrayList<>();
    private State state;

    private BackendServer(File dir) throws Exception {
        this.dir = dir;
        state = State.load(new File(dir, "seed.json"));
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "stubserver-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the server once; seed.json and api-example.p12 come from -Dstubserver.dir (default stubs/server). */
    public static synchronized BackendServer start() {
        if (running == null) {
            File dir = new File(System.getProperty("stubserver.dir", "stubs/server")).getAbsoluteFile();
            try {
                // Outside the project folder, the copy that the build puts on the test classpath.
                URL copy = BackendServer.class.getResource("/seed.json");
                if (!new File(dir, "seed.json").isFile() && copy != null && copy.getProtocol().equals("file")) {
                    dir = new File(copy.toURI()).getParentFile();
                }
                running = new BackendServer(dir);
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return running;
    }

    public int port() {
        return server.getLocalPort();
    }

    public File keyStore() {
        return new File(dir, "api-example.p12");
    }

    /** The system properties that send a JVM's http and https traffic here and trust its certificate. */
    public Map<String, String> jvmProperties() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("http.proxyHost", "127.0.0.1");
        p.put("http.proxyPort", String.valueOf(port()));
        p.put("https.proxyHost", "127.0.0.1");
        p.put("https.proxyPort", String.valueOf(port()));
        p.put("javax.net.ssl.trustStore", keyStore().getPath());
        p.put("javax.net.ssl.trustStorePassword", PASSWORD);
        p.put("javax.net.ssl.trustStoreType", "PKCS12");
        return p;
    }

    /**
     * Starts the server if needed and sets jvmProperties() on this JVM. Call it before the app builds
     * its client (a test class's @BeforeClass runs before Robolectric creates the Application), in
     * every test class: each Robolectric sandbox loads its own copy of this class, so its own server.
     */
    public static BackendServer pointJvmAtIt() {
        BackendServer s = start();
        for (Map.Entry<String, String> e : s.jvmProperties().entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
        return s;
    }

    /** The live state; read it, or change it, between requests. */
    public synchronized State state() {
        return state;
    }

    /** Back to the seed: drops every user, code, question, sign, upload... made since, and the request log. */
    public synchronized void reset() {
        try {
            state = State.load(new File(dir, "seed.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        requests.clear();
    }

    /** The code last sent to this phone by sendCode and not yet used, or null. */
    public synchronized String lastCode(String phone) {
        return state.codes.get(phone);
    }

    /** Every request answered so far (since the start or the last reset), e.g. "GET http://api.example/index.php/...". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start();
        System.out.println("backend stand-in listening on 127.0.0.1:" + s.port());
        StringBuilder d = new StringBuilder();
        for (Map.Entry<String, String> e : s.jvmProperties().entrySet()) {
            d.append(" -D").append(e.getKey()).append('=').append(e.getValue());
        }
        System.out.println("point a JVM at it with:" + d);
        System.out.println("try: curl -x http://127.0.0.1:" + s.port() + " http://api.example/index.php/api/index/get_index");
        Thread.currentThread().join();
    }

    // ---- transport

    // Made at the first CONNECT: under Robolectric, Conscrypt is installed by then, and the JDK's own
    // TLS would fail in its EC set-up once Conscrypt's EC parameters come first.
    private synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            try {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keyStore())) {
                    keys.load(in, PASSWORD.toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, PASSWORD.toCharArray());
                Provider conscrypt = Security.getProvider("Conscrypt");
                tls = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "stubserver-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket plain = socket) {
            InputStream in = new BufferedInputStream(plain.getInputStream());
            OutputStream out = plain.getOutputStream();
            String tunnel = null;
            while (true) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                String[] first = line.split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
                if (first[0].equalsIgnoreCase("CONNECT")) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    tunnel = first[1].split(":")[0];
                    // The host named in the CONNECT line is not checked, so every tunnel, whatever
                    // host the client asked for, is answered with the one key from
                    // api-example.p12.
                    SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(plain, tunnel, plain.getPort(), true);
                    ssl.setUseClientMode(false);
                    in = new BufferedInputStream(ssl.getInputStream());
                    out = ssl.getOutputStream();
                    continue;
                }
                // Only a Content-Length body is read. A request sent with chunked transfer
                // encoding, which HTTP/1.1 servers must accept, is taken here as having an empty
                // body, and its chunk lines are then read as the next request line.
                byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                for (int n = 0; n < body.length; ) {
                    int k = in.read(body, n, body.length - n);
                    if (k < 0) return;
                    n += k;
                }
                Request req = parse(first[0], first[1], tunnel, headers, body);
                req.local = plain.getLocalAddress().getHostAddress() + ":" + plain.getLocalPort();
                answer(req, out);
                synchronized (this) {
                    requests.add(req.method + " " + req.url);
                }
                // The socket stays open for the next request unless the client sends "Connection:
                // close". This includes an HTTP/1.0 request without keep-alive, which HTTP/1.0
                // would close after one answer.
                if ("close".equalsIgnoreCase(headers.get("connection"))) return;
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    private static Request parse(String method, String target, String tunnel, Map<String, String> headers, byte[] body) {
        Request r = new Request();
        r.method = method.toUpperCase(Locale.ROOT);
        if (!target.startsWith("/")) {
            r.url = target;
            int slash = target.indexOf('/', target.indexOf("://") + 3);
            target = slash < 0 ? "/" : target.substring(slash);
        } else {
            r.url = (tunnel != null ? "https://" + tunnel : "http://" + headers.getOrDefault("host", "")) + target;
        }
        int q = target.indexOf('?');
        r.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) form(target.substring(q + 1), r.params);
        String type = headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = headers.get("content-type").replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            multipart(body, boundary, r);
        }
        return r;
    }

    private static void form(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // Bytes as ISO-8859-1 text map one to one, so the parts can be cut with String methods.
    private static void multipart(byte[] body, String boundary, Request r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : all.split(java.util.regex.Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = head.replaceAll("(?is).*[; ]name=\"([^\"]*)\".*", "$1");
            if (name.equals(head)) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.toLowerCase(Locale.ROOT).contains("filename=")) {
                Part p = new Part();
                p.filename = new String(head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1")
                        .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                p.contentType = head.matches("(?is).*content-type:.*")
                        ? head.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1").trim() : null;
                p.bytes = bytes;
                r.files.put(name, p);
            } else {
                r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private void answer(Request r, OutputStream out) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String lower = r.path.toLowerCase(Locale.ROOT);
        int api = lower.indexOf("/index.php/");
        String[] segments = r.path.split("/");
        synchronized (this) {
            if (api >= 0) {
                Map<String, Object> reply;
                try {
                    reply = Api.handle(state, r, r.path.substring(api + "/index.php/".length()));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = Api.envelope(500, "服务器错误", null);
                }
                if (reply == null) {
                    status = 404;
                    reply = Api.envelope(404, "接口不存在", null);
                }
                body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            } else if (lower.startsWith("/uploads/") && segments.length > 2 && state.uploads.containsKey(segments[2])) {
                State.Upload u = state.uploads.get(segments[2]);
                type = u.contentType;
                body = u.bytes;
            } else if (lower.startsWith("/media/") && lower.matches(".*\\.(png|jpe?g)")) {
                type = "image/png";
                body = placeholderPng(r.path);
            } else {
                status = 404;
                type = "text/plain; charset=utf-8";
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        // The reason phrase is "Not Found" for every status but 200. Only 200 and 404 come out of
        // this method, and an API reply holding the 500 envelope still goes out as HTTP 200.
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** A plain-coloured 320x180 PNG whose colour follows the name, standing in for seed media. */
    private static byte[] placeholderPng(String name) throws IOException {
        int w = 320, h = 180, hash = name.hashCode();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (96 + (hash & 0x7f));
                row[2 + x * 3] = (byte) (96 + (hash >> 8 & 0x7f));
                row[3 + x * 3] = (byte) (96 + (hash >> 16 & 0x7f));
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(png);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        i.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
