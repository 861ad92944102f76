/*
 * Runs the game loop and keeps the helpers the scenes share: the saved record bytes, drawing
 * through the current Graphics, a degree sine table, random numbers and music. run loads the game,
 * then each pass steps the scene, repaints and waits for that paint, clears the pressed key and
 * sleeps out the rest of about 66 ms. paint stores its Graphics in a static field before the game
 * draws, so the drawing helpers depend on a paint in progress. All records sit in one byte array
 * that loadRecords fills from record 1 of one store and save writes back.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// 游戏画布与工具: 主循环、按键、存档、绘图、数学、音乐
public final class GameUtil extends Canvas implements Runnable {
    /** keyCode and heldKey hold this while no key is pressed. */
    static final int NO_KEY = 268435455;
    /**
     * keyCode holds a press for one pass of the loop only, while heldKey keeps it until the key is
     * released.
     */
    static int keyCode = NO_KEY, heldKey = NO_KEY, keyMask;
    static Graphics graphics;
    static int volume;
    static MIDlet midlet;

    MainGame game;
    static volatile boolean running;

    private static final String STORE = "records";
    private static byte[] records = new byte[2220];
    private static short[] sine;
    private static final Random random = new Random();
    static Sprite current;

    GameUtil(MIDlet m) {
        midlet = m;
        setFullScreenMode(true);
    }

    /** Loads the game and asks for the sound prompt, scene 7. */
    void init() throws IOException {
        game = new MainGame(this);
        game.initGame();
        game.initScreens();
        MainGame.requestScene(7);
    }

    public void run() {
        running = true;
        try {
            init();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        while (running) {
            long start = System.currentTimeMillis();
            game.changeScene();
            repaint();
            // serviceRepaints waits for paint, so the scene sees this frame's keyCode both while
            // stepping and while drawing, before the next line clears it.
            serviceRepaints();
            keyCode = NO_KEY;
            // A pass that took 50 ms sleeps 16 ms, and one that took 80 ms still sleeps 1 ms so
            // other threads get a turn.
            long rest = 66 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        if (game != null) {
            graphics = g;
            game.paint(g);
        }
    }

    protected void keyPressed(int key) {
        keyCode = key;
        heldKey = key;
    }

    protected void keyReleased(int key) {
        heldKey = NO_KEY;
    }

    static void resetKeys() {
        keyCode = NO_KEY;
        heldKey = NO_KEY;
    }

    // ========== 存档: one byte array in one record store, ints at base + 4 * index ==========
    static int getValue(int base, int index) {
        int o = base + 4 * index;
        // The int is read big-endian. Each byte is masked with 0xff so a negative byte does not
        // spread its sign: bytes 0, 0, 4, 210 give 1234.
        return (records[o] & 0xff) << 24 | (records[o + 1] & 0xff) << 16 | (records[o + 2] & 0xff) << 8 | records[o + 3] & 0xff;
    }

    static int readValue(int base, int index) {
        return getValue(base, index);
    }

    static int keyState(int base, int index) {
        return getValue(base, index);
    }

    static void setValue(int value, int base, int index) {
        int o = base + 4 * index;
        records[o] = (byte) (value >> 24);
        records[o + 1] = (byte) (value >> 16);
        records[o + 2] = (byte) (value >> 8);
        records[o + 3] = (byte) value;
    }

    static int readRecord(int offset) {
        // The byte comes back signed, so a stored 200 reads as -56.
        return records[offset];
    }

    static void writeRecord(byte value, int offset) {
        records[offset] = value;
    }

    static void save() {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            // The first save adds the record, which takes id 1 in a new store; every later save
            // overwrites id 1.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(records, 0, records.length);
            } else {
                rs.setRecord(1, records, 0, records.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the records (zeros when there are none) and the stored bests into scoreBuffer. */
    static void loadRecords() {
        // A fresh array, so when the store is empty the values read are zeros rather than what was
        // in memory.
        records = new byte[records.length];
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() > 0) {
                rs.getRecord(1, records, 0);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These 26 ints from offset 2116 fill bytes 2116 to 2219, the end of the 2220-byte array.
        for (int i = 0; i <= 25; i++) {
            MainGame.scoreBuffer[i] = getValue(2116, i);
        }
    }

    static void exit() {
        save();
        running = false;
        midlet.notifyDestroyed();
    }

    // ========== 绘图 ==========
    static void clearScreen(int color) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }

    /** Draws the w x h part of img at srcX, srcY to x, y through the clip. */
    static void drawRegion(Image img, int x, int y, int srcX, int srcY, int w, int h) {
        graphics.setClip(x, y, w, h);
        // The image is shifted so its point srcX, srcY lands on x, y, and the clip set above trims
        // it to w x h; the clip is then reset to the whole 240 x 320 screen.
        graphics.drawImage(img, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 240, 320);
    }

    // ========== 数学: fixed point 1024 = 1.0, angles in degrees ==========
    static void loadResources(DataInputStream in) throws IOException {
        sine = new short[360];
        // One short per degree, so the stream must already stand at this table.
        for (int i = 0; i < 360; i++) {
            sine[i] = in.readShort();
        }
    }

    static int sinFixed(int angle) {
        return sine[normalizeAngle(angle)];
    }

    static int cosFixed(int angle) {
        return sine[normalizeAngle(angle + 90)];
    }

    static int normalizeAngle(int angle) {
        // Java's % keeps the sign, so -90 stays -90 after the remainder and the next line turns it
        // into 270.
        angle %= 360;
        return angle < 0 ? angle + 360 : angle;
    }

    /** The whole degree whose (cos, sin) points most nearly along (dx, dy), y down. */
    static int vectorAngle(int dx, int dy) {
        int best = 0;
        long bestDot = Long.MIN_VALUE;
        // Tries all 360 degrees and keeps the largest dot product. The strict > keeps the lower
        // angle on a tie, so (0, 0) gives 0. For (0, 50) the dot is 50 sin a, which is largest at
        // 90.
        for (int a = 0; a < 360; a++) {
            long dot = (long) dx * cosFixed(a) + (long) dy * sinFixed(a);
            if (dot > bestDot) {
                bestDot = dot;
                best = a;
            }
        }
        return best;
    }

    static int randomInRange(int low, int high) {
        // Both ends are included: randomInRange(3, 5) gives 3, 4 or 5.
        return low + random.nextInt(high - low + 1);
    }

    static int nextIndex(int index, int count, boolean wrap) {
        // With count 3, index 2 goes to 0 when wrapping and stays 2 otherwise.
        return ++index < count ? index : wrap ? 0 : count - 1;
    }

    static int prevIndex(int index, int count, boolean wrap) {
        return --index >= 0 ? index : wrap ? count - 1 : 0;
    }

    // ========== 音乐 ==========
    /** Stops the current track and loops s at volume; at volume 0 nothing plays. */
    static void play(Sprite s) {
        stopMusic();
        // current is set even at volume 0, so the next play or stopMusic still stops this track.
        current = s;
        if (volume > 0) {
            s.start(volume);
        }
    }

    static void stopMusic() {
        if (current != null) {
            current.stop();
        }
    }
}
