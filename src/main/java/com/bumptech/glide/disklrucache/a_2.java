package com.bumptech.glide.disklrucache;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

class a_2 implements Closeable {
    // charset used to decode lines
    private final Charset d;
    // read buffer; null once closed
    private byte[] e;
    // end of valid data in the buffer, -1 once the stream ended mid-line
    private int g;
    // underlying stream, also used as the lock
    private final InputStream c;
    // current read position in the buffer
    private int f;

    public a_2(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    public a_2(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw null;
        } else if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        } else if (charset.equals(Util.US_ASCII)) {
            this.c = in;
            this.d = charset;
            this.e = new byte[capacity];
        } else {
            throw new IllegalArgumentException("Unsupported encoding");
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (this.c) {
            // A second close finds the buffer already null and does nothing.
            if (this.e != null) {
                this.e = null;
                this.c.close();
            }
        }
    }

    // true when the stream ended before a line terminator was found
    public boolean n() {
        return this.g == -1;
    }

    // refills the buffer from the stream
    private void l() throws IOException {
        int result = this.c.read(this.e, 0, this.e.length);
        if (result != -1) {
            this.f = 0;
            this.g = result;
            return;
        }
        // End of stream throws EOFException instead of returning, so q() never returns null.
        throw new EOFException();
    }

    // reads one line, stripping "\n" or "\r\n"
    public String q() throws IOException {
        int i;
        synchronized (this.c) {
            if (this.e == null) {
                throw new IOException("LineReader is closed");
            }
            if (this.f >= this.g) {
                l();
            }
            for (i = this.f; i != this.g; i++) {
                if (this.e[i] == 10) {
                    String res;
                    // A CR just before the LF is dropped. For "ab\r\n" with f=0, LF is at i=3 and
                    // e[2] is 13, so lineEnd=2 and the line is "ab". When i == f the line is empty
                    // and there is no byte to look back at.
                    int lineEnd = (i == this.f || this.e[i - 1] != 13) ? i : i - 1;
                    res = new String(this.e, this.f, lineEnd - this.f, this.d.name());
                    // The next read starts just past the LF.
                    this.f = i + 1;
                    return res;
                }
            }
            // The line spans more than one refill, so bytes collect here, with 80 bytes of spare
            // room.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream((this.g - this.f) + 80) {
                @Override
                public String toString() {
                    // Removes a CR that was the last byte stored before the LF arrived in a later
                    // refill.
                    int length = (count > 0 && buf[count - 1] == 13) ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, a_2.this.d.name());
                    } catch (UnsupportedEncodingException ex) {
                        throw new AssertionError(ex);
                    }
                }
            };
            while (true) {
                buffer.write(this.e, this.f, this.g - this.f);
                // Set before refilling so that if l() throws EOFException, n() reports the stream
                // ended mid-line.
                this.g = -1;
                l();
                for (i = this.f; i != this.g; i++) {
                    if (this.e[i] == 10) {
                        // An LF at the start of the refill adds no bytes.
                        if (i != this.f) {
                            buffer.write(this.e, this.f, i - this.f);
                        }
                        this.f = i + 1;
                        return buffer.toString();
                    }
                }
            }
        }
    }
}
