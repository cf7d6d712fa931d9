/*
 * Keeps an update level model and a mode; run() hands the model to one of two static entry points
 * accordingly.
 */
package analytics.dispatch;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppUpdateLevelModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * 更新等级事件。
 */
public final class UpdateLevelTask implements Runnable {

	public final SEAppUpdateLevelModel model;
	public final int mode;

	public UpdateLevelTask(SEAppUpdateLevelModel model, int mode) {
		this.mode = mode;
		this.model = model;
	}


	@Override
	public final void run() {
		// 0 picks SolarEngineManager; all other mode values pick SolarEngineSDKAdapter.
		switch (mode) {
			case 0:
				SolarEngineManager.a(model);
				break;
			default:
				SolarEngineSDKAdapter.a(model);
		}
	}
}
