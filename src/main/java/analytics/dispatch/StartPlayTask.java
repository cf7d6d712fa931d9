/*
 * Defers one start play model until run(), which sends it to SolarEngineManager or the adapter
 * depending on mode.
 */
package analytics.dispatch;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppStartPlayModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * 开始游戏玩法事件。
 */
public final class StartPlayTask implements Runnable {

	public final SEAppStartPlayModel model;
	public final int mode;

	public StartPlayTask(SEAppStartPlayModel model, int mode) {
		this.mode = mode;
		this.model = model;
	}


	@Override
	public final void run() {
		// Only 0 goes to SolarEngineManager; every other value goes to SolarEngineSDKAdapter.
		switch (mode) {
			case 0:
				SolarEngineManager.a(model);
				break;
			default:
				SolarEngineSDKAdapter.a(model);
		}
	}


}
