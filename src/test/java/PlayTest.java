/*
 * Plays the game through Host frame by frame and checks its rules against the shared GameState and
 * the stage world. Tests set GameState fields or spawn actors directly to reach a case fast. Every
 * wait is bounded by a frame count, so a failure ends the test instead of hanging it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import javax.microedition.media.Player;

import org.junit.Test;

public class PlayTest {
    @Test
    public void introSkipsThePlaneChoiceWrapsAndPlaneZeroFlies() throws Exception {
        GameUtil gu = Host.start();
        Host.intro(gu);
        // Skipping the story leads to the plane choice.
        Host.frame(gu, -7);
        // Stepping back from plane 0 wraps round to plane 2.
        Host.frame(gu, -3);
        assertEquals(2, GameState.selectedPlane);
        Host.frame(gu, -4);
        assertEquals(0, GameState.selectedPlane);
        // Plane 1 is chosen and confirmed; the trial refuses it and stays in scene 23.
        Host.keys(gu, -4, -5, Host.NO_KEY, Host.NO_KEY);
        assertEquals("plane 1 is not offered in the trial", 23, Host.scene());
        Host.keys(gu, -3, -5, Host.NO_KEY, Host.NO_KEY);
        assertEquals(16, Host.scene());
        StageScene world = Host.world(gu);
        assertTrue(world.player.active);
        assertEquals(4096, world.player.kind);
    }

    @Test
    public void aBombCountsDownAndCannotBeArmedAgainUntilTheLockClears() throws Exception {
        GameUtil gu = Host.start();
        Host.play(gu);
        assertEquals(3, GameState.bombs);
        // Key -7 arms a bomb, spending one and setting shieldState to 1.
        Host.frame(gu, -7);
        assertEquals(2, GameState.bombs);
        assertEquals(1, GameState.shieldState);
        // Key 48 while the lock is set must not spend another bomb.
        Host.frame(gu, 48);
        assertEquals(2, GameState.bombs);
        // Waits at most 60 frames for the stage to clear the lock.
        for (int i = 0; i < 60 && GameState.shieldState != 0; i++) {
            Host.frame(gu, Host.NO_KEY);
        }
        Host.frame(gu, 48);
        assertEquals(1, GameState.bombs);
    }

    @Test
    public void shotHitsFillTheGaugeAndTheSpecialAttackUsesALevel() throws Exception {
        GameUtil gu = Host.start();
        StageScene world = Host.play(gu);
        // One hit short of a level: the next shot hit makes charge 5, which is a tick and brings
        // ticks to 13, which is a level. A single hit therefore lifts gaugeLevels to 2.
        GameState.charge = 4;
        GameState.gaugeTicks = 12;
        GameState.gaugeLevels = 1;
        for (int i = 0; i < 200 && GameState.gaugeLevels == 1; i++) {
            // A fresh enemy every four frames keeps targets in the player's fire until the gauge
            // fills.
            if (i % 4 == 0) {
                world.spawn(0x11000, 100, 100, 1, 100, 29);
            }
            Host.frame(gu, Host.NO_KEY);
        }
        assertEquals(2, GameState.gaugeLevels);
        // Key -5 spends a level on the special attack.
        Host.frame(gu, -5);
        assertEquals(1, GameState.gaugeLevels);
        assertTrue(world.player.engaged);
    }

    @Test
    public void aPowerUpRaisesTheWeaponLevelShowsTheFlashAndStopsAtThree() throws Exception {
        GameUtil gu = Host.start();
        StageScene world = Host.play(gu);
        for (int level = 1; level <= 4; level++) {
            // Waits out the previous pickup's flash so the pixel check sees only this one.
            for (int i = 0; i < 40 && GameState.showFlash; i++) {
                Host.frame(gu, Host.NO_KEY);
            }
            // Power starts one below the level expected, 0 to 2 in the first three passes. The
            // fourth pass starts at 3 to check that it stays 3 and shows no flash.
            GameState.power = level == 4 ? 3 : level - 1;
            // a destroyed 0x11001 drops the power-up, which heads for the player
            world.spawn(0x11001, 120, 200, 1, 100, 65).exploding = true;
            Actor taken = null;
            for (int i = 0; i < 40 && taken == null; i++) {
                Host.frame(gu, Host.NO_KEY);
                for (int k = 0; k < 100; k++) {
                    Actor a = world.sprites[k];
                    if (a.active && a.kind == 131073 && a.exploding) {
                        taken = a;
                    }
                }
            }
            assertTrue(taken != null);
            // Deactivated so the next pass does not find the same pickup again.
            taken.active = false;
            assertEquals(Math.min(level, 3), GameState.power);
            // The flash colour at 145, 267 must show after each raise and not when power is
            // already 3.
            assertEquals(level < 4, Host.pixel(145, 267) == 0xffff80);
        }
        // A few frames let the player fire at power 3.
        Host.frames(gu, 4);
        boolean levelThreeShot = false;
        for (int k = 0; k < 100; k++) {
            levelThreeShot |= world.sprites[k].active && world.sprites[k].kind == 8197;
        }
        assertTrue("the player fires the level 3 pattern", levelThreeShot);
    }

    @Test
    public void losingTheLastLifeLeadsToGameOver() throws Exception {
        GameUtil gu = Host.start();
        Host.play(gu);
        GameState.lives = 1;
        // Allows at most 3000 frames for the last life to be lost.
        for (int i = 0; i < 3000 && Host.scene() == 16; i++) {
            Host.frame(gu, Host.NO_KEY);
        }
        assertEquals(0, GameState.lives);
        assertEquals(19, Host.scene());
    }

    private static void destroyTheBoss(GameUtil gu, int stage, int kind, int frame, int until) throws Exception {
        StageScene world = Host.play(gu);
        GameState.stage = stage;
        world.spawn(kind, 120, 30, 1, 1, frame);
        // Stops when either the overlay state or the scene reaches until, since a full-version
        // clear ends in an overlay and a trial clear in a scene.
        for (int i = 0; i < 300 && Ui.state != until && Host.scene() != until; i++) {
            Host.frame(gu, Host.NO_KEY);
        }
    }

    @Test
    public void aDestroyedBossStoresTheStageBestsAndShowsTheLevelScoresInTheFullVersion() throws Exception {
        GameUtil gu = Host.start();
        Host.buyFullVersion(gu);
        destroyTheBoss(gu, 1, 0x11008, 101, 30469);
        assertEquals(30469, Ui.state);
        assertTrue(MainGame.score > 0);
        // The stage 1 score lands at index 1 of the bests, stage 0's entry stays 0, and the run's
        // score goes to index 22.
        assertEquals(MainGame.stageScore, GameUtil.getValue(2116, 1));
        assertEquals(0, GameUtil.getValue(2116, 0));
        assertEquals(MainGame.score, GameUtil.getValue(2116, 22));
        // An idle frame comes first, then -7 closes the level-score overlay and the game moves to
        // scene 22.
        Host.keys(gu, Host.NO_KEY, -7, Host.NO_KEY);
        assertEquals(0, Ui.state);
        assertEquals(22, Host.scene());
    }

    @Test
    public void aDestroyedBossInTheTrialStoresNothingAndClearsTheStage() throws Exception {
        GameUtil gu = Host.start();
        destroyTheBoss(gu, 1, 0x11008, 101, 22);
        assertEquals(22, Host.scene());
        assertEquals(0, Ui.state);
        // The trial writes no best for the run.
        assertEquals(0, GameUtil.getValue(2116, 22));
        Host.keys(gu, -7, Host.NO_KEY);
        assertEquals(2, Host.scene());
    }

    @Test
    public void theLastBossShowsTheEndingThenTheMainMenu() throws Exception {
        GameUtil gu = Host.start();
        // A stage 4 boss leads to the ending, scene 33.
        destroyTheBoss(gu, 4, 0x11014, 16, 33);
        assertEquals(33, Host.scene());
        Host.keys(gu, -5, Host.NO_KEY);
        assertEquals(2, Host.scene());
    }

    @Test
    public void everyStageBackgroundLeavesNoGapOnScreen() throws Exception {
        GameUtil gu = Host.start();
        StageScene world = Host.play(gu);
        int[] column = new int[320];
        for (int stage = 0; stage < 5; stage++) {
            GameState.stage = stage;
            for (int frame = 0; frame < 1000; frame++) {
                world.render(Host.g);
                // Reads the rightmost column, where a pure black pixel counts as a gap between the
                // two background copies; 1000 frames let them scroll far.
                Host.screen.getRGB(column, 0, 1, 239, 0, 1, 320);
                for (int y = 0; y < 320; y++) {
                    assertTrue("stage " + stage + " frame " + frame + " y " + y, (column[y] & 0xffffff) != 0);
                }
            }
        }
    }

    @Test
    public void playLoopsTheStageTrackAtTheSetVolumeAndIsSilentAtZero() throws Exception {
        for (int volume : new int[] {80, 0}) {
            GameUtil gu = Host.start();
            GameUtil.volume = volume;
            Host.play(gu);
            // The stage's music object is the current track at both volumes.
            assertSame(Host.get(MainGame.class, null, "stage0Music"), GameUtil.current);
            // At 80 the player is started, and at 0 it was never started.
            assertEquals(volume > 0, GameUtil.current.player.getState() == Player.STARTED);
        }
    }

    @Test
    public void loadedBoxesLetAPlayerShotHitAnEnemy() throws Exception {
        GameUtil gu = Host.start();
        StageScene world = Host.play(gu);
        Actor enemy = world.spawn(0x11000, 100, 100, 1, 100, 29);
        // A player shot 15 px below the enemy overlaps it, so one update must cut the enemy's
        // energy from 100 to 50 and set switching.
        world.spawn(8192, 100, 115, 1, 100, 107);
        world.updateFrame();
        assertEquals(50, enemy.energy);
        assertTrue(enemy.switching);
    }

    @Test
    public void theTablesLoadWholeFromAStreamThatDeliversAFewBytesAtATime() throws Exception {
        Host.start();
        String[] tables = {"partCounts", "hitHeights", "partTransform"};
        Object[] loaded = new Object[tables.length];
        for (int i = 0; i < tables.length; i++) {
            loaded[i] = Host.get(Actor.class, null, tables[i]);
        }
        // Reads are cut to 16 bytes at a time, so the tables match only if the loaders keep
        // reading until each table is whole.
        DataInputStream in = new DataInputStream(new FilterInputStream(Host.class.getResourceAsStream("/r.dat")) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 16));
            }
        });
        // Skips the Ui images, stored as a count and then each length with its bytes, to reach the
        // sine table.
        for (int n = in.readByte(); n > 0; n--) {
            in.skipBytes(in.readInt());
        }
        // The sine table comes next, then Actor's tables, in the order the game reads them.
        GameUtil.loadResources(in);
        Actor.loadData(in);
        for (int i = 0; i < tables.length; i++) {
            assertArrayEquals(tables[i], (byte[]) loaded[i], (byte[]) Host.get(Actor.class, null, tables[i]));
        }
    }

    @Test
    public void enemyShotsAimAlongTheVectorToThePlayerInEachQuadrant() {
        // One vector per quadrant plus two on the axes.
        int[][] vectors = {{30, 40}, {-30, 40}, {-30, -40}, {30, -40}, {0, 50}, {-50, 0}};
        for (int[] v : vectors) {
            int a = GameUtil.vectorAngle(v[0], v[1]);
            // atan2 with y down, as the game uses it, turned into 0 to 360 degrees: (30, 40)
            // expects about 53.13, and the result may be off by up to 1 degree.
            double expected = (Math.toDegrees(Math.atan2(v[1], v[0])) + 360) % 360;
            assertEquals(expected, a, 1.0);
        }
        // (-30, 40) points left, so the chosen angle must not have a positive cosine.
        assertFalse(GameUtil.cosFixed(GameUtil.vectorAngle(-30, 40)) > 0);
    }
}
