package motion;

/**
 * The motion a MotionState runs; 0 is none.
 */
public class MotionTask {
    public final int kind;

    public MotionTask(int kind) {
        this.kind = kind;
    }
}
