import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Brings up MicroEmulator's 240x320 device without a window, once per JVM, and plays the game a
 * frame at a time the way GameUtil.run does. It records what the game hands to the host.
 */
final class Host {
    static final int NO_KEY = GameUtil.NO_KEY;
    static final List<String> requests = new ArrayList<String>();
    static boolean destroyed;
    static Image screen;
    static Graphics g;
    private static boolean up;

    static GameUtil start() throws Exception {
        if (!up) {
            EmulatorContext context = new EmulatorContext() {
                final DisplayComponent display = new NoUiDisplayComponent();
                final InputMethod input = new J2SEInputMethod();
                final DeviceDisplay device = new J2SEDeviceDisplay(this);
                final FontManager fonts = new J2SEFontManager();
                public DisplayComponent getDisplayComponent() { return display; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return device; }
                public FontManager getDeviceFontManager() { return fonts; }
                public java.io.InputStream getResourceAsStream(String name) { return Host.class.getResourceAsStream(name); }
                public boolean platformRequest(String url) { requests.add(url); return false; }
            };
            Common emulator = new Common(context);
            emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320")),
                    null, J2SEDevice.class);
            MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Host.class.getClassLoader(),
                    new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
                        if (method.getName().equals("notifyDestroyed")) {
                            destroyed = true;
                            return null;
                        }
                        return method.invoke(emulator, args);
                    }));
            up = true;
        }
        try {
            RecordStore.deleteRecordStore("records");
        } catch (RecordStoreNotFoundException e) {
            // a new game has no records yet
        }
        SmsCharge.paid = false;
        Ui.setState(0);
        GameState.selectedPlane = 0;
        GameUtil.volume = 0;
        GameUtil.resetKeys();
        requests.clear();
        destroyed = false;
        screen = Image.createImage(240, 320);
        g = screen.getGraphics();
        GameUtil gu = new GameUtil(new GameMIDlet());
        gu.init();
        return gu;
    }

    /** One pass of GameUtil.run's loop with key pressed during it (NO_KEY for none). */
    static void frame(GameUtil gu, int key) {
        if (key != NO_KEY) {
            gu.keyPressed(key);
        }
        gu.game.changeScene();
        gu.paint(g);
        GameUtil.keyCode = NO_KEY;
        gu.keyReleased(key);
    }

    static void frames(GameUtil gu, int n) {
        for (int i = 0; i < n; i++) {
            frame(gu, NO_KEY);
        }
    }

    /** Keys pressed one frame each. */
    static void keys(GameUtil gu, int... keys) {
        for (int k : keys) {
            frame(gu, k);
        }
    }

    static void go(GameUtil gu, int scene) {
        MainGame.requestScene(scene);
        frame(gu, NO_KEY);
    }

    /** Buys the full version from the trial menu with the billing stand-in answering paid once. */
    static void buyFullVersion(GameUtil gu) throws Exception {
        SmsCharge.paid = true;
        go(gu, 25);
        keys(gu, -2, -5, -5, NO_KEY);
        SmsCharge.paid = false;
    }

    /** Confirms the trial notice, which opens the intro, as the menus do. */
    static void intro(GameUtil gu) throws Exception {
        go(gu, 32);
        keys(gu, -5, NO_KEY);
    }

    /** From the intro, skip the story and fly plane 0 into scene 16. */
    static StageScene play(GameUtil gu) throws Exception {
        intro(gu);
        keys(gu, -7, -5, NO_KEY, NO_KEY);
        return world(gu);
    }

    static int scene() throws Exception {
        return (Integer) get(MainGame.class, null, "currentScene");
    }

    static StageScene world(GameUtil gu) throws Exception {
        return (StageScene) get(MainGame.class, gu.game, "gameWorld");
    }

    /** A private field of the game's own classes. */
    static Object get(Class<?> c, Object target, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The colour drawn at x, y in the last frame. */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
