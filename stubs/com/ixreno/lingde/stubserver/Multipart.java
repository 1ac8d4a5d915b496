/*
 * Splits a multipart body into parts by scanning its bytes for "--" plus the boundary named in the
 * content type. The header lines of each part are read up to the first blank line, and only
 * Content-Disposition's name and filename and the Content-Type are kept. The bytes after the
 * headers become the part's data, without the line break before the next delimiter.
 */
package com.ixreno.lingde.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in part of the app's server (see StubServer): reads a multipart/form-data (or mixed)
 * request body into its parts, as OkHttp's MultipartBody writes them.
 */
final class Multipart {

    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private Multipart() {
    }

    /** Returns the parts of the body, or null when the content type names no boundary. */
    static List<Part> parse(byte[] body, String contentType) {
        String boundary = param(contentType, "boundary");
        if (boundary == null) return null;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after the delimiter closes the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int end = next;
            // The CRLF before the next delimiter belongs to the delimiter.
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            parts.add(readPart(body, start, end));
            pos = next;
        }
        return parts;
    }

    private static Part readPart(byte[] body, int start, int end) {
        Part part = new Part();
        int p = start;
        while (p < end) {
            int lineEnd = p;
            while (lineEnd < end && body[lineEnd] != '\n') lineEnd++;
            String line = new String(body, p, lineEnd - p, StandardCharsets.UTF_8);
            if (line.endsWith("\r")) line = line.substring(0, line.length() - 1);
            p = Math.min(lineEnd + 1, end);
            if (line.isEmpty()) break;
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String header = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (header.equals("content-disposition")) {
                part.name = param(value, "name");
                part.filename = param(value, "filename");
            } else if (header.equals("content-type")) {
                part.contentType = value;
            }
        }
        part.data = new byte[Math.max(0, end - p)];
        System.arraycopy(body, p, part.data, 0, part.data.length);
        return part;
    }

    /** Reads a parameter of a header value such as {@code form-data; name="title"}. */
    static String param(String headerValue, String name) {
        if (headerValue == null) return null;
        for (String piece : headerValue.split(";")) {
            String s = piece.trim();
            int eq = s.indexOf('=');
            if (eq > 0 && s.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = s.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
