/*
 * Tests that TextBody decodes its stream with the charset named in the content type, falls back to
 * UTF-8 when none is named, and closes the stream on close().
 */
package com.jd.ad.sdk.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TextBodyTest {

    private static TextBody body(String contentType, byte[] bytes) {
        return new TextBody(contentType, new BufferedInputStream(new ByteArrayInputStream(bytes)));
    }

    @Test
    public void readsInContentTypeCharsetOrUtf8() throws IOException {
        // ISO-8859-1 bytes decode correctly only because the content type names that charset.
        assertEquals("café", body("text/plain; charset=ISO-8859-1", "café".getBytes(StandardCharsets.ISO_8859_1)).readText());
        assertEquals("广告", body("text/plain", "广告".getBytes(StandardCharsets.UTF_8)).readText());
        // An unknown charset name must surface as an IOException.
        assertThrows(IOException.class, () -> body("text/plain; charset=no-such", new byte[]{65}).readText());
    }

    @Test
    public void closeClosesTheStream() throws IOException {
        TextBody body = body("text/plain", new byte[]{65});
        body.close();
        // Reading a closed BufferedInputStream throws IOException. The test is in the same
        // package, so it can reach the stream field directly.
        assertThrows(IOException.class, () -> body.stream.read());
    }
}
