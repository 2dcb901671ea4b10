/*
 * Drives the game from its main menu through a stage change, the sound screen, the save and load
 * slots, the help pages, an interruption and the exit, using the key and wait helpers of GameTest.
 * Each test starts on the settled main menu. Tests set canvas fields directly (gold, dialog, mode)
 * to reach a state fast, then check fields only after waiting for the game loop, since keys are
 * handled there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends GameTest {

    // An interruption (what MicroEmulator does when its window is minimised), then the right soft key.
    void toMenu() throws InterruptedException {
        MIDletBridge.getMIDletAccess().pauseApp();
        press(SOFT_RIGHT);
        // Waiting for the transition to end means a following menu() call moves a cursor that is
        // no longer changing.
        arrive(3);
    }

    @Test
    public void menuMovesTheCursorAndOpensTheItem() throws Exception {
        // From item 0, UP wraps to the last item, 6; the two DOWNs then go 6 to 0 to 1.
        press(UP);
        assertEquals(6, canvas.mainMenuIndex);
        press(DOWN);
        press(DOWN);
        assertEquals(1, canvas.mainMenuIndex);
        press(SELECT);
        arrive(10);
    }

    @Test
    public void newGameStartsOnStageOne() throws Exception {
        // Set before the new game so the asserts show it resets them: gold back to 100, item 27
        // back to 0.
        canvas.gold = 7;
        canvas.items[27].count = 1;
        newGame();
        assertEquals(1, canvas.stageId);
        assertEquals(252, canvas.playerX);
        assertEquals(100, canvas.gold);
        assertEquals(4, canvas.activeItems.size());
        assertEquals(0, canvas.items[27].count);
        assertTrue(canvas.mapRows > 0);
    }

    @Test
    public void mapChangeCoversLoadsAndUncovers() throws Exception {
        play();
        // Kept to show by identity that a new map object is loaded.
        Object map = canvas.objectMap;
        canvas.flags[2] = 90;
        // Puts the player on a cell whose collision value is 82, at cell times 18 pixels; if there
        // are several, the last one in row order wins.
        for (int r = 0; r < canvas.mapRows; r++) {
            for (int c = 0; c < canvas.mapCols; c++) {
                if (canvas.collisionMap[r][c] == 82) {
                    canvas.playerX = c * 18;
                    canvas.playerY = r * 18;
                }
            }
        }
        canvas.facing = 1;
        // Records each change of transitionPhase, sampling every millisecond for up to 5 seconds
        // or until five phases are seen; a phase shorter than one sample would be missed.
        List<Integer> seen = new ArrayList<Integer>();
        seen.add(0);
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && seen.size() < 5) {
            if (canvas.transitionPhase != seen.get(seen.size() - 1)) {
                seen.add(canvas.transitionPhase);
            }
            Thread.sleep(1);
        }
        assertEquals("[0, 3, 2, 1, 0]", seen.toString());
        assertEquals(2, canvas.stageId);
        assertNotSame(map, canvas.objectMap);
    }

    @Test
    public void soundScreenTurnsTheMusicOffAndOn() throws Exception {
        // One MusicPlayer holds both the menu music and the background music checked below.
        MusicPlayer m = canvas.gameLoop.musicPlayer;
        assertEquals(Player.STARTED, m.menuMusic.getState());
        menu(1);
        arrive(10);
        // RIGHT turns the music off and SOFT_LEFT returns to the main menu; LEFT further down
        // turns it back on.
        press(RIGHT);
        press(SOFT_LEFT);
        arrive(3);
        assertFalse(MusicPlayer.musicOn);
        assertNotEquals(Player.STARTED, m.menuMusic.getState());
        menu(1);
        arrive(10);
        press(LEFT);
        press(SOFT_LEFT);
        arrive(3);
        assertEquals(Player.STARTED, m.menuMusic.getState());
        newGame();
        assertEquals(Player.STARTED, m.backMusic.getState());
    }

    @Test
    public void deathDialogLoadsTheSavedSlot() throws Exception {
        play();
        hold(RIGHT, 10);
        canvas.gold = 345;
        canvas.level = 3;
        canvas.items[5].count = 2;
        int x = canvas.playerX;
        // The values are changed after the walk and saved through the slot screen (11), so the
        // load below must bring back these values, not the start values.
        toMenu();
        menu(4);
        arrive(11);
        press(DOWN);
        press(SOFT_LEFT);
        press(SOFT_RIGHT);
        arrive(3);
        menu(7);
        arrive(1);
        // Forces dialog 58 into dialog mode; two SELECTs lead to screen 7, whose second entry
        // (DOWN) loads the slot.
        canvas.dialogIndex = 58;
        canvas.dialog.setWords(canvas.dialogLines[58]);
        canvas.mode = 1;
        press(SELECT);
        press(SELECT);
        arrive(7);
        press(DOWN);
        press(SOFT_LEFT);
        arrive(1);
        assertEquals(345, canvas.gold);
        assertEquals(3, canvas.level);
        assertEquals(2, canvas.items[5].count);
        assertEquals(x, canvas.playerX);
        assertEquals(1, canvas.stageId);
    }

    @Test
    public void saveWritesOnlyInFreePlay() throws Exception {
        try {
            // Slot 2 must start empty; an exception when the store does not exist is ignored.
            RecordStore.deleteRecordStore("file2");
        } catch (Exception e) {
        }
        newGame();
        until(() -> canvas.mode == 1);
        toMenu();
        menu(4);
        arrive(11);
        press(UP);
        press(SOFT_LEFT);
        // Saving during the opening dialog (mode 1) writes nothing.
        assertFalse(canvas.readSlotInfo(2));
        press(SOFT_RIGHT);
        arrive(3);
        menu(0);
        arrive(1);
        press(SELECT);
        // Free play (mode 0) after the dialog; the same save now writes slot 2.
        until(() -> canvas.mode == 0);
        toMenu();
        menu(4);
        arrive(11);
        press(UP);
        press(SOFT_LEFT);
        assertTrue(canvas.readSlotInfo(2));
        // The summary holds the level and the stage name.
        assertEquals("等级：1  青龙山", canvas.slotSummary);
    }

    @Test
    public void helpTurnsPages() throws Exception {
        menu(3);
        arrive(8);
        press(DOWN);
        assertEquals(1, canvas.textPage);
        press(UP);
        assertEquals(0, canvas.textPage);
        press(SOFT_RIGHT);
        arrive(3);
    }

    @Test
    public void interruptionPausesAndTheMenuContinues() throws Exception {
        play();
        Object map = canvas.objectMap;
        MIDletBridge.getMIDletAccess().pauseApp();
        // The interruption alone shows the pause card; SOFT_LEFT closes it and play stays on
        // screen 1.
        assertTrue(canvas.pauseCardShown);
        press(SOFT_LEFT);
        assertFalse(canvas.pauseCardShown);
        assertEquals(1, canvas.currentScreen);
        hold(RIGHT, 10);
        int x = canvas.playerX;
        toMenu();
        assertTrue(canvas.paused);
        press(SELECT);
        arrive(1);
        // Continuing keeps the same map object and position, so nothing is reloaded.
        assertSame(map, canvas.objectMap);
        assertEquals(x, canvas.playerX);
    }

    @Test
    public void dialog67HashLeavesForTheMenu() throws Exception {
        newGame();
        canvas.gold = 7;
        canvas.dialogIndex = 67;
        canvas.dialog.setWords(canvas.dialogLines[67]);
        canvas.mode = 1;
        press(SELECT);
        press(SELECT);
        press('#');
        arrive(3);
        press(SELECT);
        arrive(1);
        // Gold back at 100 shows the SELECT on the menu started a fresh game.
        assertEquals(100, canvas.gold);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Object game = MIDletBridge.getCurrentMIDlet();
        press(UP);
        // Keys are sent directly: press() would then wait for frames that a game that has ended
        // never paints, and time out.
        display().keyPressed(SELECT);
        display().keyReleased(SELECT);
        until(() -> !canvas.gameLoop.running && MIDletBridge.getCurrentMIDlet() != game);
    }
}
