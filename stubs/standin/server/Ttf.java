// Stand-in for the programs' servers: writes a minimal TrueType font when the machine has none to copy.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A minimal TrueType font (the ten tables a font needs): two glyphs, a hollow box as .notdef and
 * the space, which the character map maps U+0020 to; the family name is the given one.
 */
final class Ttf {
    private static final int UNITS = 1000;
    private static final int ASCENT = 800;
    private static final int DESCENT = 200;

    private Ttf() {
    }

    static byte[] minimal(String family) {
        try {
            String name = family.isEmpty() ? "Font" : family;
            byte[] box = boxGlyph();
            Map<String, byte[]> tables = new LinkedHashMap<>();
            // Tables in tag order (upper case before lower case), as the directory lists them.
            tables.put("OS/2", os2());
            tables.put("cmap", cmap());
            tables.put("glyf", box);
            tables.put("head", head());
            tables.put("hhea", hhea());
            tables.put("hmtx", shorts(600, 50, 250, 0));
            tables.put("loca", shorts(0, box.length / 2, box.length / 2));
            tables.put("maxp", maxp());
            tables.put("name", names(name));
            tables.put("post", post());
            return assemble(tables);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] assemble(Map<String, byte[]> tables) throws IOException {
        int count = tables.size();
        int power = Integer.highestOneBit(count);
        ByteArrayOutputStream directory = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(directory);
        d.writeInt(0x00010000);
        d.writeShort(count);
        d.writeShort(power * 16);
        d.writeShort(Integer.numberOfTrailingZeros(power));
        d.writeShort(count * 16 - power * 16);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int offset = 12 + 16 * count;
        int headOffset = 0;
        for (Map.Entry<String, byte[]> table : tables.entrySet()) {
            byte[] data = table.getValue();
            d.write(table.getKey().getBytes(StandardCharsets.US_ASCII));
            d.writeInt(checksum(data));
            d.writeInt(offset + body.size());
            d.writeInt(data.length);
            if ("head".equals(table.getKey())) {
                headOffset = offset + body.size();
            }
            body.write(data);
            while (body.size() % 4 != 0) {
                body.write(0);
            }
        }
        directory.write(body.toByteArray());
        byte[] font = directory.toByteArray();
        // head.checkSumAdjustment makes the whole file sum to the fixed value.
        ByteBuffer.wrap(font).putInt(headOffset + 8, (int) (0xB1B0AFBAL - (checksum(font) & 0xFFFFFFFFL)));
        return font;
    }

    private static int checksum(byte[] data) {
        long sum = 0;
        for (int i = 0; i < data.length; i += 4) {
            long word = 0;
            for (int j = 0; j < 4; j++) {
                word = (word << 8) | (i + j < data.length ? data[i + j] & 0xFF : 0);
            }
            sum += word;
        }
        return (int) sum;
    }

    private static byte[] shorts(int... values) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        for (int v : values) {
            d.writeShort(v);
        }
        return out.toByteArray();
    }

    /** Glyph 0: an outer and an inner rectangle; glyph 1 (the space) has no outline. */
    private static byte[] boxGlyph() throws IOException {
        int[][] points = {{50, 0}, {50, 700}, {550, 700}, {550, 0}, {100, 50}, {500, 50}, {500, 650}, {100, 650}};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeShort(2);
        d.writeShort(50);
        d.writeShort(0);
        d.writeShort(550);
        d.writeShort(700);
        d.writeShort(3);
        d.writeShort(7);
        d.writeShort(0);
        for (int i = 0; i < points.length; i++) {
            d.writeByte(1);  // on the curve, coordinates as 16-bit deltas
        }
        for (int axis = 0; axis < 2; axis++) {
            int last = 0;
            for (int[] p : points) {
                d.writeShort(p[axis] - last);
                last = p[axis];
            }
        }
        while (out.size() % 4 != 0) {
            out.write(0);
        }
        return out.toByteArray();
    }

    private static byte[] head() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(0x00010000);
        d.writeInt(0x00010000);
        d.writeInt(0);  // checkSumAdjustment, set once the file is whole
        d.writeInt(0x5F0F3CF5);
        d.writeShort(0x000B);
        d.writeShort(UNITS);
        d.writeLong(0);
        d.writeLong(0);
        d.writeShort(50);
        d.writeShort(0);
        d.writeShort(550);
        d.writeShort(700);
        d.writeShort(0);
        d.writeShort(8);
        d.writeShort(2);
        d.writeShort(0);  // short loca offsets
        d.writeShort(0);
        return out.toByteArray();
    }

    private static byte[] hhea() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(0x00010000);
        d.writeShort(ASCENT);
        d.writeShort(-DESCENT);
        d.writeShort(0);
        d.writeShort(600);
        d.writeShort(50);
        d.writeShort(50);
        d.writeShort(550);
        d.writeShort(1);
        d.writeShort(0);
        d.writeShort(0);
        for (int i = 0; i < 4; i++) {
            d.writeShort(0);
        }
        d.writeShort(0);
        d.writeShort(2);
        return out.toByteArray();
    }

    private static byte[] maxp() throws IOException {
        return shorts(1, 0, 2, 8, 2, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /** Format 4 map for Windows Unicode: U+0020 to glyph 1, the rest to glyph 0. */
    private static byte[] cmap() throws IOException {
        byte[] sub = shorts(4, 32, 0, 4, 4, 1, 0, 0x20, 0xFFFF, 0, 0x20, 0xFFFF, 1 - 0x20, 1, 0, 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeShort(0);
        d.writeShort(1);
        d.writeShort(3);
        d.writeShort(1);
        d.writeInt(12);
        d.write(sub);
        return out.toByteArray();
    }

    private static byte[] names(String family) throws IOException {
        String postScript = family.replaceAll("[^A-Za-z0-9]", "");
        String[] values = {family, "Regular", family + " Regular", family + " Regular",
                (postScript.isEmpty() ? "Font" : postScript) + "-Regular"};
        int[] ids = {1, 2, 3, 4, 6};
        ByteArrayOutputStream strings = new ByteArrayOutputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeShort(0);
        d.writeShort(ids.length);
        d.writeShort(6 + 12 * ids.length);
        for (int i = 0; i < ids.length; i++) {
            byte[] text = values[i].getBytes(StandardCharsets.UTF_16BE);
            d.writeShort(3);
            d.writeShort(1);
            d.writeShort(0x0409);
            d.writeShort(ids[i]);
            d.writeShort(text.length);
            d.writeShort(strings.size());
            strings.write(text);
        }
        out.write(strings.toByteArray());
        return out.toByteArray();
    }

    private static byte[] post() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(0x00030000);
        d.writeInt(0);
        d.writeShort(-100);
        d.writeShort(50);
        for (int i = 0; i < 5; i++) {
            d.writeInt(0);
        }
        return out.toByteArray();
    }

    private static byte[] os2() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(shorts(3, 600, 400, 5, 0, 650, 600, 0, 75, 650, 600, 0, 350, 50, 300, 0));
        d.write(new byte[10]);  // PANOSE
        d.writeInt(1);  // Basic Latin
        d.writeInt(0);
        d.writeInt(0);
        d.writeInt(0);
        d.write("NONE".getBytes(StandardCharsets.US_ASCII));
        d.write(shorts(0x40, 0x20, 0x20, ASCENT, -DESCENT, 0, ASCENT, DESCENT));
        d.writeInt(1);  // Latin 1
        d.writeInt(0);
        d.write(shorts(500, 700, 0, 0x20, 0));
        return out.toByteArray();
    }
}
