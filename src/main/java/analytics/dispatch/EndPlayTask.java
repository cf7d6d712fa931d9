/*
 * Stores an end play model and a mode so that run() can later forward the model to one of two
 * statics.
 */
package analytics.dispatch;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppEndPlayModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * 结束游戏玩法事件。
 */
public final class EndPlayTask implements Runnable {

	public final SEAppEndPlayModel model;
	public final int mode;

	public EndPlayTask(SEAppEndPlayModel model, int mode) {
		this.mode = mode;
		this.model = model;
	}

	@Override
	public final void run() {
		// Mode 0 routes to SolarEngineManager, and every other number routes to the adapter.
		switch (mode) {
			case 0:
				SolarEngineManager.a(model);
				break;
			default:
				SolarEngineSDKAdapter.a(model);
		}
	}

}
