package com.bumptech.glide.disklrucache;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

class LineReader implements Closeable {
    // charset used to decode lines
    private final Charset charset;
    // read buffer; null once closed
    private byte[] readBuffer;
    // end of valid data in the buffer, -1 once the stream ended mid-line
    private int end;
    // underlying stream, also used as the lock
    private final InputStream in;
    // current read position in the buffer
    private int pos;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw null;
        } else if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        } else if (charset.equals(Util.US_ASCII)) {
            this.in = in;
            this.charset = charset;
            this.readBuffer = new byte[capacity];
        } else {
            throw new IllegalArgumentException("Unsupported encoding");
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (this.in) {
            // A second close finds the buffer already null and does nothing.
            if (this.readBuffer != null) {
                this.readBuffer = null;
                this.in.close();
            }
        }
    }

    // true when the stream ended before a line terminator was found
    public boolean hasUnterminatedLine() {
        return this.end == -1;
    }

    // refills the buffer from the stream
    private void fillBuffer() throws IOException {
        int result = this.in.read(this.readBuffer, 0, this.readBuffer.length);
        if (result != -1) {
            this.pos = 0;
            this.end = result;
            return;
        }
        // End of stream throws EOFException instead of returning, so readLine() never returns null.
        throw new EOFException();
    }

    // reads one line, stripping "\n" or "\r\n"
    public String readLine() throws IOException {
        int i;
        synchronized (this.in) {
            if (this.readBuffer == null) {
                throw new IOException("LineReader is closed");
            }
            if (this.pos >= this.end) {
                fillBuffer();
            }
            for (i = this.pos; i != this.end; i++) {
                if (this.readBuffer[i] == 10) {
                    String res;
                    // A CR just before the LF is dropped. For "ab\r\n" with pos=0, LF is at i=3
                    // and readBuffer[2] is 13, so lineEnd=2 and the line is "ab". When i == pos the
                    // line is empty and there is no byte to look back at.
                    int lineEnd = (i == this.pos || this.readBuffer[i - 1] != 13) ? i : i - 1;
                    res = new String(this.readBuffer, this.pos, lineEnd - this.pos, this.charset.name());
                    // The next read starts just past the LF.
                    this.pos = i + 1;
                    return res;
                }
            }
            // The line spans more than one refill, so bytes collect here, with 80 bytes of spare
            // room.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream((this.end - this.pos) + 80) {
                @Override
                public String toString() {
                    // Removes a CR that was the last byte stored before the LF arrived in a later
                    // refill.
                    int length = (count > 0 && buf[count - 1] == 13) ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, LineReader.this.charset.name());
                    } catch (UnsupportedEncodingException ex) {
                        throw new AssertionError(ex);
                    }
                }
            };
            while (true) {
                buffer.write(this.readBuffer, this.pos, this.end - this.pos);
                // Set before refilling so that if fillBuffer() throws EOFException,
                // hasUnterminatedLine() reports the stream ended mid-line.
                this.end = -1;
                fillBuffer();
                for (i = this.pos; i != this.end; i++) {
                    if (this.readBuffer[i] == 10) {
                        // An LF at the start of the refill adds no bytes.
                        if (i != this.pos) {
                            buffer.write(this.readBuffer, this.pos, i - this.pos);
                        }
                        this.pos = i + 1;
                        return buffer.toString();
                    }
                }
            }
        }
    }
}
