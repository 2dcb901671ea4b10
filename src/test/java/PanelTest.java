import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** The status and bag panel (mode 2), equipment, items and the two shops (modes 4 and 5). */
public class PanelTest extends GameTest {

    /** A new game with the given items in the bag and the opening dialog read; then the panel
     *  opens with the right soft key. */
    void openPanel(int... give) throws InterruptedException {
        newGame();
        for (int id : give) {
            canvas.items[id].count = 1;
        }
        until(() -> canvas.mode == 1);
        // One SELECT closes the opening dialog.
        press(SELECT);
        until(() -> canvas.mode == 0);
        // In free play the right soft key opens the panel, mode 2.
        press(SOFT_RIGHT);
        until(() -> canvas.mode == 2);
    }

    /** Puts the player on a cell of another stage (too far to walk on the placeholder maps). */
    void goTo(int stage, int col, int row) throws InterruptedException {
        newGame();
        // Changed after the new game; go(1) must then load screen 1 for this stage and cell.
        canvas.stageId = (byte) stage;
        canvas.playerX = col * 18;
        canvas.playerY = row * 18;
        canvas.gameLoop.go(1);
        arrive(1);
        // One more frame, so the loaded stage has been painted.
        frames(1);
    }

    interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps; anything thrown meanwhile (painting included) but the missing sound device
     *  is a fault. */
    void nothingThrown(Steps steps) throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        // Autoflush, so every print is in err when it is read. System.err is global, so prints of
        // emulator threads are caught too.
        System.setErr(new PrintStream(err, true));
        try {
            steps.run();
        } finally {
            // Restored even when a step fails, or later tests would print into this buffer.
            System.setErr(old);
        }
        // The whole output is the failure message.
        assertFalse(err.toString(), faults(err.toString()).contains("Exception"));
    }

    @Test
    public void statusPanelOpensShowsTheStatsAndCloses() throws Exception {
        nothingThrown(() -> {
            openPanel();
            frames(3);
        });
        assertEquals(1, canvas.panelMode);
        assertEquals(3, canvas.subMode);
        assertEquals(10, canvas.currentSelectType);
        assertEquals(7 + 3, canvas.attackPower);
        assertEquals(100, canvas.maxHealth);
        press(SOFT_RIGHT);
        assertEquals(0, canvas.mode);
    }

    @Test
    public void equipAndUnequipAHeadPiece() throws Exception {
        openPanel(14);
        // The bag holds 10, 11, 12, 13 and 14: the hat is the fifth cell.
        for (int i = 0; i < 4; i++) {
            press(RIGHT);
        }
        press(SELECT);
        frames(2);
        assertEquals(14, canvas.headSlot);
        assertEquals(0, canvas.items[14].count);
        // The hat gives defense 1 and 10 more maximum health: 100 + 10 = 110.
        assertEquals(1, canvas.defense);
        assertEquals(110, canvas.maxHealth);
        // Up to the equipment cells: cell 1 is the weapon in use and stays; cell 2 is the head.
        press(UP);
        press(SELECT);
        // SELECT on the weapon cell leaves weapon 7 in place.
        assertEquals(7, canvas.equippedWeapons[0]);
        press(RIGHT);
        press(SELECT);
        frames(2);
        assertEquals(0, canvas.headSlot);
        assertEquals(1, canvas.items[14].count);
        assertEquals(100, canvas.maxHealth);
    }

    @Test
    public void aBagThatShrinksWhileScrolledStillPaints() throws Exception {
        nothingThrown(() -> {
            // Ten entries: 10 to 13, then the hats and coats 14 to 19.
            openPanel(14, 15, 16, 17, 18, 19);
            // Nine steps right reach the tenth entry; five left come back to the fifth (index 4)
            // while the view stays scrolled.
            for (int i = 0; i < 9; i++) {
                press(RIGHT);
            }
            for (int i = 0; i < 5; i++) {
                press(LEFT);
            }
            assertEquals(2, canvas.bagItem_top);
            // The fifth entry, hat 14, is put on and leaves the bag.
            press(SELECT);
            frames(3);
            assertEquals(14, canvas.headSlot);
            // Ten entries less the hat; the view is still scrolled as the bag shrinks, and
            // painting must not throw.
            assertEquals(9, canvas.activeItems.size());
        });
    }

    @Test
    public void potionsAreUsedOnlyBelowTheMaximum() throws Exception {
        openPanel();
        // Energy is full: the energy potion in the second cell stays.
        press(RIGHT);
        press(SELECT);
        assertEquals(1, canvas.items[11].count);
        canvas.health = 50;
        press(LEFT);
        press(SELECT);
        // Potion 10 raises health from 50 to the maximum, 100, and, used up, leaves the bag, so
        // potion 11 moves to cell 0.
        assertEquals(100, canvas.health);
        assertEquals(0, canvas.items[10].count);
        assertEquals(11, ((Item) canvas.activeItems.elementAt(0)).iconIndex);
    }

    @Test
    public void aWeaponGoesIntoASlotAndTheSwordLightFollows() throws Exception {
        openPanel(2);
        Image light = canvas.sideSwordLightImage;
        // SELECT on a weapon opens the slot choice, subMode 4; DOWN picks the second slot.
        press(SELECT);
        assertEquals(4, canvas.subMode);
        press(DOWN);
        press(SELECT);
        assertEquals(2, canvas.equippedWeapons[1]);
        assertEquals(0, canvas.items[2].count);
        assertEquals(3, canvas.subMode);
        // A new sword light image follows the change of weapons.
        assertNotSame(light, canvas.sideSwordLightImage);
    }

    @Test
    public void keysOneAndThreeSwitchBetweenStatusAndItemGrid() throws Exception {
        openPanel();
        press('3');
        assertEquals(2, canvas.panelMode);
        press(RIGHT);
        assertEquals(2, canvas.menuCursor);
        press('1');
        assertEquals(1, canvas.panelMode);
        assertEquals(3, canvas.subMode);
    }

    @Test
    public void weaponShopBuysAndSellsButNoMedicine() throws Exception {
        goTo(9, 36, 46);
        press(UP);
        until(() -> canvas.mode == 4);
        // Stock 1, 2, 3, 5, 7...: the chopper (7, price 20) is the fifth row; 100 silver buy it.
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        press(SOFT_LEFT);
        // Buying took 60 (100 to 40); the shop had one chopper.
        assertEquals(40, canvas.gold);
        assertEquals(1, canvas.items[7].count);
        assertEquals(0, canvas.shopItems[7].count);
        // The long sword in the first row costs 180: no sale.
        for (int i = 0; i < 4; i++) {
            press(UP);
        }
        press(SOFT_LEFT);
        assertEquals(40, canvas.gold);
        // Into the bag: 7 sells for 20, the potion beside it is refused.
        press(RIGHT);
        press(SOFT_LEFT);
        // Selling gives 20 back, 40 + 20 = 60, and the shop holds the chopper again.
        assertEquals(60, canvas.gold);
        assertEquals(0, canvas.items[7].count);
        assertEquals(1, canvas.shopItems[7].count);
        press(SOFT_LEFT);
        assertEquals(60, canvas.gold);
        assertEquals(1, canvas.items[10].count);
        press(SOFT_RIGHT);
        assertEquals(0, canvas.mode);
    }

    @Test
    public void pharmacyBuysAndSellsOnlyMedicine() throws Exception {
        goTo(15, 12, 36);
        canvas.items[7].count = 1;
        press(UP);
        until(() -> canvas.mode == 5);
        // Stock 10, 11, 12, 13, two each: 12 costs 45.
        press(DOWN);
        press(DOWN);
        press(SOFT_LEFT);
        // 100 - 45 = 55; the new game's one potion 12 becomes two, and the shop's two become one.
        assertEquals(55, canvas.gold);
        assertEquals(2, canvas.items[12].count);
        assertEquals(1, canvas.shopItems[12].count);
        press(RIGHT);
        press(SOFT_LEFT);
        // Refused: gold stays 55.
        assertEquals(55, canvas.gold);
        // The next cell, potion 10, sells for 40: 55 + 40 = 95.
        press(RIGHT);
        press(SOFT_LEFT);
        assertEquals(95, canvas.gold);
        assertEquals(0, canvas.items[10].count);
    }
}
