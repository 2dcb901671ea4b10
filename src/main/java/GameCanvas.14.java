import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {

    Random random = new Random();

    public int mapHeight;
    //--- смещение камеры ---
    static int cameraX;
    static int cameraY;
    //--- координаты игрока ---
    public int playerX;
    public int playerY;
    //--- номера кадров игрока ---
    public byte frame = 0;
    //--- индикатор жизни игрока(ов) ---
    public short health = 100; // жизнь
    byte defense = 0; // защита
    public byte state = 0;
    public boolean active2 = true;

    public byte[] counts = new byte[5]; // здесь накапливается урон
    public byte effectIndex = 0;

    //--- координаты выстрелов ---
    public short[] bubblePos = new short[20];
    //--- описывает наличие выстрелов, а также число их кадров ---
    public byte[] bubbleActive = new byte[10];

    int timeLeft = 400;
    long lastTime;

    short faceX;

    //--- координаты монстров ---
    public int[] enemyX = new int[maxEntities];
    public int[] enemyY = new int[maxEntities];
    byte[] enemyState = new byte[maxEntities];
    byte[] enemyDir = new byte[maxEntities];
    short[] enemyHealth = new short[maxEntities]; //здоровье каждого монстра
    byte[] enemyDead = new byte[maxEntities];
    byte enemyCount = 0;
    public short[] coinX = new short[40];
    public byte[] coinAlive = new byte[20];

    protected byte[][] tileMap;
    public byte[][] collisionMap;

    Image eagleImg;

    Image dragonImage;
    Image eagleBloodImg;
    Image[] images = new Image[10];

    int anyKey = 0;
    
    public boolean hitsPlayer(int x, int y, byte width, byte height) {
        // Uses non-short-circuit & for the first pair; both sides are plain int comparisons, so
        // the result matches &&. Edges are inclusive, so a box of width 20 accepts width+1 x
        // values.
        if ((playerX >= x) & (playerX <= x+width) && (playerY >= y) && (playerY <= y + height)) {
            return true;
        }
        return false;
    }

    /**
     * Point-in-box test: true when (x1,y1) lies inside the box at (x2,y2), edges inclusive. It is
     * not symmetric; swapping the two points gives a different answer.
     */
    public boolean rectsOverlap(int x1, int y1, int x2, int y2, byte width, byte height) {
        if ((x1 >= x2) & (x1 <= x2+width) && (y1 >= y2) && (y1 <= y2 + height)) {
            return true;
        }
        return false;
    }

    /**
     * dir is 1 up, 2 down, 3 left, 4 right; any other value returns false. Tiles are 18 pixels; a
     * collisionMap cell equal to 127 blocks fully. Any index outside the map is caught and
     * reported as a collision, so the map edge acts as a wall.
     */
    public boolean collidesWithTiles(int x, int y, byte width, byte height, byte dir) {
        try {
            // направление вверх
            if (dir == 1) {
                // When x is not a multiple of 18 the body straddles two columns, so the column
                // x/18+1 is checked too. Example: x=40 gives columns 2 and 3.
                if ((x % 18 == 0) && collisionMap[(y-height)/18][x/18] == 127) return true;
                else if ((x % 18 != 0) && ((collisionMap[(y-height)/18][x/18] == 127) || (collisionMap[(y-height)/18][x/18+1] == 127))) return true;
                else return false; // свободный путь
            } // направление вниз
            else if (dir == 2) {
                // если плитка для данного x-а полностью заполнена коллидером, то true
                if ((x % 18 == 0) && collisionMap[(y+height+ 18)/18][x/18] == 127) return true;
                else if ((x % 18 != 0) && ((collisionMap[(y+height+ 18)/18][x/18] == 127) || (collisionMap[(y+height+ 18)/18][x/18+1] == 127))) return true;

                else if ((tileMap[(y+height)/18+1][(x-width)/18] == 38) || (tileMap[(y+height)/18+1][(x-width)/18] == 39) || (tileMap[(y+height)/18+1][(x-width)/18] == 58) ||
                        (tileMap[(y+height)/18+1][(x-width)/18] == 59) || (tileMap[(y+height)/18+1][(x-width)/18] == 60))
                    return true;
                else return false;
            } // направление влево
            else if (dir == 3) {
                // если плитка для данного y-а полностью заполнена коллидером, то true
                if ((y % 18 == 0) && collisionMap[y/18][(x-width)/18] == 127) return true;
                else if ((y % 18 != 0) && ((collisionMap[y/18][(x-width)/18] == 127) || (collisionMap[y/18 + 1][(x-width)/18] == 127))) return true;

                else if ((tileMap[(y+5)/18][(x-width)/18] == 5) || (tileMap[(y+14)/18][(x-width)/18] == 5) || (tileMap[(y+5)/18][(x-width)/18] == 54) ||
                        (tileMap[(y+14)/18][(x-width)/18] == 54) || (tileMap[(y+5)/18][(x-width)/18] == 57) || (tileMap[(y+14)/18][(x-width)/18] == 57) ||
                        (tileMap[(y+5)/18][(x-width)/18] == 35) || (tileMap[(y+14)/18][(x-width)/18] == 35))
                    return true;
                else return false;
            } // направление вправо
            else if (dir == 4) {
                // если плитка для данного y-а полностью заполнена коллидером, то true
                if ((y % 18 == 0) && collisionMap[y/18][(x+ 18+width)/18] == 127) return true;
                else if ((y % 18 != 0) && ((collisionMap[y/18][(x+ 18+width)/18] == 127) || (collisionMap[y/18 + 1][(x+ 18+width)/18] == 127))) return true;

                else if ((tileMap[(y+5)/18][(x-width)/18] == 7) || (tileMap[(y+14)/18][(x-width)/18] == 7) || (tileMap[(y+5)/18][(x-width)/18] == 57) ||
                        (tileMap[(y+14)/18][(x-width)/18] == 57) || (tileMap[(y+5)/18][(x-width)/18] == 37) || (tileMap[(y+14)/18][(x-width)/18] == 37))
                    return true;
                else return false;
            }
        } catch (ArrayIndexOutOfBoundsException e) { return true; } // выход за границы карты считается столкновением

        // направление не определено
        return false;
    }
    
    /**
     * coinX holds x,y pairs, so slot i/2 of coinAlive belongs to coinX[i] and coinX[i+1]; 40
     * entries make 20 shots. A value above zero is the frames left to live.
     */
    public void updateShots() {
        for (int i = 0; i < 40; i+=2) {
            if (coinAlive[i/2] > 0) {
                try {
                    //проверка на попадание в игрока
                    if (hitsPlayer(coinX[i]-18+6, coinX[i+1]-13, (byte)20, (byte)18) && active2 && state != 7) {
                        coinAlive[i/2] = 0;
                        state = 3;
                        frame = 0;
                        // Damage builds up in counts[effectIndex] and is applied below on every
                        // call while it stays positive, not only on the frame of the hit.
                        counts[effectIndex] += 10;
                    } 
                    // The shot moves 14 pixels up each frame.
                    coinX[i+1] -= 14;
                    coinAlive[i/2]--;

                    // Shots more than 10 pixels above the top of the view are dropped at once.
                    if (coinX[i+1]-cameraY < -10) coinAlive[i/2] = 0;
                }
                catch (ArrayIndexOutOfBoundsException e) {}
            }
        }
        // Each call takes at least 4 health while damage is stored, even when defense is larger
        // than the stored amount. health is not clamped here and can drop below zero.
        if (counts[effectIndex] > 0) health -= Math.max(4, counts[effectIndex]-defense);
    }
    
    /**
     * bubblePos holds x,y pairs for 10 shots, matching slots in bubbleActive. The shot moves 14
     * pixels down each frame and is removed near the bottom of the map.
     */
    public void updateAims() {
        for (int i = 0; i < 20; i+=2) {
            if (bubbleActive[i/2] > 0) {
                try {
                    // проверка на попадание в монстра
                    if (bubblePos[i+1] > mapHeight - 10) bubbleActive[i/2] = 0;
                    else {
                        for (int t = 0; t < enemyCount; t++) {
                            // The 36-pixel vertical check rules out distant enemies before the box
                            // test. Enemies in state 3 cannot be hit.
                            if (Math.abs(enemyY[t]-bubblePos[i+1]) <= 36 && enemyState[t] != 3 &&
                                    rectsOverlap(enemyX[t], enemyY[t], bubblePos[i]-13, bubblePos[i+1]-13, (byte)18, (byte)20)) {
                                // A hit sets the slot to -12, so the "> 0" test treats it as
                                // inactive from the next frame on. The break means one shot hurts
                                // only one enemy.
                                bubbleActive[i/2] = -12;
                                enemyState[t] = 2;
                                enemyDead[t]++;
                                // Damage is 40 to 49. Math.abs is taken before % so the result is
                                // never negative, except for Integer.MIN_VALUE, which abs leaves
                                // negative.
                                enemyHealth[t] -= Math.abs(random.nextInt())%10+40;
                                break;
                            }
                        }

                        bubblePos[i+1] += 14;
                        bubbleActive[i/2]--;
                    }
                }
                catch (ArrayIndexOutOfBoundsException e) {}
            }
        }
    }

    /**
     * Draws the enemies in this tile row that are above the player, so the player can be drawn
     * over them. It is paired with paintRowBack, which covers y >= playerY; state 3 is skipped in
     * both.
     */
    public void paintRowFront(Graphics g, int row) {
        // The clip is reset to the 176x208 screen because paintItem narrows it for each sprite.
        g.setClip(0, 0, 176, 208);
        for (int i = 0; i < enemyCount; i++) {
            // Only enemies near the visible area are drawn here. paintRowBack has no such check.
            if ((enemyX[i]-cameraX >= -18) && (enemyX[i]-cameraX <= 208) && (enemyY[i]-cameraY >= -18) && (enemyY[i]-cameraY <= 228)) {
                if (((enemyY[i]/18)==row) && (enemyY[i] < playerY) && (enemyState[i] != 3)) {
                    drawEnemy(g, i);
                }
            }
        }
    }

    public void paintRowBack(Graphics g, int row) {
        g.setClip(0, 0, 176, 208);
        for (int i = 0; i < enemyCount; i++) {
            if (((enemyY[i]/18)==row) && (enemyY[i] >= playerY) && (enemyState[i] != 3)) {
                drawEnemy(g, i);
            }
        }
    }
    
    /**
     * Each sprite cell is 20x20 and clipped to that box. The column gives the state (0 or 20
     * walking, 40 or 60 in state 1, 80 when hit) and the row gives enemyDir (1 to 4 map to rows 1,
     * 0, 2, 3). If dir is outside 1..4, nothing but the clip is set.
     */
    public void paintItem(Graphics g, int i) {
        // строка кадра в листе спрайтов выбирается по направлению enemyDir
        g.setClip(enemyX[i]-1-cameraX,enemyY[i]-1-20-cameraY,20,20);
        if (enemyState[i] == 0) {
            // enemyDead%2 switches between the two walking columns on each count.
            if (enemyDir[i] == 1) g.drawImage(eagleImg, enemyX[i]-1-(enemyDead[i]%2)*20-cameraX,enemyY[i]-1-20-20-cameraY, 0);
            else if (enemyDir[i] == 2) g.drawImage(eagleImg, enemyX[i]-1-(enemyDead[i]%2)*20-cameraX,enemyY[i]-1-20-cameraY, 0);
            else if (enemyDir[i] == 3) g.drawImage(eagleImg, enemyX[i]-1-(enemyDead[i]%2)*20-cameraX,enemyY[i]-1-40-20-cameraY, 0);
            else if (enemyDir[i] == 4) g.drawImage(eagleImg, enemyX[i]-1-(enemyDead[i]%2)*20-cameraX,enemyY[i]-1-60-20-cameraY, 0);
        }
        else if (enemyState[i] == 1) {
            // In state 1, column 40 is shown when enemyDead+1 is a multiple of 5 (for example 4,
            // 9, 14) and column 60 at all other times.
            if (((enemyDead[i]+1)%5) == 0 && enemyDead[i] > 0) {
                if (enemyDir[i] == 1) g.drawImage(eagleImg, enemyX[i]-1-40-cameraX,enemyY[i]-1-20-20-cameraY, 0);
                else if (enemyDir[i] == 2) g.drawImage(eagleImg, enemyX[i]-1-40-cameraX,enemyY[i]-1-20-cameraY, 0);
                else if (enemyDir[i] == 3) g.drawImage(eagleImg, enemyX[i]-1-40-cameraX,enemyY[i]-1-40-20-cameraY, 0);
                else if (enemyDir[i] == 4) g.drawImage(eagleImg, enemyX[i]-1-40-cameraX,enemyY[i]-1-60-20-cameraY, 0);
            } else {
                if (enemyDir[i] == 1) g.drawImage(eagleImg, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-20-20-cameraY, 0);
                else if (enemyDir[i] == 2) g.drawImage(eagleImg, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-20-cameraY, 0);
                else if (enemyDir[i] == 3) g.drawImage(eagleImg, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-40-20-cameraY, 0);
                else if (enemyDir[i] == 4) g.drawImage(eagleImg, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-60-20-cameraY, 0);
            }
        }
        else if (enemyState[i] == 2) { // монстр подбит
            if (enemyDir[i] == 1) g.drawImage(eagleImg, enemyX[i]-1-cameraX-80,enemyY[i]-1-20-20-cameraY, 0);
            else if (enemyDir[i] == 2) g.drawImage(eagleImg, enemyX[i]-1-cameraX-80,enemyY[i]-1-20-cameraY, 0);
            else if (enemyDir[i] == 3) g.drawImage(eagleImg, enemyX[i]-1-cameraX-80,enemyY[i]-1-40-20-cameraY, 0);
            else if (enemyDir[i] == 4) g.drawImage(eagleImg, enemyX[i]-1-cameraX-80,enemyY[i]-1-60-20-cameraY, 0);
            // The blood overlay is drawn after the body, inside the same 20x20 clip, so it appears
            // on top.
            g.drawImage(eagleBloodImg, enemyX[i]-1-cameraX,enemyY[i]-1-20-cameraY, 0);
        } else if (enemyState[i] == 9) {
            // State 9 shifts the clip and sprite by +4 or -4 pixels as enemyDead alternates, which
            // gives a shaking effect. The clip has to move along with the image, or the frame gets
            // cut off.
            g.setClip(enemyX[i]-1-cameraX+4-(enemyDead[i]%2)*8,enemyY[i]-1-20-cameraY,20,20);
            
            if (enemyDir[i] == 1) g.drawImage(eagleImg, enemyX[i]-1-cameraX+4-(enemyDead[i]%2)*8-80,enemyY[i]-1-20-20-cameraY, 0);
            else if (enemyDir[i] == 2) g.drawImage(eagleImg, enemyX[i]-1-cameraX+4-(enemyDead[i]%2)*8-80,enemyY[i]-1-20-cameraY, 0);
            else if (enemyDir[i] == 3) g.drawImage(eagleImg, enemyX[i]-1-cameraX+4-(enemyDead[i]%2)*8-80,enemyY[i]-1-40-20-cameraY, 0);
            else if (enemyDir[i] == 4) g.drawImage(eagleImg, enemyX[i]-1-cameraX+4-(enemyDead[i]%2)*8-80,enemyY[i]-1-60-20-cameraY, 0);
            g.drawImage(eagleBloodImg, enemyX[i]-1-cameraX+4-(enemyDead[i]%2)*8,enemyY[i]-1-20-cameraY, 0);
        }
    }

    /**
     * Same layout and states as paintItem, but drawn from dragonImage. The blood overlay still
     * uses eagleBloodImg.
     */
    public void paintItemAlt(Graphics g, int i) {
        g.setClip(enemyX[i]-1-cameraX,enemyY[i]-1-20-cameraY,20,20);
        if (enemyState[i] == 0) {
            if (enemyDir[i] == 1) g.drawImage(dragonImage, enemyX[i]-1-(enemyDead[i]%2)*20-cameraX,enemyY[i]-1-20-20-cameraY, 0);
            else if (enemyDir[i] == 2) g.drawImage(dragonImage, enemyX[i]-1-(enemyDead[i]%2)*20-cameraX,enemyY[i]-1-20-cameraY, 0);
            else if (enemyDir[i] == 3) g.drawImage(dragonImage, enemyX[i]-1-(enemyDead[i]%2)*20-cameraX,enemyY[i]-1-40-20-cameraY, 0);
            else if (enemyDir[i] == 4) g.drawImage(dragonImage, enemyX[i]-1-(enemyDead[i]%2)*20-cameraX,enemyY[i]-1-60-20-cameraY, 0);
        }
        else if (enemyState[i] == 1) {
            if (((enemyDead[i]+1)%5) == 0 && enemyDead[i] > 0) {
                if (enemyDir[i] == 1) g.drawImage(dragonImage, enemyX[i]-1-40-cameraX,enemyY[i]-1-20-20-cameraY, 0);
                else if (enemyDir[i] == 2) g.drawImage(dragonImage, enemyX[i]-1-40-cameraX,enemyY[i]-1-20-cameraY, 0);
                else if (enemyDir[i] == 3) g.drawImage(dragonImage, enemyX[i]-1-40-cameraX,enemyY[i]-1-40-20-cameraY, 0);
                else if (enemyDir[i] == 4) g.drawImage(dragonImage, enemyX[i]-1-40-cameraX,enemyY[i]-1-60-20-cameraY, 0);
            } else {
                if (enemyDir[i] == 1) g.drawImage(dragonImage, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-20-20-cameraY, 0);
                else if (enemyDir[i] == 2) g.drawImage(dragonImage, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-20-cameraY, 0);
                else if (enemyDir[i] == 3) g.drawImage(dragonImage, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-40-20-cameraY, 0);
                else if (enemyDir[i] == 4) g.drawImage(dragonImage, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-60-20-cameraY, 0);
            }
        }
        else if (enemyState[i] == 2) { // монстр подбит
            if (enemyDir[i] == 1) g.drawImage(dragonImage, enemyX[i]-1-cameraX-80,enemyY[i]-1-20-20-cameraY, 0);
            else if (enemyDir[i] == 2) g.drawImage(dragonImage, enemyX[i]-1-cameraX-80,enemyY[i]-1-20-cameraY, 0);
            else if (enemyDir[i] == 3) g.drawImage(dragonImage, enemyX[i]-1-cameraX-80,enemyY[i]-1-40-20-cameraY, 0);
            else if (enemyDir[i] == 4) g.drawImage(dragonImage, enemyX[i]-1-cameraX-80,enemyY[i]-1-60-20-cameraY, 0);
            g.drawImage(eagleBloodImg, enemyX[i]-1-cameraX,enemyY[i]-1-20-cameraY, 0);
        } else if (enemyState[i] == 9) {
            g.setClip(enemyX[i]-1-cameraX+4-(enemyDead[i]%2)*8,enemyY[i]-1-20-cameraY,20,20);
            if (enemyDir[i] == 1) g.drawImage(dragonImage, enemyX[i]-1-cameraX+4-(enemyDead[i]%2)*8-80,enemyY[i]-1-20-20-cameraY, 0);
            else if (enemyDir[i] == 2) g.drawImage(dragonImage, enemyX[i]-1-cameraX+4-(enemyDead[i]%2)*8-80,enemyY[i]-1-20-cameraY, 0);
            else if (enemyDir[i] == 3) g.drawImage(dragonImage, enemyX[i]-1-cameraX+4-(enemyDead[i]%2)*8-80,enemyY[i]-1-40-20-cameraY, 0);
            else if (enemyDir[i] == 4) g.drawImage(dragonImage, enemyX[i]-1-cameraX+4-(enemyDead[i]%2)*8-80,enemyY[i]-1-60-20-cameraY, 0);
            g.drawImage(eagleBloodImg, enemyX[i]-1-cameraX+4-(enemyDead[i]%2)*8,enemyY[i]-1-20-cameraY, 0);
        }
    }
}
