package com.torvezo.android.lib.util.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.CharArrayBuffer;

/**
 * Reads HTTP entities, decoding gzip content and honouring the entity's charset.
 *
 */
public final class HttpEntityUtils {

    /**
     * Open a stream from an HttpEntity, decoding it with gzip if required.
     * @throws IOException if the content cannot be opened
     */
    public static InputStream openDecodedStream(HttpEntity entity) throws IOException {
        InputStream content = entity.getContent();
        // A null content stream is returned as null, and callers must handle it.
        if (content != null) {
            Header ce = entity.getContentEncoding();
            if (ce != null) {
                String enc = ce.getValue();
                if (enc != null) {
                    // This is a substring match, so any encoding value containing "gzip", such as
                    // "x-gzip", is gunzipped; other encodings come back undecoded.
                    if (enc.contains("gzip")) {
                        try {
                            content = new GZIPInputStream(content);
                        } catch (IOException e) {
                            content.close();
                            throw e;
                        }
                    }
                }
            }
        }
        return content;
    }

    /**
     * Gets the content of an entity as a String.
     *
     * @param entity  must not be null
     * @param defaultCharset character set to be applied if none found in the entity,
     *                       can be null
     * @return String content
     * @throws ParseException if header elements cannot be parsed
     * @throws IllegalArgumentException if entity is null or if content length &gt; Integer.MAX_VALUE
     * @throws IOException if an error occurs reading the input stream
     */
    public static String readString(final HttpEntity entity, String defaultCharset) throws IOException, ParseException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        InputStream instream = openDecodedStream(entity);
        // An entity without content yields an empty string, not null.
        if (instream == null) {
            return "";
        }
        // The cast below would overflow past Integer.MAX_VALUE. With gzip this length counts
        // encoded bytes, so it is only a sizing hint.
        if (entity.getContentLength() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
        }
        int i = (int)entity.getContentLength();
        // A negative length, usually -1, means unknown; the buffer then starts at 4096 chars.
        if (i < 0) {
            i = 4096;
        }

        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        // The charset comes from the charset parameter of the first Content-Type element, then
        // defaultCharset, then HTTP.DEFAULT_CONTENT_CHARSET (ISO-8859-1).
        String charset = null;
        if (entity.getContentType() != null) {
            HeaderElement values[] = entity.getContentType().getElements();
            if (values.length > 0) {
                NameValuePair param = values[0].getParameterByName("charset");
                if (param != null) {
                    charset = param.getValue();
                }
            }
        }
        if (charset == null) {
            charset = defaultCharset;
        }
        if (charset == null) {
            charset = HTTP.DEFAULT_CONTENT_CHARSET;
        }
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException;
        // the stream is closed first.
        Reader reader;
        try {
            reader = new InputStreamReader(instream, charset);
        } catch (UnsupportedEncodingException e) {
            instream.close();
            throw e;
        }
        CharArrayBuffer buffer = new CharArrayBuffer(i);
        try {
            char[] tmp = new char[1024];
            int l;
            while((l = reader.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
        } finally {
            reader.close();
            if (instream != null) {
                instream.close();
            }
        }
        return buffer.toString();
    }


}
