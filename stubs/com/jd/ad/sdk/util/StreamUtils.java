// Small working replacement for the outside StreamUtils that TextBody reads through.
package com.jd.ad.sdk.util;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static byte[] readBytes(InputStream stream) throws IOException {
        return stream.readAllBytes();
    }
}
