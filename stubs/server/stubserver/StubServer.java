package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server replacement: the app's back end cannot be had, so this HTTPS server on
 * 127.0.0.1:443 answers the SOAP 1.2 calls and form posts the app sends, from the state that
 * {@link Backend} keeps in memory. The JVM reaches it for every host the app names through the
 * hosts file and trust store beside this folder (see the README).
 */
public class StubServer {
    static final Path HOME = Paths.get(System.getProperty("stubs.home", "stubs/server"));
    private static HttpsServer server;
    private static Backend backend;

    /** Starts the server once per JVM and returns its back end. */
    public static synchronized Backend start() throws Exception {
        if (server != null) return backend;
        backend = new Backend(HOME.resolve("data.txt"));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(HOME.resolve("keystore.p12").toFile())) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.start();
        return backend;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Server replacement listening on https://127.0.0.1:443");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String method, request;
        boolean soap = body.contains("<soap:Body>");
        if (soap) {
            Matcher m = Pattern.compile("<soap:Body><(\\w+)").matcher(body);
            method = m.find() ? m.group(1) : "";
            request = URLDecoder.decode(tag(body, "sRequest"), StandardCharsets.UTF_8);
        } else {
            method = path.substring(path.lastIndexOf('/') + 1);
            request = "";
            for (String pair : body.split("&")) {
                if (pair.startsWith("sRequest=")) request = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
            }
        }
        String json;
        try {
            synchronized (backend) {
                json = json(path.endsWith(".ashx") ? backend.services.ashx(String.valueOf(exchange.getRequestURI().getRawQuery()), body)
                        : backend.answer(method, request));
            }
        } catch (Backend.Refused e) {
            json = json(Backend.fail(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        String reply = path.endsWith(".ashx") ? json : soap
                ? "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body><"
                  + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + json + "</" + method
                  + "Result></" + method + "Response></soap:Body></soap:Envelope>"
                : "<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">" + json + "</string>";
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", soap ? "application/soap+xml; charset=utf-8" : "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The text of the first element of that name, or "" when there is none. */
    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    /** That element's text with the XML escapes that the app writes taken back. */
    static String text(String xml, String name) {
        return unescape(tag(xml, name));
    }

    static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (out.length() > 1) out.append(',');
                out.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                if (out.length() > 1) out.append(',');
                out.append(json(item));
            }
            return out.append(']').toString();
        }
        if (value instanceof Number || value instanceof Boolean) return value.toString();
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
