package printing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Stand-in (ESC/POS library): turns receipt markup into ESC/POS bytes. Each line is laid out in
 * charsPerLine columns: [L] text starts at the left, [R] text ends at the right, [C] text is
 * centred; a line with <b> is printed bold; <img> holds a Base64 picture printed as a raster
 * image. The job ends with a paper feed and a cut.
 */
public final class EscPosEncoder {
    static final Charset CHARSET = Charset.forName("windows-1252");

    private EscPosEncoder() {
    }

    public static byte[] encode(String markup, int charsPerLine) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B); out.write('@');               // initialise
        out.write(0x1B); out.write('t'); out.write(16); // code page WPC1252
        for (String line : markup.split("\n", -1)) {
            int img = line.indexOf("<img>");
            if (img >= 0) {
                int end = line.indexOf("</img>", img);
                writeImage(out, line.substring(img + 5, end < 0 ? line.length() : end), charsPerLine);
                continue;
            }
            boolean bold = line.contains("<b>");
            String text = layout(line.replace("<b>", "").replace("</b>", ""), charsPerLine);
            if (bold) { out.write(0x1B); out.write('E'); out.write(1); }
            byte[] bytes = text.getBytes(CHARSET);
            out.write(bytes, 0, bytes.length);
            if (bold) { out.write(0x1B); out.write('E'); out.write(0); }
            out.write('\n');
        }
        out.write(0x1B); out.write('d'); out.write(3);  // feed 3 lines
        out.write(0x1D); out.write('V'); out.write(1);  // partial cut
        return out.toByteArray();
    }

    /**
     * Lays one markup line out in a row of width characters; text longer than the row is kept
     * whole.
     */
    static String layout(String line, int width) {
        char[] row = new char[width];
        java.util.Arrays.fill(row, ' ');
        StringBuilder overflow = new StringBuilder();
        char align = 'L';
        int i = 0;
        String[] parts = line.split("(?=\\[[LCR]\\])");
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (part.length() >= 3 && part.charAt(0) == '[' && part.charAt(2) == ']') {
                align = part.charAt(1);
                part = part.substring(3);
            }
            int start = align == 'L' ? i : align == 'R' ? width - part.length() : (width - part.length()) / 2;
            if (start < i) start = i;
            if (start + part.length() > width) {
                overflow.append(part);
                continue;
            }
            part.getChars(0, part.length(), row, start);
            i = start + part.length();
        }
        result.append(new String(row).replaceAll("\\s+$", ""));
        if (overflow.length() > 0) {
            if (result.length() > 0) result.append(' ');
            result.append(overflow);
        }
        return result.toString();
    }

    static void writeImage(ByteArrayOutputStream out, String base64, int charsPerLine) {
        Bitmap bitmap;
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return;
        int maxWidth = charsPerLine >= 48 ? 576 : 384;
        if (bitmap.getWidth() > maxWidth) {
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight(), bytesPerRow = (w + 7) / 8;
        out.write(0x1B); out.write('a'); out.write(1);  // centre
        out.write(0x1D); out.write('v'); out.write('0'); out.write(0);
        out.write(bytesPerRow & 0xFF); out.write(bytesPerRow >> 8);
        out.write(h & 0xFF); out.write(h >> 8);
        for (int y = 0; y < h; y++) {
            for (int bx = 0; bx < bytesPerRow; bx++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = bx * 8 + bit;
                    if (x < w) {
                        int c = bitmap.getPixel(x, y);
                        int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                        if (Color.alpha(c) > 127 && luminance < 128) b |= 0x80 >> bit;
                    }
                }
                out.write(b);
            }
        }
        out.write('\n');
        out.write(0x1B); out.write('a'); out.write(0);  // back to left
    }
}
