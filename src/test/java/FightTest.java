import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Test;

/** Fights in play: each job starts a new game and runs from the keys through the game loop. */
public class FightTest extends GameTest {

    final ByteArrayOutputStream err = new ByteArrayOutputStream();
    final PrintStream oldErr = System.err;

    // The game loop and paint print what they catch to System.err, kept to be checked at the end.
    GameCanvas launch() throws Exception {
        // launch is run with stderr captured, so the loop's printed exceptions are kept for the
        // check after each test.
        System.setErr(new PrintStream(err, true));
        return super.launch();
    }

    @After
    public void nothingThrown() {
        // Restored before asserting, so a failure does not leave System.err redirected for later
        // tests.
        System.setErr(oldErr);
        // MicroEmulator has no sound device here; anything else thrown is a fault.
        assertFalse(err.toString(), faults(err.toString()).contains("Exception"));
    }

    /** Puts an enemy of type at dx, dy from the player, as a map marker or a scene would. */
    int enemy(int type, int dx, int dy, int hp) {
        GameCanvas c = canvas;
        // The enemy is appended at enemyCount; the arrays' bounds are not checked here.
        int i = c.enemyCount;
        c.enemyX[i] = c.playerX + dx;
        c.enemyY[i] = c.playerY + dy;
        c.enemyType[i] = (byte) type;
        c.enemyHealth[i] = (short) hp;
        c.enemyCount++;
        return i;
    }

    int held() {
        int n = 0;
        // The items table is indexed by id 1 to 27.
        for (int i = 1; i <= 27; i++) {
            n += canvas.items[i].count;
        }
        return n;
    }

    /**
     * Compared with held() to check that the bag list and the item table agree.
     */
    int countInBag() {
        int n = 0;
        for (int i = 0; i < canvas.activeItems.size(); i++) {
            n += ((Item) canvas.activeItems.elementAt(i)).count;
        }
        return n;
    }

    @Test
    public void fiveSwingsAndHitsTheEnemyInFront() throws Exception {
        play();
        GameCanvas c = canvas;
        // Type 86 is moved by nothing but the swing.
        int e = enemy(86, 0, 8, 86);
        press(SELECT);
        until(() -> c.state == 0);
        int lost = 86 - c.enemyHealth[e];
        // Only a range is checked: with attack 10, a loss of 10 to 24 passes.
        assertTrue(lost + " from attack " + c.attackPower, lost >= c.attackPower && lost <= 2 * (c.attackPower + 2));
        assertEquals(2, c.enemyState[e]);
        assertTrue("knocked back", c.enemyY[e] >= c.playerY + 13);
    }

    @Test
    public void shooterHitsThePlayerWithABullet() throws Exception {
        play();
        GameCanvas c = canvas;
        // A shooter three tiles below, facing up at the player, fires along the column.
        int e = enemy(57, 0, 60, 200);
        c.enemyDir[e] = 1;
        until(() -> !c.bullets.isEmpty());
        Bullet b = (Bullet) c.bullets.elementAt(0);
        int y = b.y;
        until(() -> c.state == 3);
        until(() -> c.health < 100);
        // The bullet flew up toward the player and was removed on the hit.
        assertTrue(b.y < y);
        assertFalse(c.bullets.contains(b));
        // 100 less one bullet's 30 leaves 70.
        assertEquals(70, c.health);
        // The damage number stays up while its entry lives.
        assertTrue(c.hitDamage[0] == 30 || c.hitDamage[1] == 30);
    }

    @Test
    public void boss62FightsToItsEnd() throws Exception {
        play();
        GameCanvas c = canvas;
        // Map 15 lies far into the game; the player is sent there as an exit sends them, above
        // the row that starts the boss scene.
        c.stageId = 15;
        c.playerX = 16 * 18;
        c.playerY = 17 * 18;
        c.paused = false;
        c.nextScreen = 1;
        c.transitionPhase = 3;
        // 41 rows marks map 15 as loaded; phase 0 means the transition is over.
        until(() -> c.mapRows == 41 && c.transitionPhase == 0);
        display().keyPressed(DOWN);
        until(() -> c.mode == 3);
        display().keyReleased(DOWN);
        until(() -> c.mode == 1);
        while (c.mode != 0) {
            press(SELECT);
        }
        int b = c.actorIds[2];
        assertEquals(62, c.enemyType[b]);
        assertNotNull(c.spriteImages[62]);
        // Worn down to its last points, the boss faces the player from the right and falls to
        // a swing; a charge can carry it off first, so it is brought back for the next swing.
        c.enemyHealth[b] = 5;
        int gold = c.gold;
        // At most five swings; flags[19] reaching 10 ends the loop early.
        for (int i = 0; i < 5 && c.flags[19] < 10; i++) {
            c.enemyX[b] = c.playerX + 12;
            c.enemyY[b] = c.playerY;
            c.enemyDir[b] = 3;
            c.enemyState[b] = 0;
            press(SELECT);
            frames(4);
        }
        until(() -> c.flags[19] >= 10);
        assertEquals(3, c.enemyState[b]);
        assertTrue(c.gold >= gold + 500);
        assertEquals(600, c.experience);
        // The closing scene ends in free play.
        while (c.flags[20] == 0) {
            press(SELECT);
        }
        until(() -> c.mode == 0);
    }

    @Test
    public void oneChoosesAHeldWeapon() throws Exception {
        play();
        GameCanvas c = canvas;
        // A second weapon, 紫晶宝剑 (item 2), is held in slot 1.
        c.items[2].count = 1;
        c.equippedWeapons[1] = 2;
        int attack = c.attackPower;
        Object light = c.sideSwordLightImage;
        press('1');
        assertTrue(c.swordMenuOpen);
        press(RIGHT);
        press(SELECT);
        assertFalse(c.swordMenuOpen);
        assertEquals(1, c.weaponIndex);
        assertEquals(2, c.equippedWeapons[c.weaponIndex]);
        // The old weapon's 3 (as for item 7 in Item.attacks) is dropped and item 2's 16 added.
        until(() -> c.attackPower == attack - 3 + 16);
        assertNotNull(c.sideSwordLightImage);
        assertNotNull(c.attackImage);
        assertTrue(c.sideSwordLightImage != light);
    }

    @Test
    public void threeChoosesAndSevenCastsEachSpell() throws Exception {
        play();
        GameCanvas c = canvas;
        // All four spells learned; a target that only spells move stands just below.
        c.learnedSpells[1] = 1;
        c.learnedSpells[2] = 2;
        c.learnedSpells[3] = 3;
        c.spellCount = 4;
        int e = enemy(86, 0, 20, 3000);
        for (int s = 0; s < 4; s++) {
            int spell = s;
            press('3');
            while (c.menuCursor < spell) {
                press(RIGHT);
            }
            press(SELECT);
            assertEquals(spell, c.magicIndex);
            c.energy = c.maxMp;
            // Health starts at 50 so the heal spell shows: 50 plus 40 gives 90.
            c.health = 50;
            // Nothing updates type 86, so nothing ends the hit state a spell leaves it in.
            c.enemyState[e] = 0;
            int hp = c.enemyHealth[e];
            press('7');
            assertTrue(c.energy < c.maxMp);
            until(() -> c.state == 0 && !c.dragonActive && !c.risingDragonActive && !c.healSpellActive && !c.swordSpellActive);
            if (spell == 1) {
                assertEquals(90, c.health);
            } else {
                assertTrue("spell " + spell, c.enemyHealth[e] < hp);
            }
        }
        // Too little energy: the cast shows the message and the hero stays in state 0.
        c.energy = 5;
        press('7');
        assertEquals("内力不足", c.message);
        assertEquals(0, c.state);
    }

    @Test
    public void starAndHashDrinkPotions() throws Exception {
        play();
        GameCanvas c = canvas;
        c.health = 30;
        press('*');
        // Item 10 heals 200, capped at 100, and its entry leaves the bag at count 0.
        assertEquals(0, c.items[10].count);
        assertEquals(100, c.health);
        assertFalse(c.activeItems.contains(c.items[10]));
        c.health = 30;
        press('*');
        assertEquals(0, c.items[12].count);
        // Item 12 heals 60: 30 plus 60 is 90.
        assertEquals(90, c.health);
        c.energy = 10;
        press('#');
        assertEquals(0, c.items[11].count);
        // Item 11 restores 100 energy, capped at maxMp.
        assertEquals(c.maxMp, c.energy);
        assertEquals(1, c.activeItems.size());
    }

    @Test
    public void chestGivesItemOrSilver() throws Exception {
        play();
        GameCanvas c = canvas;
        // A chest in the cell above the player.
        c.objectMap[19][14] = 40;
        press(UP);
        int gold = c.gold;
        int held = held();
        press(SELECT);
        assertEquals(93, c.objectMap[19][14]);
        assertTrue(c.messageShown);
        assertNotNull(c.message);
        assertTrue(c.gold > gold || held() == held + 1);
        assertEquals(held(), countInBag());
        // A plain reward at level 1 on a frame of 0 or 2 (mod 11) gives nothing and shows nothing.
        pause();
        held = held();
        for (int frame = 0; frame <= 2; frame += 2) {
            c.animFrame = frame;
            c.messageShown = false;
            for (int i = 0; i < 10; i++) {
                c.giveItem(false);
            }
            assertFalse(c.messageShown);
        }
        assertEquals(held, held());
    }

    @Test
    public void enemiesWalkingRightStopAtASlope() throws Exception {
        play();
        pause();
        // An enemy at (90, 90) heading right; a slope (tile 7) in the column to its right.
        assertFalse(canvas.collidesWithTiles(90, 90, (byte) 3, (byte) 0, (byte) 4));
        canvas.tileMap[5][6] = 7;
        assertTrue(canvas.collidesWithTiles(90, 90, (byte) 3, (byte) 0, (byte) 4));
    }

    @Test
    public void killPastTheThresholdLevelsUpAndTeachesASpell() throws Exception {
        play();
        GameCanvas c = canvas;
        // Level 2, ten points short of level 3.
        c.level = 2;
        c.experience = 790;
        // Type 60 with 1 health falls to one swing, and its experience passes the threshold.
        int e = enemy(60, 0, 8, 1);
        press(SELECT);
        until(() -> c.level == 3);
        // Level 3 raises maxHealth to 160 and refills health.
        assertEquals(160, c.maxHealth);
        assertEquals(160, c.health);
        until(() -> "习得回光之术".equals(c.levelUpText));
        assertEquals(1, c.learnedSpells[1]);
        // Learning slot 1's spell brings spellCount from 1 to 2.
        assertEquals(2, c.spellCount);
        until(() -> !c.levelUp);
    }

    @Test
    public void deathShowsTheDialogThenTheLoadScreen() throws Exception {
        play();
        GameCanvas c = canvas;
        // A boss below the player, facing up: two strikes of 60.
        int e = enemy(62, 0, 14, 850);
        c.enemyDir[e] = 1;
        until(() -> c.mode == 1);
        // Death shows dialog 75 in state 7; two SELECT presses page it and move on to the load
        // screen.
        assertEquals(7, c.state);
        assertEquals(75, c.dialogIndex);
        press(SELECT);
        assertEquals(1, c.dialog.wordIndex);
        press(SELECT);
        arrive(7);
    }
}
