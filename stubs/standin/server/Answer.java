// Stand-in for the programs' servers: one HTTP answer (status, content type, body).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a handler hands back. Program 1's answers go in the envelope
 * {@code {"code":..,"message":..,"redirect":..,"value":..}}; HTTP errors carry {@code {"error":msg}}.
 */
public final class Answer {
    static final String JSON = "application/json; charset=UTF-8";

    final int status;
    final String contentType;
    final byte[] body;
    /** Response headers beyond Content-Type and Content-Length. */
    final Map<String, String> headers = new LinkedHashMap<>();

    Answer(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** Program 1's envelope with HTTP 200. */
    public static Answer envelope(int code, String message, String redirect, JsonElement value) {
        JsonObject root = new JsonObject();
        root.addProperty("code", code);
        root.addProperty("message", message == null ? "" : message);
        root.addProperty("redirect", redirect == null ? "" : redirect);
        root.add("value", value == null ? JsonNull.INSTANCE : value);
        return json(200, root);
    }

    /** Code 200 with the given value (object, array or string). */
    public static Answer ok(JsonElement value) {
        return envelope(200, "", "", value);
    }

    /** Code 200 with a plain string value. */
    public static Answer ok(String value) {
        return ok(new JsonPrimitive(value));
    }

    /** A refusal in the envelope: HTTP 200, the given code and message, an empty value. */
    public static Answer refuse(int code, String message) {
        return envelope(code, message, "", new JsonPrimitive(""));
    }

    /** An HTTP error with body {"error":msg}, as ErrorMessages reads it. */
    public static Answer error(int status, String message) {
        JsonObject root = new JsonObject();
        root.addProperty("error", message);
        return json(status, root);
    }

    public static Answer json(int status, JsonElement body) {
        return new Answer(status, JSON, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Answer bytes(String contentType, byte[] body) {
        return new Answer(200, contentType, body);
    }

    /** Adds a response header. */
    public Answer header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
