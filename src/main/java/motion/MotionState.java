package motion;

/**
 * The 3D renderer's automatic motion: per-frame velocity, step counts and smoothing.
 */
public class MotionState {
    public float velocityX;
    public float velocityY;
    public int countX;
    public int countY;
    public MotionTask task;
    public float rate;
    public int steps;
    public float smoothing;
}
