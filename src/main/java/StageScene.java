/*
 * Runs one scrolling stage on a fixed pool of 100 Actor slots. Per-stage tables list which actor
 * to activate on which frame; updateFrame spawns the matching rows, updates every slot and
 * resolves overlaps between damage boxes and hit boxes. render draws the background layers, the
 * actors and the HUD. The frame counter that drives spawning, blinking and the shield timeout is
 * advanced only in render and zeroed in reset, so a stage starts with reset and then alternates
 * updateFrame and render each frame. Slot 0 is the player, and the game-wide values read and
 * written here (lives, bombs, power, gauge, scroll offsets, shield state, score) live in static
 * fields of GameState and MainGame.
 */
import javax.microedition.lcdui.Graphics;

// 关卡场景：波次调度、绘制与碰撞处理
public final class StageScene {

    // ========== 字段 ==========
    MainGame  game;
    /**
     * Fixed pool of 100 actors created once in the constructor and reused. Activation switches a
     * slot on instead of allocating, and index order also decides draw order and the order in
     * which collision pairs are visited.
     */
    Actor[]   sprites;
    /**
     * Alias of sprites[0]. reset activates it with kind 4096, 4097 or 4098, which all mask to
     * family 4096 in the collision code.
     */
    Actor     player;
    /**
     * Image bank read by render for the second scroll layer and every HUD image. Nothing in this
     * class assigns it, so it has to be set before the first render call.
     */
    ImageBank images;
    /**
     * Frames since the last reset, counted up only by render. updateFrame compares it with column
     * 6 of the schedule rows and with multiples of 50 for the shield, and render uses it modulo 3
     * for the player's blink.
     */
    private int frameCount;

    // ==========================================================
    // 关卡 0 敌机波次调度表
    // ==========================================================
    private int[][] stage0Schedule = {
        {0x11000,  80,  0, 1, 100,  29,  40}, {0x11000,  80,  0, 1, 100,  29,  50},
        {0x11000,  80,  0, 1, 100,  29,  60}, {0x11000,  80,  0, 1, 100,  29,  70},
        {0x11000,  80,  0, 1, 100,  29,  80}, {0x11001,  80,  0, 1, 100,  65,  90},
        {0x11002,  10, 30, 1, 100,  78,  10}, {0x11002,  10, 30, 1, 100,  78,  20},
        {0x11002,  10, 30, 1, 100,  78,  30}, {0x11002, 210, 30,-1, 100,  78,  90},
        {0x11002, 210, 30,-1, 100,  78,  100}, {0x11002, 210, 30,-1, 100,  78,  110},
        {0x11004, 160, 30,-1, 1000, 93,  120}, {0x11003, 210, 30, 1, 100,  83,  130},
        {0x11003, 210, 30, 1, 100,  83,  140}, {0x11003, 210, 30, 1, 100,  83,  150},
        {0x11003,  10, 30,-1, 100,  83,  130}, {0x11003,  10, 30,-1, 100,  83,  140},
        {0x11003,  10, 30,-1, 100,  83,  150}, {0x11000,  80,  0, 1, 100,  29,  170},
        {0x11000,  80,  0, 1, 100,  29,  180}, {0x11000,  80,  0, 1, 100,  29,  190},
        {0x11000,  80,  0, 1, 100,  29,  200}, {0x11000,  80,  0, 1, 100,  29,  210},
        {0x11001,  80,  0, 1, 100,  65,  220}, {0x11002, 210, 30,-1, 100,  78,  220},
        {0x11002, 210, 30,-1, 100,  78,  230}, {0x11002, 210, 30,-1, 100,  78,  240},
        {0x11004,  80, 30,-1, 1000, 93,  300}, {0x11002,  10, 30, 1, 100,  78,  280},
        {0x11002,  10, 30, 1, 100,  78,  290}, {0x11002,  10, 30, 1, 100,  78,  300},
        {0x11003,  10, 30,-1, 100,  83,  340}, {0x11003,  10, 30,-1, 100,  83,  350},
        {0x11003,  10, 30,-1, 100,  83,  360}, {0x11003, 210, 30, 1, 100,  83,  340},
        {0x11003, 210, 30, 1, 100,  83,  350}, {0x11003, 210, 30, 1, 100,  83,  360},
        {0x11000,  80,  0, 1, 100,  29,  370}, {0x11000,  80,  0, 1, 100,  29,  380},
        {0x11000,  80,  0, 1, 100,  29,  390}, {0x11000,  80,  0, 1, 100,  29,  400},
        {0x11000,  80,  0, 1, 100,  29,  410}, {0x11001,  80,  0, 1, 100,  65,  420},
        {0x11006, 120,  0, 1, 100,  78,  420}, {0x11006,  80,  0, 1, 100,  78,  430},
        {0x11006,  40,  0, 1, 100,  78,  440}, {0x11006, 160,  0, 1, 100,  78,  430},
        {0x11006, 200,  0, 1, 100,  78,  440}, {0x11005, 120, 30, 1, 1000, 95,  500},
        {0x11006, 120,  0, 1, 100,  78,  480}, {0x11006,  80,  0, 1, 100,  78,  490},
        {0x11006,  40,  0, 1, 100,  78,  500}, {0x11006, 160,  0, 1, 100,  78,  490},
        {0x11006, 200,  0, 1, 100,  78,  500}, {0x11000,  80,  0, 1, 100,  29,  500},
        {0x11000,  80,  0, 1, 100,  29,  510}, {0x11000,  80,  0, 1, 100,  29,  520},
        {0x11000,  80,  0, 1, 100,  29,  530}, {0x11000,  80,  0, 1, 100,  29,  540},
        {0x11001,  80,  0, 1, 100,  65,  550}, {0x11000,  80,  0, 1, 100,  29,  560},
        {0x11000,  80,  0, 1, 100,  29,  570}, {0x11000,  80,  0, 1, 100,  29,  580},
        {0x11000,  80,  0, 1, 100,  29,  590}, {0x11000,  80,  0, 1, 100,  29,  600},
        {0x11007,   0, 20, 1, 100,  97,  650}, {0x11007, 220, 50, 1, 100,  97,  660},
        {0x11007,   0, 80, 1, 100,  97,  670}, {0x11007, 220,110, 1, 100,  97,  680},
        {0x11005, 120, 30, 1, 1000, 95,  750}, {0x11002,  10, 30, 1, 100,  78,  930},
        {0x11002,  10, 30, 1, 100,  78,  940}, {0x11002,  10, 30, 1, 100,  78,  950},
        {0x11002, 210, 30,-1, 100,  78,  960}, {0x11002, 210, 30,-1, 100,  78,  970},
        {0x11002, 210, 30,-1, 100,  78,  980}, {0x11006, 120,  0, 1, 100,  78,  780},
        {0x11006,  80,  0, 1, 100,  78,  790}, {0x11006,  40,  0, 1, 100,  78,  800},
        {0x11006, 160,  0, 1, 100,  78,  790}, {0x11006, 200,  0, 1, 100,  78,  800},
        {0x11003,  10, 30,-1, 100,  83,  850}, {0x11003,  10, 30,-1, 100,  83,  860},
        {0x11003,  10, 30,-1, 100,  83,  870}, {0x11000,  80,  0, 1, 100,  29,  880},
        {0x11000,  80,  0, 1, 100,  29,  890}, {0x11000,  80,  0, 1, 100,  29,  900},
        {0x11000,  80,  0, 1, 100,  29,  910}, {0x11000,  80,  0, 1, 100,  29,  920},
        {0x11001,  80,  0, 1, 100,  65,  930}, {0x11003, 210, 30, 1, 100,  83,  850},
        {0x11003, 210, 30, 1, 100,  83,  860}, {0x11003, 210, 30, 1, 100,  83,  870},
        {0x11015, 120,  0, 1, 20000, 6, 1020}
    };  // 95 项，每项 {kind, x, y, dir, energy, frame, 生成帧}

    // 关卡 1 波次调度表
    private int[][] stage1Schedule = {
        {0x11000,  80,  0, 1, 100,  29,  20}, {0x11000,  80,  0, 1, 100,  29,  30},
        {0x11000,  80,  0, 1, 100,  29,  40}, {0x11000,  80,  0, 1, 100,  29,  50},
        {0x11000,  80,  0, 1, 100,  29,  60}, {0x11001,  80,  0, 1, 100,  65,  70},
        {0x1100B, 160,  0, 1, 1000, 45, 120}, {0x1100B, 120,  0, 1, 1000, 45, 130},
        {0x11002,  10, 30, 1, 100,  78,  60}, {0x11002,  10, 30, 1, 100,  78,  70},
        {0x11002,  10, 30, 1, 100,  78,  80}, {0x11002, 210, 30,-1, 100,  78,  90},
        {0x11002, 210, 30,-1, 100,  78, 100}, {0x11002, 210, 30,-1, 100,  78, 110},
        {0x11003, 210, 30, 1, 100,  83, 150}, {0x11003, 210, 30, 1, 100,  83, 160},
        {0x11003, 210, 30, 1, 100,  83, 170}, {0x11003,  10, 30,-1, 100,  83, 150},
        {0x11003,  10, 30,-1, 100,  83, 160}, {0x11003,  10, 30,-1, 100,  83, 170},
        {0x11000,  80,  0, 1, 100,  29, 170}, {0x11000,  80,  0, 1, 100,  29, 180},
        {0x11000,  80,  0, 1, 100,  29, 190}, {0x11000,  80,  0, 1, 100,  29, 200},
        {0x11000,  80,  0, 1, 100,  29, 210}, {0x11001,  80,  0, 1, 100,  65, 220},
        {0x1100C,  80,320,-1, 100,  47, 210}, {0x1100C, 160,320,-1, 100,  47, 210},
        {0x1100C, 120,320,-1, 100,  47, 200}, {0x1100A, 240, 30, 1, 1000, 43, 280},
        {0x1100A, 240, 80, 1, 1000, 43, 290}, {0x1100C,  80,320,-1, 100,  47, 320},
        {0x1100C, 160,320,-1, 100,  47, 330}, {0x1100C, 120,320,-1, 100,  47, 340},
        {0x11000,  80,  0, 1, 100,  29, 350}, {0x11000,  80,  0, 1, 100,  29, 370},
        {0x11000,  80,  0, 1, 100,  29, 380}, {0x11000,  80,  0, 1, 100,  29, 390},
        {0x11000,  80,  0, 1, 100,  29, 400}, {0x11001,  80,  0, 1, 100,  65, 410},
        {0x1100D, 240,  0, 1, 100,  49, 420}, {0x1100D, 240,  0, 1, 100,  49, 430},
        {0x1100D, 240,  0, 1, 100,  49, 440}, {0x1100D, 240,  0, 1, 100,  49, 450},
        {0x1100D,   0,  0,-1, 100,  49, 420}, {0x1100D,   0,  0,-1, 100,  49, 430},
        {0x1100D,   0,  0,-1, 100,  49, 440}, {0x1100D,   0,  0,-1, 100,  49, 450},
        {0x11006, 120,  0, 1, 100,  78, 460}, {0x11006,  80,  0, 1, 100,  78, 470},
        {0x11006,  40,  0, 1, 100,  78, 480}, {0x11006, 160,  0, 1, 100,  78, 490},
        {0x11006, 200,  0, 1, 100,  78, 500}, {0x11004, 160, 30,-1, 1000, 93, 510},
        {0x11003, 210, 30, 1, 100,  83, 530}, {0x11003, 210, 30, 1, 100,  83, 540},
        {0x11003, 210, 30, 1, 100,  83, 550}, {0x11003,  10, 30,-1, 100,  83, 530},
        {0x11003,  10, 30,-1, 100,  83, 540}, {0x11003,  10, 30,-1, 100,  83, 550},
        {0x11000,  80,  0, 1, 100,  29, 580}, {0x11000,  80,  0, 1, 100,  29, 590},
        {0x11000,  80,  0, 1, 100,  29, 600}, {0x11000,  80,  0, 1, 100,  29, 610},
        {0x11000,  80,  0, 1, 100,  29, 620}, {0x11001,  80,  0, 1, 100,  65, 630},
        {0x11002, 210, 30,-1, 100,  78, 610}, {0x11002, 210, 30,-1, 100,  78, 620},
        {0x11002, 210, 30,-1, 100,  78, 630}, {0x11002,  10, 30, 1, 100,  78, 610},
        {0x11002,  10, 30, 1, 100,  78, 620}, {0x11002,  10, 30, 1, 100,  78, 630},
        {0x1100B, 160,  0, 1, 1000, 45, 660}, {0x1100B, 120,  0, 1, 1000, 45, 670},
        {0x11007,   0, 20, 1, 100,  97, 700}, {0x11007, 220, 50, 1, 100,  97, 710},
        {0x11007,   0, 80, 1, 100,  97, 720}, {0x11007, 220,110, 1, 100,  97, 730},
        {0x1100D, 240,  0, 1, 100,  49, 770}, {0x1100D, 240,  0, 1, 100,  49, 780},
        {0x1100D, 240,  0, 1, 100,  49, 790}, {0x1100D, 240,  0, 1, 100,  49, 800},
        {0x1100D,   0,  0,-1, 100,  49, 770}, {0x1100D,   0,  0,-1, 100,  49, 780},
        {0x1100D,   0,  0,-1, 100,  49, 790}, {0x1100D,   0,  0,-1, 100,  49, 800},
        {0x11000,  80,  0, 1, 100,  29, 820}, {0x11000,  80,  0, 1, 100,  29, 830},
        {0x11000,  80,  0, 1, 100,  29, 840}, {0x11000,  80,  0, 1, 100,  29, 850},
        {0x11000,  80,  0, 1, 100,  29, 860}, {0x11001,  80,  0, 1, 100,  65, 870},
        {0x11007,   0, 20, 1, 100,  97, 880}, {0x11007, 220, 50, 1, 100,  97, 900},
        {0x11007,   0, 80, 1, 100,  97, 910}, {0x11007, 220,110, 1, 100,  97, 920},
        {0x1100D, 240,  0, 1, 100,  49, 900}, {0x1100D, 240,  0, 1, 100,  49, 930},
        {0x1100D, 240,  0, 1, 100,  49, 940}, {0x1100D, 240,  0, 1, 100,  49, 950},
        {0x1100D,   0,  0,-1, 100,  49, 900}, {0x1100D,   0,  0,-1, 100,  49, 930},
        {0x1100D,   0,  0,-1, 100,  49, 940}, {0x1100D,   0,  0,-1, 100,  49, 950},
        {0x11008, 120,  0,-1, 20000,101, 1020}
    };  // 105 项，最后一项生命值 20000，于第 1020 帧生成

    // 关卡 2 波次调度表
    private int[][] stage2Schedule = {
        {0x11000,  80,  0, 1, 100,  29,  50}, {0x11000,  80,  0, 1, 100,  29,  60},
        {0x11000,  80,  0, 1, 100,  29,  70}, {0x11000,  80,  0, 1, 100,  29,  80},
        {0x11000,  80,  0, 1, 100,  29,  90}, {0x11001,  80,  0, 1, 100,  65, 100},
        {0x11002,  10, 30, 1, 100,  78,  10}, {0x11002,  10, 30, 1, 100,  78,  20},
        {0x11002,  10, 30, 1, 100,  78,  30}, {0x11002, 210, 30,-1, 100,  78,  40},
        {0x11002, 210, 30,-1, 100,  78,  50}, {0x11002, 210, 30,-1, 100,  78,  60},
        {0x11003, 210, 30, 1, 100,  83, 120}, {0x11003, 210, 30, 1, 100,  83, 130},
        {0x11003, 210, 30, 1, 100,  83, 140}, {0x11003,  10, 30,-1, 100,  83, 130},
        {0x11003,  10, 30,-1, 100,  83, 140}, {0x11003,  10, 30,-1, 100,  83, 150},
        {0x11007,   0, 20, 1, 100,  97, 170}, {0x11007, 220, 50, 1, 100,  97, 180},
        {0x11007,   0, 80, 1, 100,  97, 190}, {0x11007, 220,110, 1, 100,  97, 200},
        {0x11009, 120,  0, 1, 1000, 41, 250}, {0x11009,  80,  0, 1, 1000, 41, 220},
        {0x1100D, 240,  0, 1, 100,  49, 270}, {0x1100D, 240,  0, 1, 100,  49, 280},
        {0x1100D, 240,  0, 1, 100,  49, 290}, {0x1100D, 240,  0, 1, 100,  49, 300},
        {0x1100D,   0,  0,-1, 100,  49, 270}, {0x1100D,   0,  0,-1, 100,  49, 280},
        {0x1100D,   0,  0,-1, 100,  49, 290}, {0x1100D,   0,  0,-1, 100,  49, 300},
        {0x11000,  80,  0, 1, 100,  29, 310}, {0x11000,  80,  0, 1, 100,  29, 320},
        {0x11000,  80,  0, 1, 100,  29, 330}, {0x11000,  80,  0, 1, 100,  29, 340},
        {0x11000,  80,  0, 1, 100,  29, 350}, {0x11001,  80,  0, 1, 100,  65, 360},
        {0x11000,  80,  0, 1, 100,  29, 350}, {0x11000,  80,  0, 1, 100,  29, 360},
        {0x11000,  80,  0, 1, 100,  29, 370}, {0x11000,  80,  0, 1, 100,  29, 380},
        {0x11000,  80,  0, 1, 100,  29, 390}, {0x11001,  80,  0, 1, 100,  65, 400},
        {0x1100C,  80,320,-1, 100,  47, 410}, {0x1100C, 160,320,-1, 100,  47, 420},
        {0x1100C, 120,320,-1, 100,  47, 430}, {0x11006, 120,  0, 1, 100,  78, 460},
        {0x11006,  80,  0, 1, 100,  78, 470}, {0x11006,  40,  0, 1, 100,  78, 480},
        {0x11006, 160,  0, 1, 100,  78, 490}, {0x11006, 200,  0, 1, 100,  78, 500},
        {0x1100A, 240, 30, 1, 1000, 43, 520}, {0x1100A, 240, 80, 1, 1000, 43, 540},
        {0x11000,  80,  0, 1, 100,  29, 520},
        {0x11000,  80,  0, 1, 100,  29, 530}, {0x11000,  80,  0, 1, 100,  29, 540},
        {0x11000,  80,  0, 1, 100,  29, 550}, {0x11000,  80,  0, 1, 100,  29, 560},
        {0x11001,  80,  0, 1, 100,  65, 570}, {0x1100C,  80,320,-1, 100,  47, 590},
        {0x1100C, 160,320,-1, 100,  47, 590}, {0x1100C, 120,320,-1, 100,  47, 600},
        {0x11002, 210, 30,-1, 100,  78, 610}, {0x11002, 210, 30,-1, 100,  78, 620},
        {0x11002, 210, 30,-1, 100,  78, 630}, {0x11002,  10, 30, 1, 100,  78, 610},
        {0x11002,  10, 30, 1, 100,  78, 620}, {0x11002,  10, 30, 1, 100,  78, 630},
        {0x11009, 120,  0, 1, 1000, 41, 650}, {0x11009,  80,  0, 1, 1000, 41, 670},
        {0x11007,   0, 20, 1, 100,  97, 700}, {0x11007, 220, 50, 1, 100,  97, 710},
        {0x11007,   0, 80, 1, 100,  97, 720}, {0x11007, 220,110, 1, 100,  97, 730},
        {0x1100D, 240,  0, 1, 100,  49, 770}, {0x1100D, 240,  0, 1, 100,  49, 780},
        {0x1100D, 240,  0, 1, 100,  49, 790}, {0x1100D, 240,  0, 1, 100,  49, 800},
        {0x1100D,   0,  0,-1, 100,  49, 770}, {0x1100D,   0,  0,-1, 100,  49, 780},
        {0x1100D,   0,  0,-1, 100,  49, 790}, {0x1100D,   0,  0,-1, 100,  49, 800},
        {0x11000,  80,  0, 1, 100,  29, 820}, {0x11000,  80,  0, 1, 100,  29, 830},
        {0x11000,  80,  0, 1, 100,  29, 840}, {0x11000,  80,  0, 1, 100,  29, 850},
        {0x11000,  80,  0, 1, 100,  29, 860}, {0x11001,  80,  0, 1, 100,  65, 870},
        {0x11007,   0, 20, 1, 100,  97, 880}, {0x11007, 220, 50, 1, 100,  97, 900},
        {0x11007,   0, 80, 1, 100,  97, 910}, {0x11007, 220,110, 1, 100,  97, 920},
        {0x1100D, 240,  0, 1, 100,  49, 900}, {0x1100D, 240,  0, 1, 100,  49, 930},
        {0x1100D, 240,  0, 1, 100,  49, 940}, {0x1100D, 240,  0, 1, 100,  49, 950},
        {0x1100D,   0,  0,-1, 100,  49, 900}, {0x1100D,   0,  0,-1, 100,  49, 930},
        {0x1100D,   0,  0,-1, 100,  49, 940}, {0x1100D,   0,  0,-1, 100,  49, 950},
        {0x11011, 120,  0, 1, 24000,0, 1020}
    };  // 102 项，最后一项生命值 24000，于第 1020 帧生成

    // 关卡 3 波次调度表
    private int[][] stage3Schedule = {
        {0x11000,  80,  0, 1, 100,  29,  20}, {0x11000,  80,  0, 1, 100,  29,  30},
        {0x11000,  80,  0, 1, 100,  29,  40}, {0x11000,  80,  0, 1, 100,  29,  50},
        {0x11000,  80,  0, 1, 100,  29,  60}, {0x11001,  80,  0, 1, 100,  65,  70},
        {0x1100B, 160,  0, 1, 1000, 45, 120}, {0x1100B, 120,  0, 1, 1000, 45, 130},
        {0x11010,  80, 30, 1, 100,  59,  60}, {0x11010,  80, 30, 1, 100,  59,  70},
        {0x11010,  80, 30, 1, 100,  59,  80}, {0x11010, 160, 30,-1, 100,  59,  90},
        {0x11010, 160, 30,-1, 100,  59, 100}, {0x11010, 160, 30,-1, 100,  59, 110},
        {0x11003, 210, 30, 1, 100,  83, 150}, {0x11003, 210, 30, 1, 100,  83, 160},
        {0x11003, 210, 30, 1, 100,  83, 170}, {0x11003,  10, 30,-1, 100,  83, 150},
        {0x11003,  10, 30,-1, 100,  83, 160}, {0x11003,  10, 30,-1, 100,  83, 170},
        {0x11000,  80,  0, 1, 100,  29, 170}, {0x11000,  80,  0, 1, 100,  29, 180},
        {0x11000,  80,  0, 1, 100,  29, 190}, {0x11000,  80,  0, 1, 100,  29, 200},
        {0x11000,  80,  0, 1, 100,  29, 210}, {0x11001,  80,  0, 1, 100,  65, 220},
        {0x1100C,  80,320,-1, 100,  47, 210}, {0x1100C, 160,320,-1, 100,  47, 210},
        {0x1100C, 120,320,-1, 100,  47, 200}, {0x1100A, 240, 30, 1, 1000, 43, 280},
        {0x1100A, 240, 80, 1, 1000, 43, 290}, {0x1100C,  80,320,-1, 100,  47, 320},
        {0x1100C, 160,320,-1, 100,  47, 330}, {0x1100C, 120,320,-1, 100,  47, 340},
        {0x11000,  80,  0, 1, 100,  29, 350}, {0x11000,  80,  0, 1, 100,  29, 370},
        {0x11000,  80,  0, 1, 100,  29, 380}, {0x11000,  80,  0, 1, 100,  29, 390},
        {0x11000,  80,  0, 1, 100,  29, 400}, {0x11001,  80,  0, 1, 100,  65, 410},
        {0x1100D, 240,  0, 1, 100,  49, 420}, {0x1100D, 240,  0, 1, 100,  49, 430},
        {0x1100D, 240,  0, 1, 100,  49, 440}, {0x1100D, 240,  0, 1, 100,  49, 450},
        {0x1100D,   0,  0,-1, 100,  49, 420}, {0x1100D,   0,  0,-1, 100,  49, 430},
        {0x1100D,   0,  0,-1, 100,  49, 440}, {0x1100D,   0,  0,-1, 100,  49, 450},
        {0x11006, 120,  0, 1, 100,  78, 460}, {0x11006,  80,  0, 1, 100,  78, 470},
        {0x11006,  40,  0, 1, 100,  78, 480}, {0x11006, 160,  0, 1, 100,  78, 490},
        {0x11006, 200,  0, 1, 100,  78, 500}, {0x11004, 160, 30,-1, 1000, 93, 510},
        {0x11003, 210, 30, 1, 100,  83, 530}, {0x11003, 210, 30, 1, 100,  83, 540},
        {0x11003, 210, 30, 1, 100,  83, 550}, {0x11003,  10, 30,-1, 100,  83, 530},
        {0x11003,  10, 30,-1, 100,  83, 540}, {0x11003,  10, 30,-1, 100,  83, 550},
        {0x11000,  80,  0, 1, 100,  29, 580}, {0x11000,  80,  0, 1, 100,  29, 590},
        {0x11000,  80,  0, 1, 100,  29, 600}, {0x11000,  80,  0, 1, 100,  29, 610},
        {0x11000,  80,  0, 1, 100,  29, 620}, {0x11001,  80,  0, 1, 100,  65, 630},
        {0x11010, 160, 30,-1, 100,  59, 640}, {0x11010, 160, 30,-1, 100,  59, 650},
        {0x11010, 160, 30,-1, 100,  59, 660}, {0x11010,  80, 30, 1, 100,  59, 640},
        {0x11010,  80, 30, 1, 100,  59, 650}, {0x11010,  80, 30, 1, 100,  59, 660},
        {0x1100B, 160,  0, 1, 1000, 45, 660}, {0x1100B, 120,  0, 1, 1000, 45, 670},
        {0x1100F,   0, 20, 1, 200,  57, 700}, {0x1100F, 220, 50, 1, 200,  57, 710},
        {0x1100F,   0, 80, 1, 200,  57, 720}, {0x1100F, 220,110, 1, 200,  57, 730},
        {0x1100D, 240,  0, 1, 100,  49, 770}, {0x1100D, 240,  0, 1, 100,  49, 780},
        {0x1100D, 240,  0, 1, 100,  49, 790}, {0x1100D, 240,  0, 1, 100,  49, 800},
        {0x1100D,   0,  0,-1, 100,  49, 770}, {0x1100D,   0,  0,-1, 100,  49, 780},
        {0x1100D,   0,  0,-1, 100,  49, 790}, {0x1100D,   0,  0,-1, 100,  49, 800},
        {0x11000,  80,  0, 1, 100,  29, 820}, {0x11000,  80,  0, 1, 100,  29, 830},
        {0x11000,  80,  0, 1, 100,  29, 840}, {0x11000,  80,  0, 1, 100,  29, 850},
        {0x11000,  80,  0, 1, 100,  29, 860}, {0x11001,  80,  0, 1, 100,  65, 870},
        {0x1100F,   0, 20, 1, 200,  57, 880}, {0x1100F, 220, 50, 1, 200,  57, 900},
        {0x1100F,   0, 80, 1, 200,  57, 910}, {0x1100F, 220,110, 1, 200,  57, 920},
        {0x1100D, 240,  0, 1, 100,  49, 900}, {0x1100D, 240,  0, 1, 100,  49, 930},
        {0x1100D, 240,  0, 1, 100,  49, 940}, {0x1100D, 240,  0, 1, 100,  49, 950},
        {0x1100D,   0,  0,-1, 100,  49, 900}, {0x1100D,   0,  0,-1, 100,  49, 930},
        {0x1100D,   0,  0,-1, 100,  49, 940}, {0x1100D,   0,  0,-1, 100,  49, 950},
        {0x11013, 120,  0, 1, 20000,12, 1020}
    };  // 105 项，最后一项生命值 20000，于第 1020 帧生成

    // 关卡 4 波次调度表
    private int[][] stage4Schedule = {
        {0x11000,  80,  0, 1, 100,  29,  50}, {0x11000,  80,  0, 1, 100,  29,  60},
        {0x11000,  80,  0, 1, 100,  29,  70}, {0x11000,  80,  0, 1, 100,  29,  80},
        {0x11000,  80,  0, 1, 100,  29,  90}, {0x11001,  80,  0, 1, 100,  65, 100},
        {0x11002,  10, 30, 1, 100,  78,  10}, {0x11002,  10, 30, 1, 100,  78,  20},
        {0x11002,  10, 30, 1, 100,  78,  30}, {0x11002, 210, 30,-1, 100,  78,  40},
        {0x11002, 210, 30,-1, 100,  78,  50}, {0x11002, 210, 30,-1, 100,  78,  60},
        {0x11003, 210, 30, 1, 100,  83, 120}, {0x11003, 210, 30, 1, 100,  83, 130},
        {0x11003, 210, 30, 1, 100,  83, 140}, {0x11003,  10, 30,-1, 100,  83, 130},
        {0x11003,  10, 30,-1, 100,  83, 140}, {0x11003,  10, 30,-1, 100,  83, 150},
        {0x11007,   0, 20, 1, 100,  97, 170}, {0x11007, 220, 50, 1, 100,  97, 180},
        {0x11007,   0, 80, 1, 100,  97, 190}, {0x11007, 220,110, 1, 100,  97, 200},
        {0x11009, 120,  0, 1, 1000, 41, 250}, {0x11009,  80,  0, 1, 1000, 41, 220},
        {0x11012, 240,320, 1, 200,  62, 270}, {0x11012, 240,320, 1, 200,  62, 280},
        {0x11012,   0,320,-1, 200,  62, 290}, {0x11012,   0,320,-1, 200,  62, 300},
        {0x11000,  80,  0, 1, 100,  29, 310}, {0x11000,  80,  0, 1, 100,  29, 320},
        {0x11000,  80,  0, 1, 100,  29, 330}, {0x11000,  80,  0, 1, 100,  29, 340},
        {0x11000,  80,  0, 1, 100,  29, 350}, {0x11001,  80,  0, 1, 100,  65, 360},
        {0x11000,  80,  0, 1, 100,  29, 350}, {0x11000,  80,  0, 1, 100,  29, 360},
        {0x11000,  80,  0, 1, 100,  29, 370}, {0x11000,  80,  0, 1, 100,  29, 380},
        {0x11000,  80,  0, 1, 100,  29, 390}, {0x11001,  80,  0, 1, 100,  65, 400},
        {0x1100C,  80,320,-1, 100,  47, 410}, {0x1100C, 160,320,-1, 100,  47, 420},
        {0x1100C, 120,320,-1, 100,  47, 430}, {0x11010, 160, 30,-1, 100,  59, 460},
        {0x11010, 160, 30,-1, 100,  59, 470}, {0x11010, 160, 30,-1, 100,  59, 480},
        {0x11010,  80, 30, 1, 100,  59, 490}, {0x11010,  80, 30, 1, 100,  59, 500},
        {0x1100A, 240, 30, 1, 1000, 43, 520}, {0x1100A, 240, 80, 1, 1000, 43, 540},
        {0x11000,  80,  0, 1, 100,  29, 520}, {0x11000,  80,  0, 1, 100,  29, 530},
        {0x11000,  80,  0, 1, 100,  29, 540}, {0x11000,  80,  0, 1, 100,  29, 550},
        {0x11000,  80,  0, 1, 100,  29, 560}, {0x11001,  80,  0, 1, 100,  65, 570},
        {0x1100C,  80,320,-1, 100,  47, 590}, {0x1100C, 160,320,-1, 100,  47, 590},
        {0x1100C, 120,320,-1, 100,  47, 600}, {0x11002, 210, 30,-1, 100,  78, 610},
        {0x11002, 210, 30,-1, 100,  78, 620}, {0x11002, 210, 30,-1, 100,  78, 630},
        {0x11002,  10, 30, 1, 100,  78, 610}, {0x11002,  10, 30, 1, 100,  78, 620},
        {0x11002,  10, 30, 1, 100,  78, 630}, {0x11009, 120,  0, 1, 1000, 41, 650},
        {0x11009,  80,  0, 1, 1000, 41, 670}, {0x1100F,   0, 20, 1, 200,  57, 700},
        {0x1100F, 220, 50, 1, 200,  57, 710}, {0x1100F,   0, 80, 1, 200,  57, 720},
        {0x1100F, 220,110, 1, 200,  57, 730}, {0x11012, 240,320, 1, 200,  62, 740},
        {0x11012, 240,320, 1, 200,  62, 750}, {0x11012,   0,320,-1, 200,  62, 780},
        {0x11012,   0,320,-1, 200,  62, 790}, {0x11000,  80,  0, 1, 100,  29, 820},
        {0x11000,  80,  0, 1, 100,  29, 830}, {0x11000,  80,  0, 1, 100,  29, 840},
        {0x11000,  80,  0, 1, 100,  29, 850}, {0x11000,  80,  0, 1, 100,  29, 860},
        {0x11001,  80,  0, 1, 100,  65, 870}, {0x1100F,   0, 20, 1, 200,  57, 880},
        {0x1100F, 220, 50, 1, 200,  57, 900}, {0x1100F,   0, 80, 1, 200,  57, 910},
        {0x1100F, 220,110, 1, 200,  57, 920}, {0x1100D, 240,  0, 1, 100,  49, 900},
        {0x1100D, 240,  0, 1, 100,  49, 930}, {0x1100D, 240,  0, 1, 100,  49, 940},
        {0x1100D, 240,  0, 1, 100,  49, 950}, {0x1100D,   0,  0,-1, 100,  49, 900},
        {0x1100D,   0,  0,-1, 100,  49, 930}, {0x1100D,   0,  0,-1, 100,  49, 940},
        {0x1100D,   0,  0,-1, 100,  49, 950}, {0x11014, 120,  0, 1, 20000,19, 1020}
    };  // 94 项，最后一项生命值 20000，于第 1020 帧生成

    /**
     * Builds all 100 actors up front, each given this scene and its own slot index, so spawn never
     * allocates. Their initial active state is whatever Actor's constructor leaves until reset or
     * spawn activates them.
     */
    public StageScene(MainGame game) {
        this.game = game;
        sprites = new Actor[100];
        for (int i = 0; i < 100; i++) {
            sprites[i] = new Actor(this, i);
        }
        // Slot 0 doubles as the player, which is why render draws index 0 on its own after the
        // others. spawn can hand out slot 0 only while the player actor is inactive.
        player = sprites[0];
    }

    // ==========================================================
    // spawn — 从池中取一个非活跃 Actor 并激活
    // ==========================================================
    final Actor spawn(int kind, int x, int y, int dir, int energy, int frame) {
        // Linear search for the first inactive slot, starting at index 0. With all 100 slots busy,
        // found stays null, nothing is activated and null is returned. The schedule loop ignores
        // the result, so such a row spawns nothing.
        Actor found = null;
        for (int i = 0; i < 100; i++) {
            if (!sprites[i].active) { found = sprites[i]; break; }
        }
        if (found != null)
            found.activate(kind, x, y, dir, energy, frame);
        // Returns the activated actor so a caller can adjust it further; the schedule loop in
        // updateFrame does not use it.
        return found;
    }

    // ==========================================================
    // render — 渲染一帧（循环滚动背景 + Actor 循环绘制 + HUD）
    // ==========================================================
    public final void render(Graphics g) {
        // Advancing the counter here, not in updateFrame, ties the spawn timing, the blink period
        // and the shield timeout to the number of rendered frames.
        frameCount++;
        GameUtil.clearScreen(0);

        // 1. 循环滚动背景（每关不同）
        switch (GameState.stage) {
            // Each stage draws one background image twice at two independent offsets. Both move
            // down 3 pixels a frame, and once an offset is 320 or more it jumps back to that
            // stage's negative start.
            case 0: // 第1关
                GameUtil.graphics.drawImage(game.uiImages.get(7), 0, GameState.stage0Scroll1, Graphics.TOP | Graphics.LEFT);
                GameUtil.graphics.drawImage(game.uiImages.get(7), 0, GameState.stage0Scroll2, Graphics.TOP | Graphics.LEFT);
                // Example: an offset of 317 becomes 320 on this frame. On the next frame 320 is
                // not below 320, so it is set to -710 instead of moving. From -710 it takes (320 +
                // 710) / 3, rounded up to 344 frames, to reach the wrap test again.
                if (GameState.stage0Scroll1 < 320) GameState.stage0Scroll1 += 3; else GameState.stage0Scroll1 = -710;
                if (GameState.stage0Scroll2 < 320) GameState.stage0Scroll2 += 3; else GameState.stage0Scroll2 = -710;
                break;
            case 1: // 第2关
                GameUtil.graphics.drawImage(game.uiImages.get(8), 0, GameState.stage1Scroll1, Graphics.TOP | Graphics.LEFT);
                GameUtil.graphics.drawImage(game.uiImages.get(8), 0, GameState.stage1Scroll2, Graphics.TOP | Graphics.LEFT);
                // Same step of 3, but the wrap value is -1080, so a copy needs (320 + 1080) / 3,
                // rounded up to 467 frames, from its reset point back to the wrap.
                if (GameState.stage1Scroll1 < 320) GameState.stage1Scroll1 += 3; else GameState.stage1Scroll1 = -1080;
                if (GameState.stage1Scroll2 < 320) GameState.stage1Scroll2 += 3; else GameState.stage1Scroll2 = -1080;
                break;
            case 2: // 第3关
                // Each stage wraps to its own value: -1080, -500, -900 and -560.
                GameUtil.graphics.drawImage(game.uiImages.get(9), 0, GameState.stage2Scroll1, Graphics.TOP | Graphics.LEFT);
                GameUtil.graphics.drawImage(game.uiImages.get(9), 0, GameState.stage2Scroll2, Graphics.TOP | Graphics.LEFT);
                // With the wrap at -500 the cycle is (320 + 500) / 3, rounded up to 274 frames,
                // the shortest of the five stages.
                if (GameState.stage2Scroll1 < 320) GameState.stage2Scroll1 += 3; else GameState.stage2Scroll1 = -500;
                if (GameState.stage2Scroll2 < 320) GameState.stage2Scroll2 += 3; else GameState.stage2Scroll2 = -500;
                break;
            case 3: // 第4关
                GameUtil.graphics.drawImage(game.uiImages.get(10), 0, GameState.stage3Scroll1, Graphics.TOP | Graphics.LEFT);
                GameUtil.graphics.drawImage(game.uiImages.get(10), 0, GameState.stage3Scroll2, Graphics.TOP | Graphics.LEFT);
                // A wrap at -900 gives (320 + 900) / 3, rounded up to 407 frames per cycle.
                if (GameState.stage3Scroll1 < 320) GameState.stage3Scroll1 += 3; else GameState.stage3Scroll1 = -900;
                if (GameState.stage3Scroll2 < 320) GameState.stage3Scroll2 += 3; else GameState.stage3Scroll2 = -900;
                break;
            case 4: // 第5关
                GameUtil.graphics.drawImage(game.uiImages.get(11), 0, GameState.stage4Scroll1, Graphics.TOP | Graphics.LEFT);
                GameUtil.graphics.drawImage(game.uiImages.get(11), 0, GameState.stage4Scroll2, Graphics.TOP | Graphics.LEFT);
                // A wrap at -560 gives (320 + 560) / 3, rounded up to 294 frames per cycle.
                if (GameState.stage4Scroll1 < 320) GameState.stage4Scroll1 += 3; else GameState.stage4Scroll1 = -560;
                if (GameState.stage4Scroll2 < 320) GameState.stage4Scroll2 += 3; else GameState.stage4Scroll2 = -560;
                break;
            // Any other stage value draws no stage background, so only the cleared screen lies
            // under the layers that follow.
            default:
                break;
        }

        // 2. 第二层循环滚动（两张图）
        GameUtil.graphics.drawImage(images.get(31), 0, GameState.scrollY1, Graphics.TOP | Graphics.LEFT);
        GameUtil.graphics.drawImage(images.get(32), 0, GameState.scrollY2, Graphics.TOP | Graphics.LEFT);
        // Images 31 and 32 form a second layer over the stage background and move faster. Each
        // steps 5 pixels a frame and wraps to -250, so a full cycle is (320 + 250) / 5 = 114
        // frames.
        if (GameState.scrollY1 < 320) GameState.scrollY1 += 5; else GameState.scrollY1 = -250;
        if (GameState.scrollY2 < 320) GameState.scrollY2 += 5; else GameState.scrollY2 = -250;

        // 3. 软键标签
        MainGame.drawLeftSoftkey("菜单", 0xFFFFFF);
        // The labels are drawn before the actors and the HUD, so anything painted later in this
        // method can cover them.
        MainGame.drawRightSoftkey("大招", 0xFFFFFF);

        // 4. 绘制所有活跃 Actor
        // Starts at 1, so the player in slot 0 is drawn after every other actor and ends up on
        // top.
        for (int i = 1; i < 100; i++) {
            // Active actors are drawn in slot order, so a higher slot paints over a lower one
            // where they overlap.
            if (sprites[i].active)
                sprites[i].draw(g, 0, 0);
        }

        // 5. 绘制主机（切换闪烁）
        if (sprites[0].switching) {
            // switching 时每 3 帧绘制一次（闪烁效果）
            if (sprites[0].active && frameCount % 3 == 0) {
                // Drawn only on frames where frameCount is a multiple of 3, one frame in three,
                // which makes the player blink while switching is set.
                sprites[0].draw(g, 0, 0);
            }
            // 闪烁计时，25 帧后结束切换状态
            GameState.flashTimer++;
            // flashTimer counts every frame of the blink, drawn or not. At 25 the blink ends and
            // the timer is zeroed for the next one. The collision code ignores family 69632 and
            // 73728 hits on the player while switching is true, so this count is also the length
            // of that grace period.
            if (GameState.flashTimer >= 25) {
                sprites[0].switching   = false;
                GameState.flashTimer = 0;
            }
        } else {
            // Without a blink the player is drawn every frame, as long as its slot is active.
            if (sprites[0].active)
                sprites[0].draw(g, 0, 0);
        }

        // 6. HUD
        GameUtil.graphics.drawImage(images.get(60), 0, 0, Graphics.TOP | Graphics.LEFT);

        // The three unlock flags are tested in order, so if more than one is set the first wins.
        // reset uses the same order to pick the player kind, and updateFrame uses it to pick the
        // lives rule.
        if (MainGame.unlock1Done) {
            GameUtil.graphics.drawImage(images.get(39), 7, 30, Graphics.TOP | Graphics.LEFT);
            // While either keyState index of the pair is nonzero, image 64 is drawn in place of
            // the lives cell. updateFrame tests the same pair to decide whether a hit costs a
            // life.
            if (GameUtil.keyState(132, 5) != 0 || GameUtil.keyState(132, 8) != 0) {
                GameUtil.graphics.drawImage(images.get(64), 32, 30, Graphics.TOP | Graphics.LEFT);
            } else {
                int frameW = 10, frameH = 11;
                // Image 52 is read as a strip of 10x11 cells, one per value, and the cell is
                // chosen by lives times the cell width. Example: lives 2 reads source x 20, width
                // 10, height 11, drawn at (37, 40).
                GameUtil.drawRegion(images.get(52), 37, 40,
                    GameState.lives * frameW, 0, frameW, frameH);
            }
        } else if (MainGame.unlock2Done) {
            // Same layout as the first ship, with image 40 as the icon and keyState indices 6 and
            // 9 as the pair.
            GameUtil.graphics.drawImage(images.get(40), 7, 30, Graphics.TOP | Graphics.LEFT);
            if (GameUtil.keyState(132, 6) != 0 || GameUtil.keyState(132, 9) != 0) {
                GameUtil.graphics.drawImage(images.get(64), 32, 30, Graphics.TOP | Graphics.LEFT);
            } else {
                int frameW = 10, frameH = 11;
                GameUtil.drawRegion(images.get(52), 37, 40,
                    GameState.lives * frameW, 0, frameW, frameH);
            }
        } else if (MainGame.unlock3Done) {
            // Same layout again, with image 41 as the icon and keyState indices 7 and 10 as the
            // pair. If no flag is set, no ship icon or lives cell is drawn at all.
            GameUtil.graphics.drawImage(images.get(41), 7, 30, Graphics.TOP | Graphics.LEFT);
            if (GameUtil.keyState(132, 7) != 0 || GameUtil.keyState(132, 10) != 0) {
                GameUtil.graphics.drawImage(images.get(64), 32, 30, Graphics.TOP | Graphics.LEFT);
            } else {
                int frameW = 10, frameH = 11;
                GameUtil.drawRegion(images.get(52), 37, 40,
                    GameState.lives * frameW, 0, frameW, frameH);
            }
        }

        // State 0 draws image 30 and state 1 draws image 46; any other value draws nothing.
        // updateFrame returns state 1 to 0 on frames that are multiples of 50.
        if (GameState.shieldState == 0) {
            GameUtil.graphics.drawImage(images.get(30), 10, 75, Graphics.TOP | Graphics.LEFT);
        } else if (GameState.shieldState == 1) {
            GameUtil.graphics.drawImage(images.get(46), 10, 75, Graphics.TOP | Graphics.LEFT);
        }

        int frameW2 = 10, frameH2 = 11;
        // Bombs use the same 10x11 cell strip as lives, drawn at (35, 75). Example: 3 bombs read
        // the cell at source x 30.
        GameUtil.drawRegion(images.get(52), 35, 75,
            GameState.bombs * frameW2, 0, frameW2, frameH2);

        // The score text is drawn through g with this colour, while the images above go through
        // GameUtil.graphics.
        g.setColor(0xF8B800);
        // The score is centred on x=22 and widens both ways as it grows.
        g.drawString("" + MainGame.score, 22, 13, Graphics.TOP | Graphics.HCENTER);

        // Draws one image 48 per gauge level, stacked upward 8 pixels apart from y 180 at x 15.
        // Example: with 3 levels the icons sit at 180, 172 and 164.
        for (int i = 0; i < GameState.gaugeLevels; i++) {
            GameUtil.graphics.drawImage(images.get(48), 15, 180 - (i << 3), Graphics.TOP | Graphics.LEFT);
        }
        // Ticks stack upward 5 pixels apart from y 180 in their own column at x 30. When ticks
        // grow only through the logic below, the 13th is turned into a level in the same frame, so
        // at most 12 are drawn and the highest sits at 180 - 11 * 5 = 125.
        for (int i = 0; i < GameState.gaugeTicks; i++) {
            GameUtil.graphics.drawImage(images.get(47), 30, 180 - i * 5, Graphics.TOP | Graphics.LEFT);
        }

        // 充能逻辑
        if (GameState.charge >= 5 && GameState.gaugeLevels < 4) {
            // Every 5 charge points become one tick and the charge is zeroed, so any excess is
            // discarded and at most one tick is added per frame. Example: a charge of 7 gives one
            // tick and restarts from 0, not 2.
            GameState.gaugeTicks++;
            GameState.charge = 0;
        }
        // Thirteen ticks make one level and the ticks restart at 0. Both this step and the one
        // above stop once gaugeLevels reaches 4. Because they run after the drawing, the change
        // shows on the next frame.
        if (GameState.gaugeTicks >= 13 && GameState.gaugeLevels < 4) {
            GameState.gaugeTicks = 0;
            GameState.gaugeLevels++;
        }

        // 命数用完 → 每 30 帧切换到场景 19
        if (GameState.lives <= 0) {
            // Counts frames spent with no lives left. Each time timer reaches a multiple of 30,
            // the music is stopped and scene 19 is requested, so starting from timer 0 the first
            // request comes after 30 frames.
            GameState.timer++;
            if (GameState.timer % 30 == 0) {
                GameUtil.stopMusic();
                MainGame.requestScene(19);
            }
        }
    }

    // ==========================================================
    // reset — 重新开始本关
    // ==========================================================
    final void reset() {
        // frameCount goes back to 0 so the schedule replays from its earliest frames. Every slot,
        // the player's included, is switched off before the player alone is activated again.
        try {
            frameCount = 0;
            // Deactivating every slot drops all enemies and other actors at once, without calling
            // anything on them.
            for (int i = 0; i < 100; i++) sprites[i].active = false;
            // 按当前机型重建主机
            if (MainGame.unlock1Done) {
                // The flags are checked in the same order as the HUD. With none set, no branch
                // runs and slot 0 stays inactive, so spawn may then hand it out. Kinds 4096, 4097
                // and 4098 differ only in their low bits, so the collision code treats all three
                // as family 4096.
                player.activate(4096, 120, 285, 1, 100, 103);
            } else if (MainGame.unlock2Done) {
                player.activate(4097, 120, 290, 1, 100, 118);
            } else if (MainGame.unlock3Done) {
                player.activate(4098, 120, 290, 1, 100, 130);
            }
            // 仅关卡 0 重置生命/能力/进度（其他关继续累积）
            if (GameState.stage == 0) {
                // Only stage 0 restores the starting values, so power, bombs, lives, gauge and
                // score carry over when a later stage is reset. The gauge restarts at 1 level, not
                // 0, so one gauge icon shows from the start. GameState.stage must already hold the
                // new stage before reset is called.
                GameState.power       = 0;
                GameState.bombs       = 3;
                GameState.lives       = 3;
                GameState.gaugeTicks  = 0;
                GameState.gaugeLevels = 1;
                GameState.charge      = 0;
                MainGame.score          = 0;
            }
            // Runs for every stage: the intro position returns to 320, the intro is marked
            // unfinished and the per-stage score restarts at 0.
            game.introY = 320;
            MainGame.introFinished = false;
            MainGame.stageScore = 0;
        } catch (Exception e) { }
    }

    // ==========================================================
    // updateFrame — 按调度表生成、更新 Actor 并处理碰撞
    // ==========================================================
    public final void updateFrame() {
        // 按调度表生成
        switch (GameState.stage) {
            case 0:
                // Every row is scanned on every update and spawned when its column 6 equals
                // frameCount exactly. Rows therefore need not be sorted, and rows that share a
                // frame all spawn on that update in table order. Columns 0 to 5 go to spawn
                // unchanged as kind, x, y, dir, energy and frame. Example: the stage 0 row
                // {0x11000, 80, 0, 1, 100, 29, 40} activates a kind 0x11000 actor at (80, 0) with
                // 100 energy when frameCount is 40.
                for (int i = 0; i < stage0Schedule.length; i++) {
                    // A row spawns once for each updateFrame call made while frameCount holds its
                    // value. The last row of every table uses frame 1020, the largest spawn frame
                    // in each.
                    if (frameCount == stage0Schedule[i][6]) {
                        this.spawn(stage0Schedule[i][0], stage0Schedule[i][1], stage0Schedule[i][2],
                                stage0Schedule[i][3], stage0Schedule[i][4], stage0Schedule[i][5]);
                    }
                }
                break;

            case 1:
                // Stage 1 uses the same row layout. Its final row spawns kind 0x11008 with 20000
                // energy at frame 1020.
                for (int i = 0; i < stage1Schedule.length; i++) {
                    if (frameCount == stage1Schedule[i][6]) {
                        this.spawn(stage1Schedule[i][0], stage1Schedule[i][1], stage1Schedule[i][2],
                                stage1Schedule[i][3], stage1Schedule[i][4], stage1Schedule[i][5]);
                    }
                }
                break;

            case 2:
                // Stage 2's final row is kind 0x11011 with 24000 energy, the largest energy in any
                // of the five tables.
                for (int i = 0; i < stage2Schedule.length; i++) {
                    if (frameCount == stage2Schedule[i][6]) {
                        this.spawn(stage2Schedule[i][0], stage2Schedule[i][1], stage2Schedule[i][2],
                                stage2Schedule[i][3], stage2Schedule[i][4], stage2Schedule[i][5]);
                    }
                }
                break;

            case 3:
                // Stage 3's final row is kind 0x11013 with 20000 energy at frame 1020.
                for (int i = 0; i < stage3Schedule.length; i++) {
                    if (frameCount == stage3Schedule[i][6]) {
                        this.spawn(stage3Schedule[i][0], stage3Schedule[i][1], stage3Schedule[i][2],
                                stage3Schedule[i][3], stage3Schedule[i][4], stage3Schedule[i][5]);
                    }
                }
                break;

            case 4:
                // Stage 4's final row is kind 0x11014 with 20000 energy at frame 1020.
                for (int i = 0; i < stage4Schedule.length; i++) {
                    if (frameCount == stage4Schedule[i][6]) {
                        this.spawn(stage4Schedule[i][0], stage4Schedule[i][1], stage4Schedule[i][2],
                                stage4Schedule[i][3], stage4Schedule[i][4], stage4Schedule[i][5]);
                    }
                }
                break;

            // Stage values outside 0 to 4 spawn nothing, but existing actors are still updated and
            // collided below.
            default:
                break;
        }

        // 更新所有 Actor
        for (int i = 0; i < 100; i++) {
            // Actors spawned above are updated in the same call, and positions move before the
            // overlap test, so collisions use this frame's new positions.
            sprites[i].update();
        }

        // 碰撞检测（AABB）
        for (int i = 0; i < 100; i++) {
            // The outer index is the attacker and needs an active damage box; the inner index is
            // the target and needs an active hit box. An actor with both boxes can take either
            // role, so two such actors are paired twice in one pass, once each way.
            if (!sprites[i].active || !sprites[i].hasDamageBox) continue;

            for (int j = 0; j < 100; j++) {
                // Skipping i == j keeps an actor with both boxes from colliding with itself.
                if (i == j) continue;
                if (!sprites[j].active || !sprites[j].hasHitBox) continue;

                boolean collision = false;

                // AABB 碰撞检测
                if (sprites[i].damageX + sprites[i].damageW >= sprites[j].hitX &&
                        sprites[i].damageY + sprites[i].damageH >= sprites[j].hitY) {
                    // Edges are compared with >=, so boxes that only touch count as overlapping.
                    // Example: a damage box at x 10 with width 5 ends at 15, and a hit box
                    // starting at x 15 passes this axis. The nested ifs together make the four
                    // tests of an axis-aligned overlap.
                    if (sprites[j].hitX + sprites[j].hitW >= sprites[i].damageX) {
                        if (sprites[j].hitY + sprites[j].hitH >= sprites[i].damageY) {
                            collision = true;
                        }
                    }
                }

                if (collision) {
                    Actor target = sprites[j];
                    // Named by role in this pass: target is the hit-box side j and attacker the
                    // damage-box side i. Either or both may lose energy below.
                    Actor attacker = sprites[i];

                    // Masking with 0xFF000 keeps bits 12 to 19 as the family and drops the low 12
                    // bits. Example: 0x11003 & 0xFF000 = 0x11000 = 69632, and player kind 4097
                    // (0x1001) becomes 4096. Every kind in the schedule tables masks to 69632.
                    int targetType = target.kind & 0xFF000;
                    int attackerType = attacker.kind & 0xFF000;

                    // An exploding actor takes part in no further hits. The energy checks at
                    // the end of this block set exploding, so an actor brought to zero here is
                    // skipped by every later pair in the same loop.
                    if (!target.exploding && !attacker.exploding) {
                        // The outer switch picks on the target's family; the inner switches pick
                        // on the attacker's family or exact kind. Families and kinds not listed
                        // change nothing here, yet still reach the energy checks at the end.
                        switch (targetType) {
                            case 4096: {
                                switch (attackerType) {
                                    // A scheduled enemy touching the player only raises showHit,
                                    // and neither side loses energy in this branch.
                                    case 69632: {
                                        // While the player blinks, showHit is left unchanged.
                                        if (!target.switching) {
                                            target.showHit = true;
                                        }
                                        break;
                                    }
                                    // A family 73728 attacker loses 100 energy. Whether the player
                                    // also loses a life depends on the same keyState pair the HUD
                                    // checks for the current ship. With a ship flag set, the hit
                                    // sets the player exploding whether or not a life is
                                    // taken. The index pairs 5/8, 6/9 and 7/10 must stay in step
                                    // with render.
                                    case 73728: {
                                        if (!target.switching) {
                                            // The attacker's 100 is taken before any flag check,
                                            // so it is taken even when none of the three unlock
                                            // flags is set.
                                            attacker.energy -= 100;
                                            if (MainGame.unlock1Done) {
                                                if (GameUtil.keyState(132, 5) != 0 || GameUtil.keyState(132, 8) != 0) {
                                                    target.exploding = true;
                                                } else {
                                                    // Lives can reach 0 or below here, which starts
                                                    // render's 30-frame countdown to scene 19.
                                                    GameState.lives--;
                                                    target.exploding = true;
                                                }
                                            } else if (MainGame.unlock2Done) {
                                                if (GameUtil.keyState(132, 6) != 0 || GameUtil.keyState(132, 9) != 0) {
                                                    target.exploding = true;
                                                } else {
                                                    GameState.lives--;
                                                    target.exploding = true;
                                                }
                                            } else if (MainGame.unlock3Done) {
                                                if (GameUtil.keyState(132, 7) != 0 || GameUtil.keyState(132, 10) != 0) {
                                                    target.exploding = true;
                                                } else {
                                                    GameState.lives--;
                                                    target.exploding = true;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    // Within family 131072 only the exact kind 131073 has an
                                    // effect; other kinds of that family touching the player
                                    // change nothing.
                                    case 131072: {
                                        switch (attacker.kind) {
                                            case 131073: {
                                                // Power stops at 3. showFlash is set only when
                                                // the level actually rises, and the pickup loses 100
                                                // energy either way.
                                                if (GameState.power < 3) {
                                                    GameState.power++;
                                                    GameState.showFlash = true;
                                                } else {
                                                    GameState.power = 3;
                                                }
                                                attacker.energy -= 100;
                                                break;
                                            }
                                            default: break;
                                        }
                                        break;
                                    }
                                    default: break;
                                }
                                break;
                            }
                            case 8192: {
                                switch (target.kind) {
                                    // Target family 8192 reacts only to family 73728 attackers,
                                    // and only for target kinds 8198, 8201 and 8202. In each case
                                    // the attacker loses 100 energy and the target keeps its own.
                                    case 8198: {
                                        switch (attackerType) {
                                            case 73728: {
                                                switch (target.kind) {
                                                    case 73734: break;
                                                    default: attacker.energy -= 100; break;
                                                }
                                                break;
                                            }
                                            default: break;
                                        }
                                        break;
                                    }
                                    // Same handling as kind 8198: a family 73728 attacker loses
                                    // 100 energy.
                                    case 8201: {
                                        switch (attackerType) {
                                            case 73728: {
                                                switch (target.kind) {
                                                    case 73734: break;
                                                    default: attacker.energy -= 100; break;
                                                }
                                                break;
                                            }
                                            default: break;
                                        }
                                        break;
                                    }
                                    // Same handling again for kind 8202; any other family 8192
                                    // target kind is left untouched by this pair.
                                    case 8202: {
                                        switch (attackerType) {
                                            case 73728: {
                                                switch (target.kind) {
                                                    case 73734: break;
                                                    default: attacker.energy -= 100; break;
                                                }
                                                break;
                                            }
                                            default: break;
                                        }
                                        break;
                                    }
                                    default: break;
                                }
                                break;
                            }
                            // Scheduled enemies take damage only from family 8192 attackers. Every
                            // branch also sets the enemy's switching flag, but render blinks only
                            // slot 0 by that flag.
                            case 69632: {
                                switch (attackerType) {
                                    case 8192: {
                                        switch (attacker.kind) {
                                            // Kinds 8198 and 8201 to 8205 deal 100 and cost the
                                            // attacker nothing, so the same attacker may hit other
                                            // targets later in this pass. A 100-energy enemy goes
                                            // down in one hit; a 20000-energy one needs 200.
                                            case 8198: {
                                                target.energy -= 100;
                                                target.switching = true;
                                                break;
                                            }
                                            case 8199: {
                                                // Kind 8199 spends 100 of its own energy to deal
                                                // only 10. A 100-energy enemy needs 10 such hits,
                                                // and an 8199 actor with 100 energy is used up on
                                                // its first hit.
                                                attacker.energy -= 100;
                                                target.energy -= 10;
                                                target.switching = true;
                                                break;
                                            }
                                            case 8201: {
                                                target.energy -= 100;
                                                target.switching = true;
                                                break;
                                            }
                                            case 8202: {
                                                target.energy -= 100;
                                                target.switching = true;
                                                break;
                                            }
                                            case 8203: {
                                                target.energy -= 100;
                                                target.switching = true;
                                                break;
                                            }
                                            case 8204: {
                                                target.energy -= 100;
                                                target.switching = true;
                                                break;
                                            }
                                            case 8205: {
                                                target.energy -= 100;
                                                target.switching = true;
                                                break;
                                            }
                                            default: {
                                                // Any other family 8192 kind trades 100 of its own
                                                // energy for 50 of the target's. Example: a
                                                // 100-energy enemy needs two such hits, each from a
                                                // separate attacker if they start at 100.
                                                attacker.energy -= 100;
                                                target.energy -= 50;
                                                target.switching = true;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    default: break;
                                }
                                break;
                            }
                            default: break;
                        }

                        // Runs for every colliding pair, including pairs no case above handled.
                        // Energy at 0 or below sets the actor exploding; for example, energy
                        // 100 hit once by kind 8198 reaches 0 and is marked.
                        if (target.energy <= 0) {
                            target.exploding = true;
                        }
                        if (attacker.energy <= 0) {
                            attacker.exploding = true;
                        }
                    }
                }
            }
        }

        // Shield state 1 falls back to 0 on the next update whose frameCount is a multiple of 50,
        // not 50 frames after it was set. Example: set at frame 98, it clears at frame 100. Right
        // after reset frameCount is 0, which also matches.
        if (GameState.shieldState == 1 && frameCount % 50 == 0) {
            GameState.shieldState = 0;
        }
    }
}
