/*
 * Carries one ad button click model and a mode; run() hands the model to exactly one of two static
 * entry points, chosen by mode.
 */
package analytics.dispatch;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppAdButtonClickModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * 广告按钮点击
 */
public final class AdButtonClickTask implements Runnable {

	public final SEAppAdButtonClickModel model;
	public final int mode;

	public AdButtonClickTask(SEAppAdButtonClickModel model, int mode) {
		this.mode = mode;
		this.model = model;
	}

	@Override
	public final void run() {
		// Only 0 selects SolarEngineManager; any other value, negatives included, uses the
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
