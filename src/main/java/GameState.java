/**
 * The game loop. Each frame, one every frameDelay milliseconds, it runs the screen that
 * currentScreen names: the start-up screens, the loading screen, the menu screens or play, and
 * the transition between two screens while transitionPhase is not 0. Then the one-shot key flags are
 * cleared and the canvas is painted, so a key pressed while painting or waiting is seen by the
 * next frame.
 */
public class GameState extends Thread {

    GameCanvas canvas;
    Game game;
    MusicPlayer musicPlayer;
    boolean running = true;
    // The level the spell costs were last set for.
    byte costLevel;

    GameState(GameCanvas canvas, Game game) {
        this.canvas = canvas;
        this.game = game;
        musicPlayer = new MusicPlayer();
    }

    public void run() {
        // Runs until destroyApp clears running.
        while (running) {
            long start = System.currentTimeMillis();
            try {
                // An exception in one frame is printed and the frame is dropped; keys are still
                // cleared and the canvas still painted, so the game goes on.
                step();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared after step and before paint, so each one-shot flag is seen by exactly one
            // step.
            canvas.clearKeys();
            try {
                canvas.repaint();
                canvas.serviceRepaints();
            } catch (NullPointerException e) {
                // MicroEmulator's EventDispatcher.put can find its pending paint event cleared by
                // its own dispatch thread in between and throw here. Only this frame's paint is
                // lost; the loop goes on and the next frame paints again.
            }
            // With a frameDelay of 80 and a frame that took 30 ms, the wait is 50; a frame that
            // took 100 ms gives -20.
            long wait = canvas.frameDelay - (System.currentTimeMillis() - start);
            try {
                // At least 10 ms is slept even when a frame overruns, so the paint and key threads
                // still get time.
                Thread.sleep(Math.max(10, wait));
            } catch (InterruptedException e) {
            }
        }
    }

    void step() {
        GameCanvas c = canvas;
        // The pause card: the left soft key resumes, the right soft key leaves play for the menu.
        if (c.pauseCardShown) {
            if (c.leftSoftKeyJustPressed == 1) {
                c.closePauseCard();
                playMusic(c.currentScreen);
            } else if (c.rightSoftKeyJustPressed == 1) {
                c.closePauseCard();
                // Only play can be left for the menu from here; elsewhere the right soft key just
                // resumes.
                if (c.currentScreen == 1) {
                    // paused makes the menu offer continue and new game, and keeps the transition
                    // back to play from reloading the map.
                    c.paused = true;
                    c.mainMenuIndex = 0;
                    go(3);
                } else {
                    playMusic(c.currentScreen);
                }
            }
            return;
        }
        // During a transition no screen runs, so keys pressed then are dropped.
        if (c.transitionPhase != 0) {
            transition();
            return;
        }
        switch (c.currentScreen) {
        case -3:
        case -2:
        case -1:
            // Each start-up screen runs for 20 frames, then the next one starts at frame 0.
            c.animFrame++;
            if (c.animFrame >= 20) {
                c.animFrame = 0;
                c.currentScreen++;
            }
            break;
        case 0:
            // The loading screen loads one step a frame; the bar is animFrame pixels wide.
            c.loadStep(c.animFrame);
            c.animFrame++;
            // loadStep is called with 0 to 48, 49 steps in all, before the menu starts.
            if (c.animFrame > 48) {
                c.animFrame = 0;
                c.currentScreen = 3;
                playMusic(3);
            }
            break;
        case 3:
            mainMenu();
            break;
        case 7:
            chooseSlot();
            // A game is loaded only when readSlotInfo accepts the selected slot.
            if (c.leftSoftKeyJustPressed == 1 && c.readSlotInfo(c.selection)) {
                c.saveSlot = (byte) c.selection;
                // The map is read first: loadGame then restores the enemies and chests on it.
                c.loadMap(c.slotStageId);
                if (c.loadGame()) {
                    c.refreshLists();
                    c.paused = true;
                    go(1);
                }
            }
            break;
        case 11:
            chooseSlot();
            // Saving only happens while the paused game was in free play, mode 0.
            if (c.leftSoftKeyJustPressed == 1 && c.mode == 0) {
                c.saveSlot = (byte) c.selection;
                c.saveGame();
            }
            break;
        case 8:
        case 9:
            c.cycleTimer++;
            if (c.upJustPressed == 1) {
                c.scrollUp();
            } else if (c.downJustPressed == 1) {
                c.scrollDown();
            }
            break;
        case 10:
            if (c.leftJustPressed == 1 || c.rightJustPressed == 1) {
                // Either arrow flips soundChoice between 0 (on) and 1 (off).
                c.soundChoice = (byte) (1 - c.soundChoice);
            } else if (c.leftSoftKeyJustPressed == 1) {
                MusicPlayer.setMusicOn(c.soundChoice == 0);
                if (MusicPlayer.musicOn) {
                    playMusic(3);
                } else {
                    musicPlayer.stopAll();
                }
                go(3);
            }
            break;
        case 1:
            play();
            break;
        }
        // Checked after the switch: on screens 7 and above the right soft key goes back to the
        // menu; the menu itself (3) and play are below 7 and unaffected.
        if (c.rightSoftKeyJustPressed == 1 && c.currentScreen >= 7) {
            go(3);
        }
    }

    // Main menu: 0 start or continue, 1 sound, 2 load, 3 help, 4 save, 5 about, 6 exit, and 7 a
    // new game while a game is paused.
    void mainMenu() {
        GameCanvas c = canvas;
        c.cycleTimer++;
        // Toggles between 0 and 1 each menu frame.
        c.animFrame = c.animFrame == 0 ? 1 : 0;
        // Item 7 exists only while a game is paused.
        int last = c.paused ? 7 : 6;
        if (c.upJustPressed == 1) {
            // Wraps: up from 0 goes to the last item, down from the last goes to 0.
            c.mainMenuIndex = c.mainMenuIndex == 0 ? last : c.mainMenuIndex - 1;
        } else if (c.downJustPressed == 1) {
            c.mainMenuIndex = c.mainMenuIndex == last ? 0 : c.mainMenuIndex + 1;
        } else if (c.actionJustPressed == 1 || c.leftSoftKeyJustPressed == 1) {
            switch (c.mainMenuIndex) {
            case 0:
                if (c.paused) {
                    go(1);
                } else {
                    newGame();
                }
                break;
            case 1:
                // Matches screen 10: 0 is music on, 1 off.
                c.soundChoice = (byte) (MusicPlayer.musicOn ? 0 : 1);
                go(10);
                break;
            case 2:
                go(7);
                break;
            case 3:
                c.paginate(c.helpText, 128);
                go(8);
                break;
            case 4:
                go(11);
                break;
            case 5:
                c.paginate(c.aboutText, 128);
                go(9);
                break;
            case 6:
                game.exit();
                break;
            case 7:
                newGame();
                break;
            }
        }
    }

    void chooseSlot() {
        GameCanvas c = canvas;
        if (c.upJustPressed == 1) {
            // Adding 2 mod 3 moves up with a wrap: 0 goes to 2, 2 to 1.
            c.selection = (c.selection + 2) % 3;
        } else if (c.downJustPressed == 1) {
            c.selection = (c.selection + 1) % 3;
        }
    }

    // A new game starts on stage 1 at the cell of the opening text.
    void newGame() {
        GameCanvas c = canvas;
        c.initGameData();
        c.initDialogues();
        TextPager.initNames();
        c.stageId = 1;
        c.playerX = 252;
        c.playerY = 360;
        // Not paused, so the transition into play loads stage 1's map.
        c.paused = false;
        go(1);
    }

    // Starts the transition to screen target.
    void go(int target) {
        canvas.nextScreen = target;
        canvas.transitionStep = 0;
        canvas.transitionPhase = 3;
    }

    // transitionPhase 3 covers the screen, 2 shows one black loading frame and then switches to
    // nextScreen, 1 uncovers it. The steps each phase takes follow paintTransition's three styles.
    void transition() {
        GameCanvas c = canvas;
        c.transitionStep++;
        if (c.transitionPhase == 3) {
            // Covering takes 8 steps in style 0, 9 in style 1 and 33 in any other.
            if (c.transitionStep >= (c.transitionStyle == 0 ? 8 : c.transitionStyle == 1 ? 9 : 33)) {
                c.transitionPhase = 2;
                c.transitionStep = 0;
            }
        } else if (c.transitionPhase == 2) {
            int from = c.currentScreen;
            // The screen is swapped while covered, so the new screen's first frames are hidden.
            c.currentScreen = c.nextScreen;
            if (c.nextScreen == 1) {
                // A map change or a new game loads the map; continuing a paused game does not.
                if (!c.paused) {
                    c.loadMap(c.stageId);
                }
                playMusic(1);
            } else if (from == 1 || from == 0) {
                playMusic(3);
            }
            // The load and save screens start on the first slot.
            if (c.nextScreen == 7 || c.nextScreen == 11) {
                c.selection = 0;
            }
            c.transitionPhase = 1;
            c.transitionStep = 0;
        } else if (c.transitionStep >= (c.transitionStyle == 0 ? 8 : c.transitionStyle == 1 ? 10 : 33)) {
            c.transitionPhase = 0;
            c.transitionStep = 0;
        }
    }

    // Back music in play, menu music elsewhere; both stay off while music is off.
    void playMusic(int screen) {
        if (screen == 1) {
            musicPlayer.playBackMusic();
        } else {
            musicPlayer.playMenuMusic();
        }
    }

    // One frame of play, by mode: 0 free play, 1 dialog, 2 status panel, 3 story scene, 4 and 5
    // the shops.
    void play() {
        GameCanvas c = canvas;
        // costLevel starts at 0, so the first play frame at any other level sets the costs, and
        // again after each level change.
        if (c.level != costLevel) {
            costLevel = c.level;
            c.updateSpellCosts();
        }
        switch (c.mode) {
        case 0:
            // First, since a cell event can start a transition that the check below relies on.
            c.checkCellEvents();
            // A map change ends the frame, so the player is not moved off the arrival cell.
            if (c.transitionPhase != 0) {
                break;
            }
            c.updatePlayer();
            c.updateEnemies();
            c.moveBullets();
            c.updateBubbles();
            c.updateSpells();
            c.checkSpellHits();
            // Last: its closing line lands the damage the enemies dealt this frame.
            c.updateShots();
            break;
        case 1:
            c.updateDialog();
            break;
        case 2:
            c.updateStatusPanel();
            break;
        case 3:
            c.updateCutscene();
            break;
        case 4:
        case 5:
            c.updateShop();
            break;
        }
        // A message updates in every play mode, dialogs and shops included.
        if (c.messageShown) {
            c.updateMessage();
        }
        // updateDialog() counts animFrame itself while a dialog shows.
        if (c.mode != 1) {
            c.animFrame++;
        }
    }
}
