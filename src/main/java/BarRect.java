/**
 * The rectangle of the loading bar.
 */
public class BarRect {

    int x;
    int y;
    int width;
    int height;

    /**
     * The four values are stored as given; a negative width or height is not checked.
     */
    BarRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
