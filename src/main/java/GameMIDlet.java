/*
 * Starts the game once: the first startApp builds the canvas, shows it and runs its loop on a new
 * thread, while destroyApp only clears the loop's running flag.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// 游戏入口: 创建画布并启动游戏循环
public final class GameMIDlet extends MIDlet {
    private GameUtil canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameUtil(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameUtil.running = false;
    }
}
