/*
 * Drives a fresh GameUtil through Host frame by frame and checks which scene is shown: the first
 * screen, the volume set by its two keys, and where the title leads before and after a frame in
 * scene 32.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsOnTheSoundPromptWhoseSoftKeysSetTheVolumeAndLeadToTheTitle() throws Exception {
        GameUtil gu = Host.start();
        Host.frame(gu, Host.NO_KEY);
        assertEquals(7, Host.scene());
        Host.keys(gu, -6, Host.NO_KEY);
        assertEquals(80, GameUtil.volume);
        assertEquals(0, Host.scene());

        // A fresh start is needed because the prompt was already left; here -7 comes on the second
        // frame and sets volume 0.
        gu = Host.start();
        Host.keys(gu, Host.NO_KEY, -7, Host.NO_KEY);
        assertEquals(0, GameUtil.volume);
        assertEquals(0, Host.scene());
    }

    private static void pressUntilTheTitleIsLeft(GameUtil gu) throws Exception {
        // The 2000-frame bound keeps a title that never changes from hanging the test; the
        // caller's assertion then fails on scene 0.
        for (int i = 0; i < 2000 && Host.scene() == 0; i++) {
            Host.frame(gu, -5);
        }
    }

    @Test
    public void titleLeadsToTheTrialMenuUntilTheTrialHasBeenPlayed() throws Exception {
        GameUtil gu = Host.start();
        Host.go(gu, 0);
        pressUntilTheTitleIsLeft(gu);
        assertEquals(25, Host.scene());

        Host.go(gu, 32);
        Host.frame(gu, -5);
        Host.go(gu, 0);
        pressUntilTheTitleIsLeft(gu);
        assertEquals(2, Host.scene());
    }
}
