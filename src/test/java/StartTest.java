import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class StartTest extends GameTest {

    // Runs in place of the @Before start, to watch the start-up from its first frame.
    public void startGame() {
    }

    @Test
    public void startUpScreensEndOnTheMainMenu() throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true));
        Set<Integer> seen = new HashSet<Integer>();
        try {
            canvas = launch();
            // Polls every 2 ms and keeps each screen met until the menu is current and a frame has
            // been painted.
            while (!(canvas.currentScreen == 3 && painted.get() > 0)) {
                seen.add(canvas.currentScreen);
                Thread.sleep(2);
            }
            frames(3);
        } finally {
            System.setErr(old);
        }
        // Start-up passes screens -2, -1 and 0 before the menu, 3.
        assertTrue(seen.contains(-2) && seen.contains(-1) && seen.contains(0));
        assertEquals(0, canvas.transitionPhase);
        // Images the start-up must have loaded by the time the menu shows.
        assertTrue(canvas.backgroundImage != null && canvas.tileImages[62] != null && canvas.spriteImages[54] != null);
        // MicroEmulator has no sound device here; anything else thrown is a fault.
        assertFalse(err.toString(), faults(err.toString()).contains("Exception"));
    }
}
