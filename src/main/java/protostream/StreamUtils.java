package protostream;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Copies what is left of the input to the output and returns the number of bytes copied.
     */
    static long copy(InputStream from, OutputStream to) throws IOException {
        return ByteStreams.copy(from, to);
    }
}
