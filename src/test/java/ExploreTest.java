import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Play on the shipped maps: walking, travel, talking, dialogs, story scenes and the HUD. Map 1
 * holds a sign at (0,28), a chest at (1,28) and an NPC at (2,29), each on a solid cell.
 */
public class ExploreTest extends GameTest {

    /** Presses key until the condition holds. */
    void press(int key, Condition c) throws InterruptedException {
        // One frame passes before the first check; there is no limit on the presses.
        frames(1);
        while (!c.holds()) {
            press(key);
        }
    }

    void close() throws InterruptedException {
        press(SELECT, () -> canvas.mode != 1);
    }

    /** Holds key until the condition holds. */
    void walk(int key, Condition c) throws InterruptedException {
        display().keyPressed(key);
        until(c);
        display().keyReleased(key);
        // Two frames after the release let the last movement settle before the caller checks.
        frames(2);
    }

    /** Taps key, slower than a double tap, until the condition holds. */
    void step(int key, Condition c) throws InterruptedException {
        while (!c.holds()) {
            press(key);
            // 32 frames between taps keeps them from being read as a double tap, which jumps.
            frames(32);
        }
    }

    @Test
    public void walkTurnsStepsStopsAtTheWallAndDoubleTapJumps() throws Exception {
        play();
        assertEquals(2, canvas.facing);
        press(RIGHT, () -> canvas.facing == 4);
        // The first press only turns the hero; the position stays at 252.
        assertEquals(252, canvas.playerX);
        walk(RIGHT, () -> canvas.playerX == 504);
        frames(5);
        assertEquals(504, canvas.playerX);
        assertEquals(360, canvas.playerY);
        // 30 tiles of 18 pixels make the map 540 wide, so the camera stops at 540 minus the screen
        // width.
        assertEquals(30 * 18 - GameCanvas.screenWidth, GameCanvas.cameraX);
        press(LEFT, () -> canvas.facing == 3);
        assertEquals(504, canvas.playerX);
        // A single tap steps left without a jump: state stays 0.
        press(LEFT);
        assertEquals(0, canvas.state);
        assertTrue(canvas.playerX < 504);
        // This second tap comes soon enough to count as a double tap, and the jump (state 4)
        // carries at least three tiles, 54 pixels.
        press(LEFT);
        until(() -> canvas.state == 4);
        until(() -> canvas.state == 0);
        assertTrue(canvas.playerX <= 504 - 3 * 18);
        // The slope at columns 9 to 11, rows 17 to 20, lifts the hero walking left.
        walk(LEFT, () -> canvas.playerX <= 8 * 18);
        assertTrue(canvas.playerY < 360);
    }

    @Test
    public void closedExitTurnsBackAndOpenExitsLeadToTheRiverAndTheBoat() throws Exception {
        play();
        walk(RIGHT, () -> canvas.playerX == 504);
        walk(DOWN, () -> canvas.playerY == 576);
        // One tap moves exactly one 18-pixel tile, from 504 to 486.
        step(LEFT, () -> canvas.playerX == 486);
        // The closed exit shows dialog 3 and turns the hero to face up, back from the exit.
        press(DOWN, () -> canvas.mode == 1);
        assertEquals(3, canvas.dialogIndex);
        assertEquals(1, canvas.facing);
        close();
        // As after the stage-7 scene.
        canvas.flags[13] = 1;
        walk(LEFT, () -> canvas.playerX <= 130);
        step(LEFT, () -> canvas.playerX == 90);
        press(DOWN, () -> canvas.transitionPhase != 0);
        arrive(1);
        assertEquals(17, canvas.stageId);
        assertEquals("小河上游", canvas.message);
        assertTrue(canvas.messageShown && canvas.messageBoxed);
        assertEquals(126, canvas.playerX);
        assertEquals(5, canvas.state);
        // The river carries the swimmer down to the exits on row 12; moving left on the way
        // does not shift the arrival cell.
        until(() -> canvas.playerY >= 190);
        walk(LEFT, () -> canvas.stageId == 20);
        arrive(1);
        assertEquals(144, canvas.playerX);
        assertEquals(0, canvas.playerY);
        assertEquals(6, canvas.state);
        assertEquals("恶虎滩", canvas.message);
    }

    @Test
    public void boatOnMap21ClimbsOntoThePierAndBoardsAgain() throws Exception {
        play();
        // As the river exit 18 -> 21 does.
        canvas.playerX = 162;
        canvas.playerY = 0;
        canvas.stageId = 21;
        canvas.nextScreen = 1;
        canvas.transitionPhase = 3;
        arrive(1);
        assertEquals(6, canvas.state);
        walk(DOWN, () -> canvas.playerY >= 100);
        // Single taps here land exactly on y 126 for the pier row.
        step(DOWN, () -> canvas.playerY == 126);
        // The shore at column 18 stops the boat except at the pier (18,7); one more step right
        // climbs ashore and leaves the boat moored there.
        walk(RIGHT, () -> canvas.playerX == 342 && !canvas.climbingUp);
        assertTrue(canvas.state < 2);
        assertTrue(canvas.boatMoored);
        // The boat stays where the hero climbed off.
        assertEquals(323, canvas.boatX);
        assertEquals(125, canvas.boatY);
        walk(RIGHT, () -> canvas.playerX >= 400);
        // Walking back left onto the moored boat boards it and frees the mooring.
        walk(LEFT, () -> canvas.state == 6);
        assertTrue(canvas.playerX <= 324);
        assertFalse(canvas.boatMoored);
        walk(LEFT, () -> canvas.playerX < 250);
        assertEquals(6, canvas.state);
    }

    @Test
    public void actionKeyReadsTheSignTalksToTheNpcAndOpensTheChestOnce() throws Exception {
        play();
        walk(DOWN, () -> canvas.playerY == 576);
        walk(LEFT, () -> canvas.playerX == 0);
        walk(UP, () -> canvas.playerY == 522);
        press(SELECT, () -> canvas.mode == 1);
        assertEquals(80, canvas.dialogIndex);
        close();
        walk(RIGHT, () -> canvas.playerX == 18);
        press(SELECT, () -> canvas.mode == 1);
        assertEquals(21, canvas.dialogIndex);
        close();
        press(UP, () -> canvas.facing == 1);
        press(SELECT, () -> canvas.messageShown);
        assertNotNull(canvas.message);
        // objectMap is read [row][column]: the chest at column 1, row 28 becomes tile 93 once
        // opened.
        assertEquals(93, canvas.objectMap[28][1]);
        // openedTiles holds column then row for each opened chest.
        assertEquals(1, canvas.openedTiles[0]);
        assertEquals(28, canvas.openedTiles[1]);
        until(() -> !canvas.messageShown);
        // A second open shows nothing and adds no pair, so the length stays 2.
        press(SELECT);
        frames(5);
        assertFalse(canvas.messageShown);
        assertEquals(2, canvas.openedTilesLength);
    }

    @Test
    public void dialogPagesOnWithFiveOrEightBackWithTwoAndReturnsToTheScene() throws Exception {
        play();
        walk(UP, () -> canvas.mode == 3);
        until(() -> canvas.mode == 1);
        assertEquals(1, canvas.dialogIndex);
        assertEquals("[1a]", canvas.dialog.getCurrentText());
        press(DOWN, () -> canvas.dialog.wordIndex == 1);
        assertEquals("[1b]", canvas.dialog.getCurrentText());
        press(UP, () -> canvas.dialog.wordIndex == 0);
        press(SELECT, () -> canvas.dialog.wordIndex == 1);
        press(SELECT, () -> canvas.mode == 3);
        assertFalse(canvas.sceneAfterDialog);
        // Four lines take two pages of three.
        canvas.dialog.layoutText("1\n2\n3\n4", 124);
        assertEquals(2, TextPager.pageCount);
    }

    @Test
    public void sceneCameraReachesTargetsAtTheMapEdgesAndStopsOnThePlayer() throws Exception {
        play();
        pause();
        // A target left of the map: the camera stops at the left edge.
        GameCanvas.cameraX = 50;
        GameCanvas.cameraY = 88;
        // The bound makes a camera that never arrives fail instead of hanging.
        for (int i = 0; !canvas.scrollCameraToTile(10, 1); i++) {
            assertTrue(i < 50);
        }
        assertEquals(0, GameCanvas.cameraX);
        // From the bottom edge the camera scrolls up to a target higher up in its column.
        GameCanvas.cameraX = 102;
        GameCanvas.cameraY = canvas.mapHeight - GameCanvas.screenHeight;
        for (int i = 0; !canvas.scrollCameraToTile(10, 10); i++) {
            assertTrue(i < 200);
        }
        assertEquals(88, GameCanvas.cameraY);
        // The battle pan ends on a player far from the right edge.
        canvas.playerX = 180;
        canvas.playerY = 180;
        GameCanvas.cameraX = 150;
        canvas.cameraReturning = true;
        for (int i = 0; canvas.cameraReturning; i++) {
            assertTrue(i < 100);
            canvas.followPlayer();
        }
        assertEquals(102, GameCanvas.cameraX);
    }

    @Test
    public void stageTwoSceneRunsToItsEndAndPlayResumes() throws Exception {
        play();
        // As after the stage-1 fight.
        canvas.flags[2] = 90;
        walk(RIGHT, () -> canvas.playerX == 504);
        walk(UP, () -> canvas.stageId == 2);
        arrive(1);
        assertEquals(792, canvas.playerX);
        assertEquals(702, canvas.playerY);
        walk(UP, () -> canvas.mode == 3);
        until(() -> canvas.mode == 1);
        assertEquals(5, canvas.dialogIndex);
        close();
        assertEquals(3, canvas.mode);
        until(() -> canvas.mode == 0);
        hold(LEFT, 5);
        assertTrue(canvas.playerX < 792);
    }

    @Test
    public void hudShowsTheGaugesUnderTheDialogBoxAndFollowsHealth() throws Exception {
        newGame();
        until(() -> canvas.mode == 1);
        // While the dialog box shows, the red gauge is drawn at y 195; after closing it moves up
        // to y 182.
        until(() -> pixel(10, 195) == 0xff0000 && pixel(100, 200) == 0x997744);
        close();
        until(() -> pixel(155, 195) == 0x0000ff && pixel(10, 182) == 0xff0000);
        canvas.health = (short) (canvas.maxHealth / 2);
        // At half health the top of the red gauge is empty while its bottom stays red.
        until(() -> pixel(10, 182) != 0xff0000 && pixel(10, 199) == 0xff0000);
    }
}
