/*
 * Wraps a JSONObject and a mode; run() passes the same object to one of four SolarEngineManager
 * statics.
 */
package analytics.dispatch;

import com.reyun.solar.engine.SolarEngineManager;

import org.json.JSONObject;

/**
 * 使用 SolarEngine SDK 跟踪 Json 事件。
 */
public final class JsonEventTask implements Runnable {

	public final JSONObject json;
	public final int mode;

	public JsonEventTask(JSONObject json, int mode) {
		this.mode = mode;
		this.json = json;
	}

	@Override
	public void run() {
		// Modes don't follow the letters: 0 calls d, 1 calls c, 2 calls a, anything else calls b.
		switch (mode) {
			case 0:
				SolarEngineManager.d(json);
				break;
			case 1:
				SolarEngineManager.c(json);
				break;
			case 2:
				SolarEngineManager.a(json);
				break;
			default:
				SolarEngineManager.b(json);
		}
	}
}
