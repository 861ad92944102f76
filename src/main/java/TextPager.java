/*
 * Reads one UTF string from the stream and wraps it into lines no wider than 220 pixels for
 * getLine; Ui calls wrap with its own width.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;

// 帮助文本: 按屏幕宽度分行
final class TextPager {
    int lineCount;
    private final Vector lines;

    TextPager(DataInputStream in) throws IOException {
        lines = wrap(in.readUTF(), 220);
        lineCount = lines.size();
    }

    String getLine(int i) {
        return (String) lines.elementAt(i);
    }

    /** Splits text at '\n' and wherever a line would grow wider than width in the default font. */
    static Vector wrap(String text, int width) {
        Font font = Font.getDefaultFont();
        Vector out = new Vector();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                out.addElement(text.substring(start, i));
                start = i + 1;
            } else if (font.substringWidth(text, start, i - start + 1) > width) {
                out.addElement(text.substring(start, i));
                start = i;
            }
        }
        // Text left after the last break is kept, while text ending in '\n' adds no empty last
        // line.
        if (start < text.length()) {
            out.addElement(text.substring(start));
        }
        return out;
    }
}
