/*
 * Drives the menus through Host one frame at a time: starting the trial, paging the help text,
 * stepping the volume and reloading saved records. Every test starts from Host.start, which
 * empties the record store and resets keys and volume.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class MenuTest {
    @Test
    public void trialOnceWritesItsRecordAndStartsStageZeroThroughTheIntro() throws Exception {
        GameUtil gu = Host.start();
        Host.go(gu, 25);
        // Confirming on menu 25 opens the trial notice, scene 32.
        Host.keys(gu, -5, Host.NO_KEY);
        assertEquals(32, Host.scene());
        // Set to 3 to show that starting the trial resets the stage to 0.
        GameState.stage = 3;
        Host.keys(gu, -5, Host.NO_KEY);
        assertEquals(23, Host.scene());
        assertEquals(0, GameState.stage);
        // Zeroed in memory first, so reading 1 after loadRecords proves the byte was saved.
        GameUtil.writeRecord((byte) 0, 2097);
        GameUtil.loadRecords();
        assertEquals(1, GameUtil.readRecord(2097));
    }

    @Test
    public void helpPagesSixteenLinesWithinBoundsAndReturnsWhereItCameFrom() throws Exception {
        GameUtil gu = Host.start();
        Host.go(gu, 25);
        Host.go(gu, 4);
        int lines = (Integer) Host.get(MainGame.class, gu.game, "textLength");
        int pages = (Integer) Host.get(MainGame.class, gu.game, "pageCount");
        assertTrue(lines > 16);
        // Ceiling division: 17 lines make (17 + 15) / 16 = 2 pages.
        assertEquals((lines + 15) / 16, pages);
        TextPager text = (TextPager) Host.get(MainGame.class, gu.game, "textReader");
        for (int i = 0; i < lines; i++) {
            assertTrue(text.getLine(i), Font.getDefaultFont().stringWidth(text.getLine(i)) <= 220);
        }
        // One press more than there are pages checks that the index stops at the last page.
        for (int i = 0; i <= pages; i++) {
            Host.frame(gu, -4);
        }
        assertEquals(pages - 1, Host.get(MainGame.class, gu.game, "pageIndex"));
        for (int i = 0; i <= pages; i++) {
            Host.frame(gu, 52);
        }
        assertEquals(0, Host.get(MainGame.class, gu.game, "pageIndex"));
        Host.keys(gu, -7, Host.NO_KEY);
        assertEquals(25, Host.scene());
    }

    @Test
    public void settingsStepTheVolumeBySixteenWithinZeroToEighty() throws Exception {
        GameUtil gu = Host.start();
        Host.go(gu, 25);
        Host.go(gu, 8);
        // Starting at 80 checks that a step up is refused at the top.
        GameUtil.volume = 80;
        Host.frame(gu, -4);
        assertEquals(80, GameUtil.volume);
        Host.frame(gu, -3);
        assertEquals(64, GameUtil.volume);
        // Four steps of 16 take 64 to 0, and the fifth checks the floor.
        for (int i = 0; i < 5; i++) {
            Host.frame(gu, 52);
        }
        assertEquals(0, GameUtil.volume);
        Host.frame(gu, 54);
        assertEquals(16, GameUtil.volume);
        Host.keys(gu, -5, Host.NO_KEY);
        assertEquals(25, Host.scene());
    }

    @Test
    public void recordsSavedAreThereAfterARestartAndTheBestsFollowThem() throws Exception {
        GameUtil gu = Host.start();
        GameUtil.setValue(1234, 2116, 21);
        GameUtil.writeRecord((byte) 1, 2097);
        GameUtil.save();
        GameUtil.setValue(0, 2116, 21);
        MainGame.scoreBuffer[21] = 0;

        // A new GameUtil's init reloads the store, replacing the zeros left in memory.
        new GameUtil(new GameMIDlet()).init();
        assertEquals(1234, GameUtil.getValue(2116, 21));
        assertEquals(1234, MainGame.scoreBuffer[21]);
        assertEquals(1, GameUtil.readRecord(2097));
    }
}
