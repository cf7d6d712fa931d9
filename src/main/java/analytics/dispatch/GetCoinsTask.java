/*
 * Holds one coin gain model with a mode and, on run(), hands it to one of two static entry points.
 */
package analytics.dispatch;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppGetCoinsModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * 关卡或游戏中获取代币
 */
public final class GetCoinsTask implements Runnable {

	public final SEAppGetCoinsModel model;
	public final int mode;

	public GetCoinsTask(SEAppGetCoinsModel model, int mode) {
		this.mode = mode;
		this.model = model;
	}


	@Override
	public final void run() {
		// 0 selects SolarEngineManager; every other mode value selects SolarEngineSDKAdapter.
		switch (mode) {
			case 0:
				SolarEngineManager.a(model);
				break;
			default:
				SolarEngineSDKAdapter.a(model);
		}
	}
}
