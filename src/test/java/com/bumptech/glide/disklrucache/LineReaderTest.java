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

    private static a_2 reader(String text, int capacity) {
        return new a_2(new ByteArrayInputStream(text.getBytes(Util.US_ASCII)), capacity, Util.US_ASCII);
    }

    @Test
    public void readsBothEndingsWithinOneBuffer() throws IOException {
        a_2 reader = new a_2(new ByteArrayInputStream("libcore.io.DiskLruCache\r\n1\n\n".getBytes(Util.US_ASCII)), Util.US_ASCII);
        assertEquals("libcore.io.DiskLruCache", reader.q());
        assertEquals("1", reader.q());
        assertEquals("", reader.q());
        assertFalse(reader.n());
    }

    @Test
    public void joinsLinesAcrossRefillsAndReportsCutLastLine() throws IOException {
        // With 4 bytes a refill ends on the CR of "two\r\n", and the long line spans four refills.
        a_2 reader = reader("one\ntwo\r\nthree\nlong line here\r\nend", 4);
        assertEquals("one", reader.q());
        assertEquals("two", reader.q());
        assertEquals("three", reader.q());
        assertEquals("long line here", reader.q());
        assertFalse(reader.n());
        try {
            reader.q();
            fail();
        } catch (EOFException expected) {
            assertTrue(reader.n());
        }
    }

    @Test
    public void readAfterCloseFails() throws IOException {
        a_2 reader = reader("one\n", 16);
        reader.close();
        try {
            reader.q();
            fail();
        } catch (IOException expected) {
            assertEquals("LineReader is closed", expected.getMessage());
        }
    }
}
