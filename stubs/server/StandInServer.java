// Stand-in for the app's backend, which cannot be had: a small working server on 127.0.0.1 that
// answers the app's SOAP calls (property sRequest, session key and member id in the header) and its
// JSON posts ({"<Method>Request": payload, "AuthenticationKey": ...} → {"<Method>Result": ...}),
// with payloads in the app's cipher, on an in-memory store loaded from data.json beside it.
// Run: java server.StandInServer (port: -Dserver.port, default 8090; data: -Dserver.data).
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class StandInServer {

    /** One server method: returns the reply text (XML or JSON, encoded on the way out) or "Error:...". */
    public interface Method {
        String handle(Call call) throws Exception;
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Method> methods = new HashMap<>();

    public StandInServer(int port, Path data) throws IOException {
        store = new Store(data);
        LoginMethods.register(this);
        TransactionMethods.register(this);
        WithdrawMethods.register(this);
        SettlementMethods.register(this);
        AccountMethods.register(this);
        AgentMethods.register(this);
        OwnBankMethods.register(this);
        OtherMethods.register(this);
        ReportMethods.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
    }

    public void register(String name, Method method) {
        methods.put(name, method);
    }

    public static StandInServer start(int port, Path data) throws IOException {
        StandInServer server = new StandInServer(port, data);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** An address on this server, as the login reply hands them to the app. */
    public String address(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(Integer.parseInt(System.getProperty("server.port", "8090")),
                Paths.get(System.getProperty("server.data", "stubs/server/data.json")));
        System.out.println("[stand-in server] listening on " + server.address("/Service.asmx"));
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        int status = 200;
        String reply;
        try {
            reply = body.startsWith("{") ? json(body) : soap(body);
        } catch (Exception e) {
            status = 500;
            reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + Btresp.escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String soap(String body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        Element request = firstElement(envelope.getElementsByTagNameNS("*", "Body").item(0));
        String method = request.getLocalName();
        Element payload = (Element) request.getElementsByTagNameNS("*", "sRequest").item(0);
        JsonObject fields = JsonParser.parseString(Codec.decode(payload.getTextContent())).getAsJsonObject();
        String reply = dispatch(new Call(this, method, fields, null, text(envelope, "SessionKey"), text(envelope, "MemberID")));
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + Btresp.escape(reply)
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
    }

    private String json(String body) throws Exception {
        JsonObject outer = JsonParser.parseString(body).getAsJsonObject();
        String key = outer.keySet().stream().filter(k -> k.endsWith("Request")).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No request in the post"));
        String method = key.substring(0, key.length() - "Request".length());
        JsonObject fields = JsonParser.parseString(Codec.decode(outer.get(key).getAsString())).getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty(method + "Result", dispatch(new Call(this, method, fields, outer, null, null)));
        return reply.toString();
    }

    private String dispatch(Call call) throws Exception {
        Method method = methods.get(call.method);
        if (method == null) {
            throw new IllegalArgumentException("Unknown method " + call.method);
        }
        String reply;
        synchronized (store) {
            reply = method.handle(call);
        }
        return reply.startsWith("Error:") ? reply : Codec.encode(reply);
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        throw new IllegalArgumentException("Empty SOAP body");
    }

    private static String text(Document document, String tag) {
        Node node = document.getElementsByTagNameNS("*", tag).item(0);
        return node == null ? null : node.getTextContent();
    }
}
