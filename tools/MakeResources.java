// Writes the game's resources into the folder given as the first argument (src/main/resources):
// blank one-colour placeholder art (p0..p69.png, b0..b15.png), silent music (0..6.mid) and
// r.dat, the data file read by MainGame.initGame in this order: the Ui's images, GameUtil's sine
// table, the tables of Actor.loadData, the help text.
// Run: java tools/MakeResources.java src/main/resources
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import javax.imageio.ImageIO;

public class MakeResources {
    static File dir;

    // {width, height, colour} of p0..p69
    static final int[][] P = {
        {30, 30, 0x3060ff}, {30, 30, 0x30c0c0}, {30, 30, 0x9040e0}, {6, 14, 0xffff40}, {20, 30, 0xffffff},
        {48, 48, 0x40ffff}, {28, 28, 0xe03030}, {28, 28, 0xa02020}, {28, 28, 0xe06020}, {60, 40, 0x906030},
        {120, 70, 0xc030c0}, {8, 8, 0xff9900}, {14, 14, 0xff60a0}, {16, 16, 0x30e030}, {16, 16, 0x808080},
        {16, 16, 0x808080}, {16, 16, 0x808080}, {16, 16, 0x808080}, {16, 16, 0x808080}, {16, 16, 0x808080},
        {16, 16, 0x808080}, {16, 16, 0x808080}, {16, 16, 0x808080}, {16, 16, 0x808080}, {16, 16, 0x808080},
        {16, 16, 0x808080}, {16, 16, 0x808080}, {16, 16, 0x808080}, {16, 16, 0x808080}, {16, 16, 0x808080},
        {16, 16, 0x505050}, {60, 30, 0x8090a0}, {80, 24, 0x7080a0}, {88, 30, 0xffffa0}, {176, 40, 0xff8040},
        {435, 81, 0xff5020}, {720, 40, 0x203060}, {60, 60, 0x4070ff}, {160, 30, 0x2040a0}, {20, 20, 0x3060ff},
        {20, 20, 0x30c0c0}, {20, 20, 0x9040e0}, {20, 10, 0xffffff}, {200, 40, 0xffffc0}, {20, 20, 0x404040},
        {50, 13, 0xffd000}, {16, 16, 0x40ff40}, {10, 4, 0x40a0ff}, {10, 6, 0x4060ff}, {30, 12, 0xa0a0a0},
        {30, 12, 0xa0a0a0}, {120, 24, 0x304080}, {100, 11, 0xffffff}, {140, 14, 0xffe080}, {200, 100, 0x203080},
        {220, 15, 0x6080c0}, {220, 15, 0x6080c0}, {220, 15, 0x6080c0}, {220, 15, 0x6080c0}, {120, 160, 0x304060},
        {60, 95, 0x202840}, {16, 16, 0x808080}, {16, 16, 0x808080}, {60, 12, 0xffff80}, {16, 16, 0xffc040},
        {20, 20, 0xffa040}, {20, 20, 0xffb040}, {20, 20, 0xffc040}, {20, 20, 0xffd040}, {20, 20, 0xffe040},
    };
    // {width, height, colour} of b0..b15; 7..11 are the stage backgrounds, each high enough that its two
    // copies, stepped by StageScene.render's wrap rules from GameState's start positions, leave no gap
    static final int[][] B = {
        {200, 120, 0x305080}, {240, 320, 0x101830}, {240, 310, 0x506070}, {200, 100, 0x602020},
        {240, 60, 0x2050a0}, {240, 60, 0x208080}, {240, 60, 0x602090}, {240, 519, 0x103020},
        {240, 705, 0x102040}, {240, 414, 0x302010}, {240, 615, 0x201030}, {240, 444, 0x202020},
        {240, 320, 0x101020}, {200, 100, 0x206030}, {40, 40, 0x4070ff}, {240, 320, 0x182848},
    };

    public static void main(String[] args) throws IOException {
        dir = new File(args[0]);
        dir.mkdirs();
        for (int i = 0; i < P.length; i++) write("p" + i + ".png", png(P[i]));
        for (int i = 0; i < B.length; i++) write("b" + i + ".png", png(B[i]));
        // one empty bar of 4 beats at 480 ticks a beat, then the end of the track
        byte[] mid = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 1, (byte) 0xe0,
                      'M', 'T', 'r', 'k', 0, 0, 0, 5, (byte) 0x8f, 0, (byte) 0xff, 0x2f, 0};
        for (int n = 0; n <= 6; n++) write(n + ".mid", mid);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Ui images: 0 title bar, 1 dialog frame
        byte[][] ui = {png(new int[] {240, 22, 0x203c78}), png(new int[] {220, 140, 0x14285a})};
        out.writeByte(ui.length);
        for (byte[] b : ui) { out.writeInt(b.length); out.write(b); }
        // sine table, 1024 = 1.0, one entry a degree
        for (int a = 0; a < 360; a++) out.writeShort((int) Math.round(Math.sin(Math.toRadians(a)) * 1024));
        actorTables(out);
        out.writeUTF(read("help.txt"));
        write("r.dat", bytes.toByteArray());
    }

    // Each of the 185 frames is one part: the whole of one sprite image, centred on the actor,
    // with hit and damage boxes the size of that image (16 x 16 for the player's planes).
    static void actorTables(DataOutputStream out) throws IOException {
        out.writeByte(P.length);
        for (int i = 0; i < P.length; i++) out.writeByte(1);
        out.writeShort(P.length);
        for (int k = 0; k < 4; k++)
            for (int[] p : P) out.writeByte(k < 2 ? 0 : Math.min(p[k - 2], 255));
        int frames = 185;
        int[] sprite = new int[frames];
        for (int f = 0; f < frames; f++) sprite[f] = spriteOf(f);
        out.writeShort(frames);
        for (int f = 0; f < frames; f++) out.writeByte(1);
        out.write(new byte[frames * 2]);
        for (int box = 0; box < 2; box++) {
            for (int k = 0; k < 4; k++) {
                for (int f = 0; f < frames; f++) {
                    boolean plane = sprite[f] <= 2;
                    int w = plane ? 16 : P[sprite[f]][0], h = plane ? 16 : P[sprite[f]][1];
                    out.writeByte(new int[] {-w / 2, -h / 2, w, h}[k]);
                }
            }
        }
        out.writeShort(frames);
        for (int f = 0; f < frames; f++) out.writeByte(sprite[f]);
        out.write(new byte[frames]);
        for (int f = 0; f < frames; f++) out.writeByte(-P[sprite[f]][0] / 2);
        for (int f = 0; f < frames; f++) out.writeByte(-P[sprite[f]][1] / 2);
        out.write(new byte[frames]);
    }

    static int spriteOf(int f) {
        if (f >= 103 && f <= 106) return 0;
        if (f >= 118 && f <= 123) return 1;
        if (f >= 130 && f <= 133) return 2;
        if (f == 28 || f >= 107 && f <= 141) return 3;
        if (f == 64 || f == 77 || f == 99 || f == 100) return 4;
        if (f >= 142 && f <= 168) return 5;
        if (f >= 93 && f <= 96) return 9;
        if (f <= 21 || f == 101 || f == 102) return 10;
        if (f == 24) return 12;
        if (f >= 22 && f <= 27) return 11;
        if (f >= 177) return 13;
        return 6 + f % 3;
    }

    static byte[] png(int[] spec) throws IOException {
        BufferedImage img = new BufferedImage(spec[0], spec[1], BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(spec[2]));
        g.fillRect(0, 0, spec[0], spec[1]);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    static String read(String name) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(new File("tools", name).toPath()), "UTF-8");
    }

    static void write(String name, byte[] b) throws IOException {
        try (FileOutputStream f = new FileOutputStream(new File(dir, name))) { f.write(b); }
    }
}
