/*
 * Holds an ad show start model plus a mode and, when run, passes the model to one of two static
 * entry points.
 */
package analytics.dispatch;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppAdShowStartModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * 广告播放开始。
 */
public final class AdShowStartTask implements Runnable {

	public final SEAppAdShowStartModel model;
	public final int mode;

	public AdShowStartTask(SEAppAdShowStartModel model, int mode) {
		this.mode = mode;
		this.model = model;
	}


	@Override
	public final void run() {
		// 0 picks SolarEngineManager; all other values, including negative ones, fall to the
		// adapter.
		switch (mode) {
			case 0:
				SolarEngineManager.a(model);
				break;
			default:
				SolarEngineSDKAdapter.a(model);
		}
	}
}
