/*
 * Exposes a protobuf message as an InputStream for gRPC, which can ask for its length and drain it
 * to an output. The stream holds either the unserialized message or, after a partial read, a
 * ByteArrayInputStream of its bytes, never both at once. Any read or drain moves it from the first
 * state to the second or to empty. requireMessage therefore works only before any byte has been
 * consumed.
 */
package protostream;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import com.google.common.io.ByteStreams;

import io.grpc.KnownLength;
import io.grpc.Drainable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class MessageInputStream extends InputStream implements Drainable, KnownLength {
  private MessageLite message;
  private final Parser<?> parser;
  private ByteArrayInputStream bytesBuffer;

  MessageInputStream(MessageLite message, Parser<?> parser) {
    this.message = message;
    this.parser = parser;
  }

  @Override
  public int available() {
    // While the message is unread, its full serialized size is reported; after that, only what
    // remains in the buffer.
    if (this.message != null) {
      return this.message.getSerializedSize();
    } else if (this.bytesBuffer != null) {
      return this.bytesBuffer.available();
    } else {
      return 0;
    }
  }

  // Writes everything not yet read to the output and returns the number of bytes written.
  @Override
  public int drainTo(OutputStream output) throws IOException {
    int written = 0;
    if (this.message != null) {
      written = this.message.getSerializedSize();
      this.message.writeTo(output);
      this.message = null;
    } else if (this.bytesBuffer != null) {
      // ByteStreams.copy returns a long, which is narrowed to int here.
      written = (int) ByteStreams.copy(this.bytesBuffer, output);
      this.bytesBuffer = null;
    }

    return written;
  }

  MessageLite requireMessage() {
    if (this.message == null) {
      throw new IllegalStateException("message not available");
    } else {
      return this.message;
    }
  }

  Parser<?> getParser() {
    return this.parser;
  }

  @Override
  public int read() {
    if (this.message != null) {
      // A single-byte read serializes the whole message once and serves the rest from the buffer.
      this.bytesBuffer = new ByteArrayInputStream(this.message.toByteArray());
      this.message = null;
    }

    return this.bytesBuffer != null ? this.bytesBuffer.read() : -1;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (this.message != null) {
      int size = this.message.getSerializedSize();
      // An empty message ends the stream at once, without allocating a buffer.
      if (size == 0) {
        this.message = null;
        this.bytesBuffer = null;
        return -1;
      }
      if (len >= size) {
        // The whole message fits, so serialize it straight into the caller's buffer.
        CodedOutputStream stream = CodedOutputStream.newInstance(b, off, size);
        this.message.writeTo(stream);
        stream.flush();
        // checkNoSpaceLeft confirms that exactly size bytes filled the slice that starts at off.
        stream.checkNoSpaceLeft();

        this.message = null;
        this.bytesBuffer = null;
        return size;

      }
      // A smaller request falls back to the buffer: a 100-byte message read with len 40 returns 40
      // bytes now and the other 60 over later calls.
      this.bytesBuffer = new ByteArrayInputStream(this.message.toByteArray());
      this.message = null;
    }

    return this.bytesBuffer != null ? this.bytesBuffer.read(b, off, len) : -1;
  }
}
