/*
 * Stores a string and a mode, then on run() forwards the string to one of four SolarEngineManager
 * statics.
 */
package analytics.dispatch;

import com.reyun.solar.engine.SolarEngineManager;

/**
 * 字符串参数的事件追踪任务
 */
public final class StringEventTask implements Runnable {

	public final String value;

	public final int mode;

	public StringEventTask(String value, int mode) {
		this.value = value;
		this.mode = mode;
	}

	@Override
	public final void run() {
		// Mapping is 0 to b, 1 to a, 2 to c, and every other value to d.
		switch (mode) {
			case 0:
				SolarEngineManager.b(value);
				break;
			case 1:
				SolarEngineManager.a(value);
				break;
			case 2:
				SolarEngineManager.c(value);
				break;
			default:
				SolarEngineManager.d(value);
				break;
		}
	}
}
