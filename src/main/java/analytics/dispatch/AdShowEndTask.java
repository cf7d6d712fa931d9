/*
 * Defers reporting of one ad show end model until run(), which routes it by mode to one of two
 * static calls.
 */
package analytics.dispatch;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppAdShowEndModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * 广告播放结束事件。
 */
public final class AdShowEndTask implements Runnable {

	public final SEAppAdShowEndModel model;
	public final int mode;

	public AdShowEndTask(SEAppAdShowEndModel model, int mode) {
		this.mode = mode;
		this.model = model;
	}


	@Override
	public final void run() {
		// Mode 0 goes to SolarEngineManager, every other int to SolarEngineSDKAdapter.
		switch (mode) {
			case 0:
				SolarEngineManager.a(model);
				break;
			default:
				SolarEngineSDKAdapter.a(model);
		}
	}
}
