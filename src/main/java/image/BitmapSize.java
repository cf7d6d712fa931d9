package image;

/**
 * The screen size and the size a 3D layer is scaled to for it.
 */
public class BitmapSize {
    public int targetWidth;
    public int targetHeight;
    public int screenWidth;
    public int screenHeight;
    public float aspect;
}
