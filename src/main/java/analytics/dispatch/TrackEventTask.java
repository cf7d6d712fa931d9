/*
 * Defers one TrackEvent until run(), which passes it to one of three SolarEngineManager statics by
 * mode.
 */
package analytics.dispatch;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.tracker.TrackEvent;

/**
 * 使用 SolarEngine SDK 跟踪事件。
 */
public final class TrackEventTask implements Runnable {
	public final TrackEvent event;
	public final int mode;

	public TrackEventTask(TrackEvent event, int mode) {
		this.mode = mode;
		this.event = event;
	}

	@Override
	public final void run() {
		// 0 calls a, 1 calls b, and any other mode, negative ones too, calls c.
		switch (mode) {
			case 0:
				SolarEngineManager.a(event);
				break;
			case 1:
				SolarEngineManager.b(event);
				break;
			default:
				SolarEngineManager.c(event);
				break;
		}
	}
}
