/*
 * Drives the menus, shop dialogs and score query through Host and checks the scene, Ui.state,
 * GameState and the values stored in GameUtil. SmsCharge reports a purchase as paid only after a
 * test sets SmsCharge.paid. So each purchase test first takes the unpaid path, then sets paid and
 * presses the same keys again. Score answers come from the in-memory ScoreServer. Links appear in
 * Host.requests, and exit appears in Host.destroyed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UiTest {
    private static final int NO = Host.NO_KEY;

    @Test
    public void theFullVersionUnpaidLeavesTheMenuAsItWasAndPaidStartsStageZero() throws Exception {
        GameUtil gu = Host.start();
        Host.go(gu, 25);
        Host.keys(gu, -2, -5, -5);
        // After 21 frames the unpaid answer has closed. One more frame shows menu scene 25 again,
        // with value (132,1) unchanged.
        Host.frames(gu, 21);
        assertEquals(0, Ui.state);
        Host.frame(gu, NO);
        assertEquals(25, Host.scene());
        assertEquals(0, GameUtil.getValue(132, 1));

        SmsCharge.paid = true;
        // Stage 2 is set beforehand so that the check for 0 shows the paid purchase reset it.
        GameState.stage = 2;
        Host.keys(gu, -5, -5, NO);
        assertEquals(1, GameUtil.getValue(132, 1));
        assertEquals(23, Host.scene());
        assertEquals(0, GameState.stage);
    }

    @Test
    public void invincibilityFromThePauseMenu() throws Exception {
        GameUtil gu = Host.start();
        Host.buyFullVersion(gu);
        Host.play(gu);
        Host.keys(gu, -6, NO);
        assertEquals(20, Host.scene());
        Host.keys(gu, -5, -5);
        // Unpaid, the game is still in scene 20 after 22 frames, and value (132,5) is still 0.
        Host.frames(gu, 22);
        assertEquals(20, Host.scene());
        assertEquals(0, GameUtil.getValue(132, 5));

        SmsCharge.paid = true;
        Host.keys(gu, -5, -5, NO);
        assertEquals(0, Ui.state);
        assertEquals(20, Host.scene());
        assertEquals(1, GameUtil.getValue(132, 5));
    }

    @Test
    public void reviveUnpaidGoesToTheMainMenuPaidRestoresThreeLives() throws Exception {
        GameUtil gu = Host.start();
        Host.buyFullVersion(gu);
        Host.play(gu);
        Host.go(gu, 19);
        Host.keys(gu, -5, -5);
        Host.frames(gu, 22);
        assertEquals(2, Host.scene());

        SmsCharge.paid = true;
        // Lives start at 0 so that 3 can only come from the paid revive.
        GameState.lives = 0;
        Host.go(gu, 19);
        Host.keys(gu, -5, -5, NO);
        assertEquals(16, Host.scene());
        assertEquals(3, GameState.lives);
        assertTrue(Host.world(gu).player.active);
    }

    @Test
    public void aPaidBombRefillGivesThreeBombs() throws Exception {
        GameUtil gu = Host.start();
        Host.buyFullVersion(gu);
        Host.play(gu);
        GameState.bombs = 0;
        // With no bombs, key 48 opens the refill offer; after paying, one -5 gives 3 bombs and
        // closes the dialog.
        Host.frame(gu, 48);
        SmsCharge.paid = true;
        Host.keys(gu, -5, NO);
        assertEquals(3, GameState.bombs);
        assertEquals(0, Ui.state);
        assertEquals(16, Host.scene());
    }

    @Test
    public void scoreQueryUploadsShowsTheAnswerAndBrowsesAndScrollsTheRanking() throws Exception {
        GameUtil gu = Host.start();
        Ui ui = gu.game.ui;
        Host.go(gu, 25);
        Host.keys(gu, -1, -1, -5);
        assertEquals(30465, Ui.state);
        // Stores 4321 among the game's values, and the answer text to the -6 upload is then
        // searched for that number.
        GameUtil.setValue(4321, 2020, 0);
        Host.frame(gu, -6);
        Host.frames(gu, 10);
        assertEquals(30465, Ui.state);
        assertTrue(ui.text, ui.text.indexOf("4321") >= 0);

        // Adds totals 0, 10, ..., 90 to the test's own upload, 11 entries in all. With 4321 the
        // best, page 1 lists 4321 and 90 down to 10, and page 2 holds only 0.
        for (int i = 0; i < ScoreServer.PAGE_SIZE; i++) {
            ScoreServer.upload(ScoreServer.TOTAL, new int[] {0, 0, 0, 10 * i});
        }
        Host.frame(gu, -4);
        Host.frames(gu, 10);
        assertTrue(ui.text, ui.text.startsWith("排行榜 第1页") && ui.text.indexOf("4321") >= 0);
        Host.frame(gu, -4);
        Host.frames(gu, 10);
        assertTrue(ui.text, ui.text.startsWith("排行榜 第2页") && ui.text.indexOf("4321") < 0);
        for (int i = 0; i < 2; i++) {
            // Two -3 presses from page 2 end on page 1, still in state 30465, so going back stops
            // at the first page.
            Host.frame(gu, -3);
            Host.frames(gu, 10);
        }
        assertEquals(30465, Ui.state);
        assertTrue(ui.text, ui.text.startsWith("排行榜 第1页") && ui.text.indexOf("4321") >= 0);

        // hidden is the scroll limit expected from the first line's length. If lineLengths[0] were
        // 12, hidden would be 3; six -2 presses would leave scrollOffset clamped at 3, and six
        // key-50 presses would bring it back to 0.
        int hidden = ui.lineLengths[0] + 6 - 15;
        assertTrue(hidden > 0);
        for (int i = 0; i < hidden + 3; i++) {
            Host.frame(gu, -2);
        }
        assertEquals(hidden, ui.scrollOffset);
        for (int i = 0; i < hidden + 3; i++) {
            Host.frame(gu, 50);
        }
        assertEquals(0, ui.scrollOffset);
        Host.frame(gu, -7);
        assertEquals(0, Ui.state);
    }

    @Test
    public void theDownloadHandsItsAddressToTheHost() throws Exception {
        GameUtil gu = Host.start();
        Host.go(gu, 25);
        // Two -2 presses reach the download entry. Its two -5 presses record exactly one address
        // and close the Ui, while the midlet keeps running.
        Host.keys(gu, -2, -2, -5, -5);
        assertEquals(1, Host.requests.size());
        assertTrue(Host.requests.get(0).startsWith("http://games.example/"));
        assertEquals(0, Ui.state);
        assertFalse(Host.destroyed);
    }

    @Test
    public void thePortalLinkOpensAndCloses() throws Exception {
        GameUtil gu = Host.start();
        Host.go(gu, 25);
        Host.keys(gu, -2, -2, -2, -2, -2, -5);
        assertEquals(17413, Ui.state);
        // Declining with -7 records no request. The menu then confirms the entry again through -5,
        // NO, -5, which records the portal address.
        Host.keys(gu, NO, -7);
        assertEquals(0, Ui.state);
        assertTrue(Host.requests.isEmpty());
        Host.keys(gu, -5, NO, -5);
        assertEquals(0, Ui.state);
        assertEquals("http://portal.example/qqgame", Host.requests.get(0));
    }

    @Test
    public void exitShowsTheDownloadFirstThenEndsTheMidlet() throws Exception {
        GameUtil gu = Host.start();
        Host.go(gu, 25);
        Host.keys(gu, -1, -5);
        // Exit first opens a dialog, so state is above 0. Only -7 on that dialog ends the midlet,
        // and no request is recorded.
        assertTrue(Ui.state > 0);
        assertFalse(Host.destroyed);
        Host.frame(gu, -7);
        assertTrue(Host.destroyed);
        assertTrue(Host.requests.isEmpty());
    }
}
