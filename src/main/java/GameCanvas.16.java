import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas{

        /* === Camera & world === */
        static int screenWidth  = 176;   // used to centre messages
        boolean messageActive   = false; // draw blocking message box
        int cameraY2            = 0;

        static int  cameraX     = 0;
        static int  cameraY     = 0;

        short       baseSpeed   = 20;
        public int  anchorX;
        public int  anchorY;
        public short health     = (short)100;
        public byte  state      = 0;
        public short[] bubblePos = new short[20]; // x/y pairs
        public byte[] bubbleActive = new byte[10]; // active flags; >0 means alive

        /* === Selector UI === */
        public boolean menuOpen = false;
        public boolean dragging = false;
        public byte    equipSlot = 0;
        byte[]         inventory = new byte[4];
        byte           badgeCount = 1;
        int            timeLeft = 400;

        // Frame/time
        long           lastTime;

        // Map data as flat (x, y, type) triplets
        protected short[] mapData;
        protected short[] auxList;
        public static short globalA = 0;        // active entries length in mapData (triplets)
     public static short auxCount  = 0;

        // Buffers and messaging
        byte[]  buffer;

        boolean messageShown = false;
        byte    messageTimer = 0;
        short   messageX, messageY;
        String  message, message3;

        // Equipped ammo ids, 1-based (0 = empty slot)
        byte[] ammo = new byte[3];

        // Graphics assets
        Image bubbleImage, ammoImage, dragImage;
       static Image arrowsImage;
        Image[] images = new Image[10];

        // Animation frame counter (used to flicker the highlight)
        int animFrame  = 0;

        // UI font
        static Font font = Font.getFont(32, 1, 8);

       
    /**
     * Draw all active bubbles for current frame.
     *
     * This draws each active bubble using the bubble sprite.
     * Camera offsets are subtracted so everything is consistent with the map view.
     * Goes through the bubbles array in steps of 2 (because position is x, y together).
     */
    public void drawBubbles(Graphics g) {
        // Loop over bubbles in pairs (x,y)
        for(int i = 0; i < 20; i = i + 2) {
            // Check if bubble is active (bubbleActive non-zero means it should be drawn)
            if(bubbleActive[i/2] > 0) {
                // Clip to the 11x11 bubble rect
                g.setClip(bubblePos[i] - cameraX, bubblePos[i+1] - cameraY, 11, 11);
                // Draw bubble image at position adjusted for camera
                g.drawImage(bubbleImage, bubblePos[i] - cameraX, bubblePos[i+1] - cameraY, 0);
            }
        }
    }

    /**
     * Draw map objects of types 1..6 from mapData.
     *
     * mapData holds triplets (x, y, type). Type 1..6 corresponds to different sprites.
     * We only draw things that are within the camera view.
     */
    public void drawPickups(Graphics g) {
        // iterate through triplets up to globalA-3
        for(int i = 0; i <= (int)globalA - 3; i = i + 3) {
            // Only draw if type is between 1 and 6 and within screen bounds
            if(mapData[i+2] >= 1 && mapData[i+2] <= 6 &&
               mapData[i] - cameraX >= -61 && mapData[i] - cameraX <= 176 &&
               mapData[i+1] - cameraY >= -46 && mapData[i+1] - cameraY <= 208 &&
               mapData[i+2] != 0) {
                // Draw sprite at world-to-screen coordinates
                g.drawImage(images[mapData[i+2]], mapData[i] - cameraX, mapData[i+1] - cameraY, 0);
            }
        }
    }

    /**
     * Draw objects of types 7..9 from auxList.
     */
    public void drawEnemies(Graphics g) {
        clipToScreen(g);
       // iterate through triplets up to auxCount-3
       for(int i = 0; i <= (int)auxCount - 3; i = i + 3) {
           // Only draw if type is between 7 and 9 and within screen bounds
           if(auxList[i+2] >= 7 && auxList[i+2] <= 9 &&
              auxList[i] - cameraX >= -54 && auxList[i] - cameraX <= 194 &&
              auxList[i+1] - cameraY >= -18 && auxList[i+1] - cameraY <= 226 &&
              auxList[i+2] != 0) {
               // Draw sprite at world-to-screen coordinates
               g.drawImage(images[auxList[i+2]], auxList[i] - cameraX, auxList[i+1] - cameraY, 0);
           }
       }
   }

   public void onUpdate() {}

    /**
     * Draw UI selector for ammo wheel and drag/drop view.
     *
     * The code draws icons and clip-framed sprites to indicate selected ammo slots.
     * A lot of these positions are hard-coded for the small screen.
     */
    public void drawSelector(Graphics g) {
        // Only draw UI in state 0 and while menu/dragging open
        if(state != 0 || (!menuOpen && !dragging)) return;

        // When wheel menu open, draw bullet icons above anchor position
        if(menuOpen) {
            // If anchor is inside visible range, draw above it; else draw at fixed location
            if(anchorX - 18 < 0 || anchorX + 18 > 120 || anchorY - 18 < 0 || anchorY - 18 > 190) {
                // Bullet icons row (3 slots)
                for(byte b = 0; b <= 2; ++b) {
                    g.setClip(58 + b * 18, 85, 18, 18);
                    g.drawImage(arrowsImage, 58 + b * 18, 85, 0);
                }
            } else {
                for(byte b = 0; b <= 2; ++b) {
                    g.setClip(anchorX - 18 + b * 18, anchorY - 18, 18, 18);
                    g.drawImage(arrowsImage, anchorX - 18 + b * 18, anchorY - 18, 0);
                }
            }

            // Draw equipped ammo sprites inside those slots (if exists)
            if(ammo[0] != 0) {
                if(anchorX - 18 < 0 || anchorX + 18 > 120 || anchorY - 18 < 0 || anchorY - 18 > 190) {
                    g.setClip(58, 85, 18, 18);
                    g.drawImage(ammoImage, 58 - (ammo[0] - 1) * 18, 85, 0);
                } else {
                    g.setClip(anchorX - 18, anchorY - 18, 18, 18);
                    g.drawImage(ammoImage, anchorX - 18 - (ammo[0] - 1) * 18, anchorY - 18, 0);
                }
            }
            if(ammo[1] != 0) {
                if(anchorX - 18 < 0 || anchorX + 18 > 120 || anchorY - 18 < 0 || anchorY - 18 > 190) {
                    g.setClip(76, 85, 18, 18);
                    g.drawImage(ammoImage, 76 - (ammo[1] - 1) * 18, 85, 0);
                } else {
                    g.setClip(anchorX - 18 + 18, anchorY - 18, 18, 18);
                    g.drawImage(ammoImage, anchorX - 18 + 18 - (ammo[1] - 1) * 18, anchorY - 18, 0);
                }
            }
            if(ammo[2] != 0) {
                if(anchorX - 18 < 0 || anchorX + 18 > 120 || anchorY - 18 < 0 || anchorY - 18 > 190) {
                    g.setClip(94, 85, 18, 18);
                    g.drawImage(ammoImage, 94 - (ammo[2] - 1) * 18, 85, 0);
                } else {
                    g.setClip(anchorX - 18 + 36, anchorY - 18, 18, 18);
                    g.drawImage(ammoImage, anchorX - 18 + 36 - (ammo[2] - 1) * 18, anchorY - 18, 0);
                }
            }

            // Flicker frame (highlight hidden every 3rd frame)
            if(animFrame % 3 != 0) {
                if(anchorX - 18 < 0 || anchorX + 18 > 120 || anchorY - 18 < 0 || anchorY - 18 > 190) {
                    g.setClip(58 + equipSlot * 18 - 2, 83, 22, 24);
                    g.drawImage(arrowsImage, 58 + equipSlot * 18 - 2 - 54, 83, 0);
                } else {
                    g.setClip(anchorX - 2 - 18 + equipSlot * 18, anchorY - 2 - 18, 22, 24);
                    g.drawImage(arrowsImage, anchorX - 2 - 18 + equipSlot * 18 - 54, anchorY - 2 - 18, 0);
                }
            }
        } else if(dragging) {
            // Drag UI - draws badgeCount icons
            for(int i = 0; i < badgeCount; ++i) {
                if(anchorX - 18 < 0 || anchorX + 18 > 120 || anchorY - 18 < 0 || anchorY - 18 > 190) {
                    g.setClip(58 + i * 18, 85, 18, 18);
                    g.drawImage(arrowsImage, 58 + i * 18, 85, 0);
                    g.drawImage(dragImage, 58 + i * 18 - 18 * (int)inventory[i], 85, 0);
                } else {
                    g.setClip(anchorX - 27 + i * 18, anchorY - 18, 18, 18);
                    g.drawImage(arrowsImage, anchorX - 27 + i * 18, anchorY - 18, 0);
                    g.drawImage(dragImage, anchorX - 27 + i * 18 - 18 * (int)inventory[i], anchorY - 18, 0);
                }
            }
            if(animFrame % 3 != 0) {
                // Draw flicker for drag-equipped item
                if(anchorX - 18 < 0 || anchorX + 18 > 120 || anchorY - 18 < 0 || anchorY - 18 > 190) {
                    g.setClip(58 + equipSlot * 18 - 2, 83, 22, 24);
                    g.drawImage(arrowsImage, 58 + equipSlot * 18 - 2 - 54, 83, 0);
                } else {
                    g.setClip(anchorX - 2 - 27 + equipSlot * 18, anchorY - 2 - 18, 22, 24);
                    g.drawImage(arrowsImage, anchorX - 2 - 27 + equipSlot * 18 - 54, anchorY - 2 - 18, 0);
                }
            }
        }
    }

    /* === Text messaging === */

    /**
     * Update the running message (pops up, rises, then times out).
     *
     * The message timer increments each update and when > 18 frames, it is cleared.
     */
    public void updateMessage() {
        // If timer zero, (re)initialize location depending on message length/anchor
        if(messageTimer == 0) {
            if(message != null && !message.equals("")) {
                messageX = (short)((short)((int)anchorX + 10 - font.stringWidth(message) / 2));
            }
            messageY = (short)((int)anchorY - 10);
            if(messageY < 30 || messageX < 0 || messageX > 146) {
                messageY = 104;
                messageX = 73;
            }
        } else {
            // Move message upward each frame
            messageY--;
        }
        messageTimer++;
        // After a short duration, hide message and reset strings
        if(messageTimer > 18) {
            messageShown = false;
            messageActive = false;
            message3 = null;
            message = null;
        }
    }

    /**
     * Draw the current short popup message (floating or overlay box).
     */
    public void drawMessage(Graphics g) {
        // If timer too low (very short time), nothing to draw
        if(messageTimer < 2) return;
        clipToScreen(g);
        // Messages shown as overlay boxes when messageActive true
        if(messageActive) {
            drawFramedBox(g, (screenWidth - 102) / 2, 90, 102, 24, 1);
            clipToScreen(g);
            g.setColor(16777215);
            g.drawString(message, (screenWidth - font.stringWidth(message)) / 2, 95, 0);
        } else {
            // Floating text near the anchor, plus a centred line near the bottom
            if(message != null && !message.equals("")) {
                drawOutlinedText(g, message, messageX, messageY, 38655, 15198183);
            }
            if(message3 != null) {
                drawOutlinedText(g, message3, (screenWidth - font.stringWidth(message3)) / 2, 185, 38655, 15198183);
            }
        }
    }
}
