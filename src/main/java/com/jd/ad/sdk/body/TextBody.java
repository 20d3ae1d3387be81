/*
 * Pairs a body stream with its content type and decodes the stream's bytes to a String, using the
 * content type's charset parameter or UTF-8. readText passes the stream to StreamUtils.readBytes;
 * close closes that same stream.
 */
package com.jd.ad.sdk.body;

import android.text.TextUtils;

import com.jd.ad.sdk.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

public class TextBody implements Closeable {
    public BufferedInputStream stream;
    public String contentType;

    public String readText() throws IOException {
        var charset = getCharset();
        if (TextUtils.isEmpty(charset) ) {
            return new String(StreamUtils.readBytes(stream), StandardCharsets.UTF_8);
        } else {
            // A charset name the platform does not know makes this constructor throw
            // UnsupportedEncodingException, which is an IOException.
            return new String(StreamUtils.readBytes(stream), charset);
        }
    }

    // Takes the charset parameter from the content type, falling back to UTF-8.
    private String getCharset() {
        var charset = "UTF-8";
        if (!TextUtils.isEmpty(contentType)) {
            var stringTokenizer = new StringTokenizer(contentType, ";");
            while (stringTokenizer.hasMoreElements()) {
                var nextToken = stringTokenizer.nextToken();
                var index = nextToken.indexOf('=');
                // Skips tokens with no '=' or a leading '=', such as "text/plain" or "=x".
                if (index <= 0) {
                    continue;
                }
                var parameterName = nextToken.substring(0, index).trim();
                if ("charset".equalsIgnoreCase(parameterName)) {
                    // For "text/plain; charset=ISO-8859-1" this gives "ISO-8859-1".
                    var parameterValue = nextToken.substring(index + 1).trim();
                    if (!TextUtils.isEmpty(parameterValue)) {
                        charset = parameterValue;
                    }
                    // Stops at the first charset parameter; an empty value there keeps UTF-8.
                    break;
                }
            }
        }
        return charset;
    }

    /**
     * Stores both values without checks, so a null stream fails only in readText or close.
     */
    public TextBody(String contentType, BufferedInputStream inputStream) {
        this.contentType = contentType;
        this.stream = inputStream;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
