/*
 * Wraps one coin spending model with a mode; run() forwards the model either to SolarEngineManager
 * or to the adapter.
 */
package analytics.dispatch;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppCostCoinsModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * 游戏中消费代币
 */
public final class CostCoinsTask implements Runnable {

	public final SEAppCostCoinsModel model;
	public final int mode;

	public CostCoinsTask(SEAppCostCoinsModel model, int mode) {
		this.mode = mode;
		this.model = model;
	}


	@Override
	public final void run() {
		// Only 0 reaches SolarEngineManager; any other mode value uses SolarEngineSDKAdapter.
		switch (mode) {
			case 0:
				SolarEngineManager.a(model);
				break;
			default:
				SolarEngineSDKAdapter.a(model);
		}
	}
}
