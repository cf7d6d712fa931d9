/*
 * Keeps one game init model and a mode; run() passes that model to SolarEngineManager or to the
 * adapter.
 */
package analytics.dispatch;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppGameInitInfoModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * 游戏初始化信息。
 */
public final class GameInitTask implements Runnable {

	public final SEAppGameInitInfoModel model;
	public final int mode;

	public GameInitTask(SEAppGameInitInfoModel model, int mode) {
		this.mode = mode;
		this.model = model;
	}


	@Override
	public final void run() {
		// Only 0 chooses SolarEngineManager; any other value, negatives too, reaches the adapter.
		switch (mode) {
			case 0:
				SolarEngineManager.a(model);
				break;
			default:
				SolarEngineSDKAdapter.a(model);
		}
	}
}
