/*
 * Draws a modal overlay picked by the static state and acts on the frame's key: a purchase prompt
 * that calls SmsCharge, a link dialog that hands a URL to the platform, and score-server screens.
 * Zero means no overlay. The request states wait ten frames on a connecting screen, then call
 * ScoreServer, wrap its answer into text and lineLengths, and move to the ranking list or back to
 * backState. loadImages must run before any dialog is drawn, since the dialogs draw its images.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 覆盖层: 购买、下载、门户链接与积分查询对话框
public final class Ui {
    /** While positive the overlay owns the frame. */
    static int state;
    private static final int CHARGE = 1, DOWNLOAD = 2;
    private static Image[] images;

    private final MainGame game;
    int menuType, scrollOffset, backState, currentState, dialogTimer;
    boolean dialogVisible, totalScores;
    /** The server's answer; lineLengths[0] is its line count, then each line's length in text. */
    String text = "";
    int[] lineLengths = {0};

    private int chargeId;
    private String url, desc, label;
    private boolean exitAfter;
    private static final String[] ITEMS = {"", "开启完整版", "补充三颗炸弹", "开启第三战机", "开启第二战机",
        "第一战机无敌", "第二战机无敌", "第三战机无敌", "第一战机复活", "第二战机复活", "第三战机复活"};

    Ui(MainGame game) {
        this.game = game;
    }

    static void setState(int s) {
        state = s;
    }

    /** The Ui's images head the data stream: a count, then each PNG's length and bytes. */
    void loadImages(ImageBank bank) throws IOException {
        DataInputStream in = bank.getData();
        images = new Image[in.readByte()];
        for (int i = 0; i < images.length; i++) {
            byte[] png = new byte[in.readInt()];
            in.readFully(png);
            images[i] = Image.createImage(png, 0, png.length);
        }
    }

    void showCharge(int id, boolean a, boolean b) {
        chargeId = id;
        // Cleared so a new prompt starts without the failure message.
        dialogVisible = false;
        setState(CHARGE);
    }

    void showDownload(String url, String desc, String label, boolean exitAfter) {
        this.url = url;
        this.desc = desc;
        this.label = label;
        this.exitAfter = exitAfter;
        setState(DOWNLOAD);
    }

    static void drawTitle(Graphics g, String title, boolean arrows) {
        GameUtil.clearScreen(0);
        g.drawImage(images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.drawString(title, 120, 3, Graphics.TOP | Graphics.HCENTER);
        if (arrows) {
            g.fillTriangle(4, 11, 12, 4, 12, 18);
            g.fillTriangle(236, 11, 228, 4, 228, 18);
        }
    }

    /** 15 rows of 18 px show from y 23. Returns the rows still hidden below, or -1 when all fit. */
    static int drawScrollBar(Graphics g, int offset, int rows) {
        if (rows <= 15) {
            return -1;
        }
        g.setColor(0x404040);
        g.fillRect(234, 23, 4, 270);
        // With 30 rows the bar is 270 * 15 / 30 = 135 px. At offset 15 it starts at 23 + 135 * 15
        // / 15 = 158 and ends at 293, the bottom of the track, and 0 rows are left.
        int h = 270 * 15 / rows;
        g.setColor(0xffffff);
        g.fillRect(234, 23 + (270 - h) * offset / (rows - 15), 4, h);
        return rows - 15 - offset;
    }

    void paint(Graphics g) {
        // Noted before the handlers below can change state, so it names the screen drawn this
        // frame.
        currentState = state;
        switch (state) {
        case CHARGE:
            paintCharge(g);
            return;
        case DOWNLOAD:
            paintDownload(g);
            return;
        case 17413:
            if (menuType == 4) {
                // menuType picks which link fills the dialog. showDownload moves state to
                // DOWNLOAD, so later frames draw it as a plain link dialog.
                showDownload("http://portal.example/qqgame", "QQ游戏中心|更多好玩的游戏", "进入", false);
            } else {
                showDownload("http://portal.example/ucweb", "UCWeb|手机上网浏览器", "进入", false);
            }
            paintDownload(g);
            return;
        case 30465:
            game.drawScoreList(g);
            return;
        case 30466:
        case 30467:
        case 30468:
            paintRequest(g);
            return;
        case 30469:
            game.drawLevelScores(g);
            return;
        }
    }

    private void drawDialog(Graphics g, String title, String body) {
        drawTitle(g, title, false);
        g.drawImage(images[1], 10, 70, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        int y = 80;
        int start = 0;
        // i runs up to the length so the part after the last '|' is drawn too: "A|B?" makes two
        // lines, at y 80 and 98.
        for (int i = 0; i <= body.length(); i++) {
            if (i == body.length() || body.charAt(i) == '|') {
                g.drawString(body.substring(start, i), 120, y, Graphics.TOP | Graphics.HCENTER);
                y += 18;
                start = i + 1;
            }
        }
    }

    private void paintCharge(Graphics g) {
        drawDialog(g, "购买", "是否购买|" + ITEMS[chargeId] + "?");
        if (dialogVisible) {
            g.drawString("购买未成功", 120, 180, Graphics.TOP | Graphics.HCENTER);
            // The failure message stays for 20 frames, then control goes to selectLevel.
            if (--dialogTimer <= 0) {
                dialogVisible = false;
                game.selectLevel(chargeId);
            }
            return;
        }
        MainGame.drawLeftSoftkey("确定", 0xffffff);
        MainGame.drawRightSoftkey("返回", 0xffffff);
        switch (GameUtil.keyCode) {
        case -6:
        case -5:
        case 53:
            // On a confirm key, a successful charge closes the overlay and starts with chargeId,
            // while a failed one shows the message for 20 frames.
            if (SmsCharge.charge(chargeId)) {
                setState(0);
                game.startStage(chargeId);
            } else {
                dialogVisible = true;
                dialogTimer = 20;
            }
            return;
        case -7:
            // The back key leaves without charging.
            game.selectLevel(chargeId);
            return;
        }
    }

    private void paintDownload(Graphics g) {
        drawDialog(g, label, desc);
        MainGame.drawLeftSoftkey(label, 0xffffff);
        MainGame.drawRightSoftkey("返回", 0xffffff);
        switch (GameUtil.keyCode) {
        case -6:
        case -5:
        case 53:
            try {
                // A failed request is ignored, and the dialog still closes.
                GameUtil.midlet.platformRequest(url);
            } catch (Exception e) {
            }
            // fall through: both keys then leave the dialog
        case -7:
            // With exitAfter set, the game saves and quits instead of closing the overlay.
            if (exitAfter) {
                GameUtil.exit();
            } else {
                setState(0);
            }
            return;
        }
    }

    /** Shows "connecting" for a while, then asks the score server and shows its answer. */
    private void paintRequest(Graphics g) {
        drawTitle(g, "游戏积分", false);
        g.setColor(0xffffff);
        g.drawString("正在连接服务器...", 120, 150, Graphics.TOP | Graphics.HCENTER);
        // dialogTimer counts 1 to 9 without asking, so the request goes out on the tenth frame and
        // the timer restarts at 0.
        if (++dialogTimer < 10) {
            return;
        }
        dialogTimer = 0;
        String answer;
        if (state == 30466) {
            if (totalScores) {
                // The total upload sends four ints read from the records.
                answer = ScoreServer.upload(ScoreServer.TOTAL, new int[] {GameUtil.getValue(2116, 6),
                    GameUtil.getValue(2116, 13), GameUtil.getValue(2116, 20), GameUtil.getValue(2020, 0)});
            } else {
                answer = ScoreServer.upload(GameState.stage, new int[] {MainGame.score});
            }
            setState(backState);
        } else {
            // 30467 steps one page on and the other state one back, never below 1: from 0 a step
            // back gives max(1, -1) = 1, and the server is asked for page index 0.
            ScoreSettings.selected = Math.max(1, ScoreSettings.selected + (state == 30467 ? 1 : -1));
            answer = ScoreServer.ranking(ScoreSettings.selected - 1);
            setState(30465);
        }
        // Lines are joined into one string and cut apart again by lineLengths: lines "ab" and
        // "cde" give text "abcde" and lineLengths {2, 2, 3}.
        Vector lines = TextPager.wrap(answer, 196);
        lineLengths = new int[lines.size() + 1];
        lineLengths[0] = lines.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            sb.append(line);
            lineLengths[i + 1] = line.length();
        }
        text = sb.toString();
    }
}
