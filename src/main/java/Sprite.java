/*
 * Loads /n.mid into a player that loops forever (loop count -1). start sets the volume when the
 * player offers a VolumeControl, and start and stop swallow any exception, including one from a
 * null player.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// 一段背景音乐 /<n>.mid; 没有声音设备或音轨时保持静音
final class Sprite {
    Player player;

    Sprite(int n) {
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/" + n + ".mid"), "audio/midi");
            player.setLoopCount(-1);
        } catch (Exception e) {
            player = null;
        }
    }

    void start(int level) {
        try {
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(level);
            }
            player.start();
        } catch (Exception e) {
        }
    }

    void stop() {
        try {
            player.stop();
        } catch (Exception e) {
        }
    }
}
