package com.synoria.intl.appcenter.data.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

/**
 * The server's answer {"code":..,"message":..,"value":..}: code 200 carries the value, any other
 * code is a refusal with the server's message.
 */
final class Envelope {
    static final int CODE_OK = 200;

    private Envelope() {
    }

    /**
     * The value of an answer as the given type (null when the answer has none), or a Refusal for
     * any other code, a missing code or a body that is not an envelope.
     */
    static <T> T value(String body, Type type) throws Refusal {
        JSONObject root;
        try {
            root = JSON.parseObject(body);
        } catch (RuntimeException e) {
            throw new Refusal(0, "not an envelope: " + e.getMessage());
        }
        if (root == null || !root.containsKey("code")) {
            throw new Refusal(0, "no code in the answer");
        }
        int code = root.getIntValue("code");
        if (code != CODE_OK) {
            throw new Refusal(code, root.getString("message"));
        }
        return root.getObject("value", type);
    }

    /** An answer that carries no value: the envelope's code (0 when it has none) and message. */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(code + " " + message);
            this.code = code;
        }
    }
}
