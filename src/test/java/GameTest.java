import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Starts the Game MIDlet in MicroEmulator, as the phone does, and drives it with the key codes
 * the phone sends. Each test starts the MIDlet afresh and begins on the main menu.
 */
public abstract class GameTest {

    /**
     * Negative codes as the game canvas receives them; SELECT, SOFT_LEFT and SOFT_RIGHT equal
     * FullCanvas.KEY_SOFTKEY3, 1 and 2.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * Counts frames over all launches and is never reset; frames() only compares it with its value
     * at the start of a wait.
     */
    static final AtomicInteger painted = new AtomicInteger();
    /**
     * Written by the emulator's repaint thread and read by the test thread, hence volatile.
     */
    static volatile Image screen;
    GameCanvas canvas;

    interface Condition {
        boolean holds();
    }

    @Before
    public void startGame() throws Exception {
        canvas = launch();
        // Screen 3 is the main menu; phase 0 means its transition has ended, so every test begins
        // where arrive(3) would leave it.
        until(() -> canvas.currentScreen == 3 && canvas.transitionPhase == 0);
    }

    GameCanvas launch() throws Exception {
        // Kept to tell the new MIDlet from this one, whose canvas can still be current for a while
        // after Headless starts.
        Object before = MIDletBridge.getCurrentMIDlet();
        // The game of the test before ends first, its loop included, as a phone ends one MIDlet
        // before it starts the next. Headless ends it only after it has swapped the one device
        // all emulators share; a loop still running paints through it meanwhile, before it has a
        // size (NullPointerException in an event thread), or stays blocked for good.
        if (before instanceof Game) {
            ((Game) before).destroyApp(true);
            ((Game) before).canvas.gameLoop.join(10000);
        }
        // With the system class loader, the emulator and this test share one GameCanvas class, so
        // the instanceof check and cast below hold. 176 x 208 is the screen size.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "176", "208", "Game"});
        long end = System.currentTimeMillis() + 10000;
        Displayable d = null;
        while (System.currentTimeMillis() < end) {
            d = display().getCurrent();
            // Both checks are needed: the canvas of the game before can still be current for a
            // moment.
            if (d instanceof GameCanvas && MIDletBridge.getCurrentMIDlet() != before) {
                break;
            }
            Thread.sleep(10);
        }
        assertTrue("the game canvas is shown", d instanceof GameCanvas);
        GameCanvas c = (GameCanvas) d;
        // A short frame delay keeps the many waits counted in frames short.
        c.frameDelay = 10;
        // Each launch has a display component of its own.
        {
            // The display component sits in a private field; its repaint listener gives the only
            // frame count the waits here use.
            Field f = J2SEDeviceDisplay.class.getDeclaredField("context");
            f.setAccessible(true);
            ((EmulatorContext) f.get(DeviceFactory.getDevice().getDeviceDisplay())).getDisplayComponent()
                    .addDisplayRepaintListener(new DisplayRepaintListener() {
                        public void repaintInvoked(MutableImage image) {
                            screen = image;
                            painted.incrementAndGet();
                        }
                    });
        }
        return c;
    }

    /** The 0xRRGGBB colour of a pixel of the last painted frame. */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB; the mask drops the alpha byte.
        return rgb[0] & 0xffffff;
    }

    static DisplayAccess display() {
        // Looked up on every call, so it follows the MIDlet of the latest launch.
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits until the condition holds, at most 10 seconds. */
    void until(Condition c) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!c.holds()) {
            // Fails the test instead of hanging it when the condition never holds.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Waits for n more painted frames. */
    void frames(int n) throws InterruptedException {
        // The target is fixed before waiting, and painted only grows, so a frame painted meanwhile
        // still counts.
        int target = painted.get() + n;
        until(() -> painted.get() >= target);
    }

    /**
     * Presses and releases a key just after a frame was painted, so that it lands in the wait
     * before the next frame, then waits two frames so the loop has seen it.
     */
    void press(int key) throws InterruptedException {
        frames(1);
        display().keyPressed(key);
        display().keyReleased(key);
        frames(2);
    }

    void press(char key) throws InterruptedException {
        press((int) key);
    }

    /** Holds a key down for n frames. */
    void hold(int key, int n) throws InterruptedException {
        frames(1);
        display().keyPressed(key);
        frames(n);
        display().keyReleased(key);
        frames(1);
    }

    /** Pauses play (the pause card) and lets the frame under way end: the loop then leaves the
     *  game's state to the test's own calls. */
    void pause() throws InterruptedException {
        canvas.hideNotify();
        frames(2);
    }

    /** Waits until the screen transition has ended on screen. */
    void arrive(int screen) throws InterruptedException {
        until(() -> canvas.currentScreen == screen && canvas.transitionPhase == 0);
    }

    /** Moves the menu cursor to item and selects it. */
    void menu(int item) throws InterruptedException {
        // An item the cursor never reaches keeps this loop pressing DOWN for good, since each
        // press ends in time.
        while (canvas.mainMenuIndex != item) {
            press(DOWN);
        }
        press(SELECT);
    }

    /** Starts a new game from the main menu and waits for play. */
    void newGame() throws InterruptedException {
        menu(0);
        arrive(1);
    }

    /** A new game with its opening dialog closed: free play at the start cell, facing down. */
    void play() throws InterruptedException {
        newGame();
        // Mode 1 is the opening dialog; SELECT is pressed until free play, mode 0.
        until(() -> canvas.mode == 1);
        while (canvas.mode != 0) {
            press(SELECT);
        }
    }

    /** What was printed to System.err, less the complaints of the missing sound device. */
    static String faults(String err) {
        // Drops whole lines naming Midi or SourceDataLine and all stack-trace lines, so only the
        // header line of another fault can still contain "Exception".
        return err.replaceAll("(?m)^.*(Midi|SourceDataLine|\\tat |\\.\\.\\. \\d+ more).*$", "");
    }
}
