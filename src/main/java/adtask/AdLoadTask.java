package adtask;

import presenter.Presenter;

/**
 * A native ad load to run: its presenter and the dispatcher it runs on.
 */
public class AdLoadTask {
    public final int kind;
    public final boolean repeat;
    public Presenter presenter;
    /**
     * Untyped, and null until assigned.
     */
    public Object dispatcher;

    public AdLoadTask(int kind, boolean repeat) {
        this.kind = kind;
        this.repeat = repeat;
    }
}
