// 全局游戏状态
final class GameState {
    static int stage, lives, bombs, power, selectedPlane;
    /** 1 from arming a bomb until the stage clears it; no bomb is armed meanwhile. */
    static int shieldState;
    /** Special attacks at hand; five shot hits (charge) make a tick, 13 ticks a level. */
    static int gaugeLevels, gaugeTicks, charge;
    static boolean showFlash;
    static int timer, flashTimer, blinkCounter, cursorBlink;

    // 标题画面
    static int heroX = 120, titleX = 240, titleY, cloud1Y = 10, cloud2Y = -300;
    /** Cells of sprite 43 (five) and of sprite 36 (three). */
    static int flashWidth = 40, flashHeight = 40, frameWidth = 240, frameHeight = 40;

    // 滚动背景: two copies that overlap a little, the upper one at the wrap value
    static int stage0Scroll1 = -195, stage0Scroll2 = -710;
    static int stage1Scroll1 = -380, stage1Scroll2 = -1080;
    static int stage2Scroll1 = -90, stage2Scroll2 = -500;
    static int stage3Scroll1 = -290, stage3Scroll2 = -900;
    static int stage4Scroll1 = -120, stage4Scroll2 = -560;
    static int scrollY1 = 35, scrollY2 = -250;
}
