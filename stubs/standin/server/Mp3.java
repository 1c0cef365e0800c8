// Stand-in for the programs' servers: writes the silent MP3 ringtones it serves.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * An MPEG-1 Layer III stream of silence (44.1 kHz mono at 32 kbit/s: frames of 1152 samples whose
 * side information and main data are all zero) behind an ID3v2.3 tag with the title and artist.
 */
final class Mp3 {
    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLES_PER_FRAME = 1152;
    private static final int BIT_RATE = 32000;
    /** Sync word, MPEG-1, Layer III, no CRC; 32 kbit/s, 44.1 kHz, no padding; mono. */
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, 0x10, (byte) 0xC0};

    private Mp3() {
    }

    static byte[] silence(long durationMs, String title, String artist) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeTag(out, title, artist);
            int frameLength = 144 * BIT_RATE / SAMPLE_RATE;
            long frames = Math.max(1, (durationMs * SAMPLE_RATE / 1000 + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME);
            byte[] frame = new byte[frameLength];
            System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeTag(ByteArrayOutputStream out, String title, String artist) throws IOException {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        textFrame(frames, "TIT2", title);
        textFrame(frames, "TPE1", artist);
        int size = frames.size();
        out.write("ID3".getBytes(StandardCharsets.US_ASCII));
        out.write(new byte[]{3, 0, 0});
        // The tag size is "synchsafe": seven bits a byte.
        out.write(new byte[]{(byte) ((size >> 21) & 0x7F), (byte) ((size >> 14) & 0x7F),
                (byte) ((size >> 7) & 0x7F), (byte) (size & 0x7F)});
        frames.writeTo(out);
    }

    /** A text frame in UTF-16 with a byte order mark; nothing for an empty text. */
    private static void textFrame(ByteArrayOutputStream out, String id, String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        byte[] value = text.getBytes(StandardCharsets.UTF_16LE);
        DataOutputStream d = new DataOutputStream(out);
        d.write(id.getBytes(StandardCharsets.US_ASCII));
        d.writeInt(1 + 2 + value.length);
        d.writeShort(0);
        d.writeByte(1);
        d.writeByte(0xFF);
        d.writeByte(0xFE);
        d.write(value);
    }
}
