// Stand-in for the utility's server (test source root): the base of its endpoint handlers. It
// reads the JSON body the app posts, lets the subclass answer the operation named by the last
// path segment, and sends the answer wrapped as {"respuesta": ...}; an unknown operation is a 404.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class EndpointHandler implements HttpHandler {

    protected static final Gson GSON = new Gson();

    private static final String RAW = "(raw body)";

    protected final Store store;

    protected EndpointHandler(Store store) {
        this.store = store;
    }

    /**
     * The "respuesta" object for the operation and request body, or null when there is no such
     * operation. Calls are serialized on the store.
     */
    protected abstract JsonObject answer(String operation, JsonObject request);

    @Override
    public final void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String operation = path.substring(path.lastIndexOf('/') + 1);
        int code = 200;
        byte[] out;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            JsonObject reply;
            synchronized (store) {
                reply = answer(operation, request);
            }
            if (reply == null) {
                code = 404;
                out = ("No such operation: " + operation).getBytes(StandardCharsets.UTF_8);
            } else if (reply.has(RAW)) {
                out = reply.get(RAW).getAsString().getBytes(StandardCharsets.UTF_8);
            } else {
                JsonObject envelope = new JsonObject();
                envelope.add("respuesta", reply);
                out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /**
     * An answer whose body is sent as it is, not as JSON (a bill's PDF as Base64 text).
     */
    protected static JsonObject raw(String body) {
        JsonObject reply = new JsonObject();
        reply.addProperty(RAW, body);
        return reply;
    }

    protected static JsonObject ok(String message) {
        return status("OK", null, message);
    }

    protected static JsonObject error(String errorCode, String message) {
        return status("ERROR", errorCode, message);
    }

    /**
     * A string field of the request, or null when it is missing.
     */
    protected static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject status(String status, String errorCode, String message) {
        JsonObject state = new JsonObject();
        state.addProperty("Estatus", status);
        state.addProperty("Error", errorCode);
        state.addProperty("Mensaje", message);
        JsonObject reply = new JsonObject();
        reply.add("EstadoRespuesta", state);
        return reply;
    }
}
