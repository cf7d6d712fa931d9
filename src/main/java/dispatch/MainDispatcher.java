package dispatch;

import android.os.Handler;

/**
 * Runs ad tasks on the main thread through its handler.
 */
public class MainDispatcher {
    public Handler handler;
}
