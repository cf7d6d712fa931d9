/*
 * Packs a mode and two untyped arguments into one Runnable; run() casts them to whatever the
 * chosen case needs and makes a single static call. Callers must pair each mode with matching
 * argument types, because a mismatch only surfaces as a ClassCastException when the task runs, not
 * when it is built. Modes 0 to 8 feed models, a preset event type with JSON, or two strings to
 * SolarEngineManager; most remaining modes pass an instance as first plus one argument to a static
 * method of that instance's own class, while 17 runs a task under a ScopedRunner.
 */
package analytics.dispatch;

import android.app.Activity;
import android.content.Context;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.core.AutoTrackLifecycleManager;
import com.reyun.solar.engine.core.DeviceInfoManager;
import com.reyun.solar.engine.h5bridge.NativeInteractiveH5Util;
import com.reyun.solar.engine.identifier.gaid.GaidAdvertUtil;
import com.reyun.solar.engine.identifier.gaid.GaidGmsUtil;
import com.reyun.solar.engine.identifier.gaid.OnGetGaidListener;
import com.reyun.solar.engine.identifier.oaid.OaidManager;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.infos.SEAppAdButtonClickModel;
import com.reyun.solar.engine.infos.SEAppAdShowEndModel;
import com.reyun.solar.engine.infos.SEAppAdShowStartModel;
import com.reyun.solar.engine.infos.SEAppCostCoinsModel;
import com.reyun.solar.engine.infos.SEAppEndPlayModel;
import com.reyun.solar.engine.infos.SEAppStartPlayModel;
import com.reyun.solar.engine.infos.SEAppUpdateLevelModel;
import com.reyun.solar.engine.partner.StrategyBuilder;
import com.reyun.solar.engine.report.EventLibraryManager;
import com.reyun.solar.engine.report.ReportManager;
import com.reyun.solar.engine.utils.cache.AbsFastKV;
import com.reyun.solar.engine.utils.cache.LimitExecutor;

import java.util.List;

import org.json.JSONObject;

import concurrent.ScopedRunner;

/**
 * 按 mode 选择要执行的两参数调用。
 */
public final class MultiArgTask implements Runnable {
	/**
	 * Type and meaning of first and second depend entirely on mode; they are only cast inside
	 * run(), and a null passes every cast unchanged.
	 */
	public final Object first;
	public final Object second;

	public final int mode;

	public MultiArgTask(final int mode, final Object first, final Object second) {
		this.mode = mode;
		this.first = first;
		this.second = second;
	}

	@Override
	public final void run() {
		// Cases 0 and 2 to 7 share the two-argument shape model plus StrategyBuilder, differing
		// only in the model class the overload takes.
		switch (mode) {
			case 0:
				SolarEngineManager.a((SEAppAdShowEndModel) first, (StrategyBuilder) second);
				break;
			case 1:
				SolarEngineManager.a((PresetEventType) first, (JSONObject) second);
				break;
			case 2:
				SolarEngineManager.a((SEAppAdShowStartModel) first, (StrategyBuilder) second);
				break;
			case 3:
				SolarEngineManager.a((SEAppAdButtonClickModel) first, (StrategyBuilder) second);
				break;
			case 4:
				SolarEngineManager.a((SEAppUpdateLevelModel) first, (StrategyBuilder) second);
				break;
			case 5:
				SolarEngineManager.a((SEAppStartPlayModel) first, (StrategyBuilder) second);
				break;
			case 6:
				SolarEngineManager.a((SEAppEndPlayModel) first, (StrategyBuilder) second);
				break;
			case 7:
				SolarEngineManager.a((SEAppCostCoinsModel) first, (StrategyBuilder) second);
				break;
			case 8:
				SolarEngineManager.a((String) first, (String) second);
				break;
			case 9:
				AutoTrackLifecycleManager.a((AutoTrackLifecycleManager) first, (Activity) second);
				break;
			case 10:
				DeviceInfoManager.a((DeviceInfoManager) first, (Context) second);
				break;
			case 11:
				// first goes through as a plain Object with no cast, so no type check on it
				// happens at this point.
				NativeInteractiveH5Util.a(first, (String) second);
				break;
			case 12:
				GaidAdvertUtil.b((GaidAdvertUtil) first, (OnGetGaidListener) second);
				break;
			case 13:
				GaidGmsUtil.a((GaidGmsUtil) first, (OnGetGaidListener) second);
				break;
			case 14:
				OaidManager.a((OaidManager) first, (Context) second);
				break;
			case 15:
				// Argument order is swapped here: the String goes first and the manager instance
				// second, unlike the other instance cases.
				EventLibraryManager library = (EventLibraryManager) first;
				EventLibraryManager.c((String) second, library);
				break;
			case 16:
				ReportManager.a((ReportManager) first, (List) second);
				break;
			case 17:
				Runnable task = (Runnable) second;
				ScopedRunner runner = (ScopedRunner) first;
				// 运行任务，无论成功与否都通知 runner
				try {
					task.run();
				} finally {
					// If task.run() throws, that exception still leaves run() after onRunFinished
					// returns; an exception thrown by onRunFinished itself would replace it.
					runner.onRunFinished();
				}
				break;
			case 18:
				AbsFastKV.a((AbsFastKV) first, (String) second);
				break;
			default:
				// Any mode outside 0 to 18, negatives included, lands here, so an unexpected mode
				// still casts first to LimitExecutor and second to Runnable.
				LimitExecutor.a((LimitExecutor) first, (Runnable) second);
				break;
		}
	}
}
