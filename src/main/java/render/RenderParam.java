package render;

/**
 * The 3D renderer's settings: border margin, motion speed, one factor per layer and the scale.
 */
public class RenderParam {
    /**
     * All fields start at zero until a caller sets them.
     */
    public float margin;
    public int speed;
    public float factor1;
    public float factor2;
    public float factor3;
    public float factor4;
    public float factor5;
    public float scale;
}
