/*
 * Tests LineReader over in-memory ASCII streams. The reader helper sets the buffer capacity, so a
 * small capacity forces refills in the middle of lines. The tests cover CRLF and LF endings, lines
 * joined across refills, EOFException with hasUnterminatedLine set for a last line with no ending,
 * and an IOException with a fixed message after close.
 */
package com.bumptech.glide.disklrucache;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class LineReaderTest {

    private static LineReader reader(String text, int capacity) {
        return new LineReader(new ByteArrayInputStream(text.getBytes(Util.US_ASCII)), capacity, Util.US_ASCII);
    }

    @Test
    public void readsBothEndingsWithinOneBuffer() throws IOException {
        // Uses the default capacity; the final "\n" yields an empty line, which readLine returns
        // as "" and not as end of stream.
        LineReader reader = new LineReader(new ByteArrayInputStream("libcore.io.DiskLruCache\r\n1\n\n".getBytes(Util.US_ASCII)), Util.US_ASCII);
        assertEquals("libcore.io.DiskLruCache", reader.readLine());
        assertEquals("1", reader.readLine());
        assertEquals("", reader.readLine());
        assertFalse(reader.hasUnterminatedLine());
    }

    @Test
    public void joinsLinesAcrossRefillsAndReportsCutLastLine() throws IOException {
        // With 4 bytes a refill ends on the CR of "two\r\n", and the long line spans four refills.
        LineReader reader = reader("one\ntwo\r\nthree\nlong line here\r\nend", 4);
        assertEquals("one", reader.readLine());
        assertEquals("two", reader.readLine());
        assertEquals("three", reader.readLine());
        assertEquals("long line here", reader.readLine());
        assertFalse(reader.hasUnterminatedLine());
        // "end" has no line ending, so readLine throws EOFException instead of returning it, and
        // only then does hasUnterminatedLine turn true.
        try {
            reader.readLine();
            fail();
        } catch (EOFException expected) {
            assertTrue(reader.hasUnterminatedLine());
        }
    }

    @Test
    public void readAfterCloseFails() throws IOException {
        LineReader reader = reader("one\n", 16);
        reader.close();
        try {
            reader.readLine();
            fail();
        } catch (IOException expected) {
            assertEquals("LineReader is closed", expected.getMessage());
        }
    }
}
