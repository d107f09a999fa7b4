/*
 * Checks that MessageInputStream gives a protobuf message's serialized bytes as a stream. read
 * fills a buffer, available counts the bytes left, drainTo writes the rest to an OutputStream and
 * returns the count, and an empty message ends at once.
 */
package protostream;

import static org.junit.Assert.*;

import com.google.protobuf.StringValue;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import org.junit.Test;

public class MessageInputStreamTest {

    @Test
    public void readsOrDrainsTheSerializedMessage() throws IOException {
        StringValue message = StringValue.of("round robin message");
        byte[] bytes = message.toByteArray();
        // The five spare bytes show that a bulk read returns only the message's length, not the
        // buffer's.
        byte[] buffer = new byte[bytes.length + 5];
        MessageInputStream whole = new MessageInputStream(message, StringValue.parser());
        assertEquals(bytes.length, whole.available());
        assertEquals(bytes.length, whole.read(buffer, 0, buffer.length));
        assertArrayEquals(bytes, Arrays.copyOf(buffer, bytes.length));
        // Once every byte has been read, the stream reports its end with -1.
        assertEquals(-1, whole.read());

        MessageInputStream parts = new MessageInputStream(message, StringValue.parser());
        assertEquals(4, parts.read(buffer, 0, 4));
        // After reading 4 bytes, available counts only what remains.
        assertEquals(bytes.length - 4, parts.available());
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        // drainTo continues from where read stopped and writes only the remaining bytes.
        assertEquals(bytes.length - 4, parts.drainTo(rest));
        assertArrayEquals(Arrays.copyOfRange(bytes, 4, bytes.length), rest.toByteArray());
        assertEquals(0, parts.available());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(bytes.length, new MessageInputStream(message, StringValue.parser()).drainTo(out));
        assertArrayEquals(bytes, out.toByteArray());
        MessageInputStream empty = new MessageInputStream(StringValue.getDefaultInstance(), StringValue.parser());
        // The default StringValue serializes to zero bytes, so even the first read gives -1.
        assertEquals(-1, empty.read(buffer, 0, 8));
    }
}
