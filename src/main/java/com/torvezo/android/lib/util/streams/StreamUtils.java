package com.torvezo.android.lib.util.streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.CharArrayBuffer;

/**
 * Stream related utility methods.
 *
 */
public final class StreamUtils {

    /**
     * Gets the content of a stream as a String.
     * @param stream the stream to read, can be null
     * @return the content decoded as UTF-8, or null if the stream is null
     * @throws IOException If an I/O error occurs
     */
    public static String readToString(final InputStream stream) throws IOException {
        if (stream == null) {
            return null;
        }

        // The stream is always decoded as UTF-8, whatever charset the source may declare.
        Reader reader = new InputStreamReader(stream, HTTP.UTF_8);
        // This is an initial capacity of 4096 chars, and the buffer grows as needed, so longer
        // content is still read whole.
        CharArrayBuffer buffer = new CharArrayBuffer(4 * 1024);
        try {
            char[] tmp = new char[1024];
            int l;
            while ((l = reader.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
        } finally {
            // Closing the reader also closes the wrapped stream, so the caller's stream is closed
            // on return or on failure.
            reader.close();
        }
        return buffer.toString();
    }

}
