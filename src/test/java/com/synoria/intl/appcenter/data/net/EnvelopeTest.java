/*
 * Parses answer strings with Envelope.value into PageEntity. For code 200 the value object is
 * mapped onto the entity, with moduleList filling modulesEntities and each title filling name. A
 * missing value gives null. Any other code throws Envelope.Refusal carrying that code. A JSON body
 * without an envelope, or a body that is not JSON, throws a Refusal with code 0.
 */
package com.synoria.intl.appcenter.data.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.synoria.intl.appcenter.data.net.entity.PageEntity;

import org.junit.Test;

/**
 * The answer's envelope: code 200 carries the value; any other code, or no envelope, is a refusal.
 */
public class EnvelopeTest {

    @Test
    public void codeOkGivesTheValueAsTheEntity() throws Exception {
        PageEntity page = Envelope.value("{\"code\":200,\"message\":\"\",\"value\":{\"last\":true,"
                + "\"moduleList\":[{\"id\":\"7\",\"title\":\"Top\",\"showMore\":\"y\"}]}}", PageEntity.class);

        assertEquals(true, page.isLast);
        // The module's "title" field lands in the entity's name.
        assertEquals("Top", page.modulesEntities[0].name);
        // A code of 200 with no value is not a refusal; it yields null.
        assertNull("an answer without a value", Envelope.value("{\"code\":200,\"message\":\"\"}", PageEntity.class));
    }

    @Test
    public void otherCodesAndNonEnvelopesAreRefused() {
        assertRefused("{\"code\":401,\"message\":\"invalid token\",\"value\":{}}", 401);
        assertRefused("{\"code\":500,\"message\":\"down\"}", 500);
        // A body with no code field is refused with code 0, like the HTML body below.
        assertRefused("{\"error\":\"no such endpoint\"}", 0);
        assertRefused("<html>gateway</html>", 0);
    }

    private static void assertRefused(String body, int code) {
        try {
            Envelope.value(body, PageEntity.class);
            fail("accepted " + body);
        } catch (Envelope.Refusal refusal) {
            // The body is used as the assertion message, so a failure names the case that broke.
            assertEquals(body, code, refusal.code);
        }
    }
}
