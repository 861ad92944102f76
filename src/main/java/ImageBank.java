import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

// 图片资源包: /<prefix><i>.png 与数据文件 /<prefix>.dat
final class ImageBank {
    private final char prefix;
    private final Image[] images;
    private DataInputStream data;

    /** The third argument is passed by every caller; what it was for cannot be read from them. */
    ImageBank(char prefix, int count, int unused) {
        this.prefix = prefix;
        images = new Image[count];
    }

    void load() throws IOException {
        for (int i = 0; i < images.length; i++) {
            images[i] = Image.createImage(getClass().getResourceAsStream("/" + prefix + i + ".png"));
        }
        if (data != null) {
            data.close();
            data = null;
        }
    }

    Image get(int i) {
        return images[i];
    }

    /** The same stream on every call, so each reader takes the next section. */
    DataInputStream getData() {
        if (data == null) {
            data = new DataInputStream(getClass().getResourceAsStream("/" + prefix + ".dat"));
        }
        return data;
    }
}
