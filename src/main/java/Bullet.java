/**
 * A flying shot: an enemy's bullet, or one of the swords of the player's sword spell.
 * direction is 1 up, 2 down, 3 left, 4 right.
 */
public class Bullet {

    int x;
    int y;
    byte direction;
    boolean alive;

    /**
     * All four values are stored as given; a direction outside 1 to 4 is not checked.
     */
    Bullet(int x, int y, byte direction, boolean alive) {
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.alive = alive;
    }
}
