import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It builds the game canvas, which starts the game loop, and shows it.
 */
public class Game extends MIDlet {

    GameCanvas canvas;

    protected void startApp() {
        // startApp runs again after every resume, so the canvas and its game loop are built only
        // on the first call.
        if (canvas == null) {
            canvas = new GameCanvas(this, Display.getDisplay(this));
        }
        canvas.show();
    }

    // An interruption pauses the MIDlet (MicroEmulator: the window is minimised); the canvas then
    // shows its pause card, as on hideNotify.
    protected void pauseApp() {
        if (canvas != null) {
            canvas.hideNotify();
        }
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            // Clearing the flag lets the current frame finish and ends the loop; nothing here
            // waits for the thread.
            canvas.gameLoop.running = false;
            canvas.gameLoop.musicPlayer.stopAll();
        }
    }

    // The menu's exit item ends the MIDlet.
    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
