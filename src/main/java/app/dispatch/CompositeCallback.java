/*
 * Adapts one stored set of three objects to four callback interfaces. Each interface method casts
 * the owner, argument and extra fields to the types its static helper expects, then passes them on
 * along with its own parameters. Only the k2_2.a_2 callback reads kind; the scheduler, timer and
 * task-continuation paths ignore it. If the stored objects do not match the path that is invoked,
 * the call fails with ClassCastException.
 */
package app.dispatch;

import com.applovin.impl.d2_2;
import com.applovin.impl.j2_2;
import com.applovin.impl.k2_2;
import com.applovin.impl.l;
import com.applovin.impl.n;
import com.applovin.impl.o_2;
import com.applovin.impl.sdk.j_2;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsTasks;
import com.reyun.solar.engine.core.DeferredDeeplinkManager;
import com.reyun.solar.engine.core.DeferredDeeplinkRequest;
import com.reyun.solar.engine.utils.SolarEngineTimer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared callback object that forwards its three captured values to the matching static handler.
 */
public final class CompositeCallback implements SynchronizationGuard.CriticalSection, k2_2.a_2, Continuation, SolarEngineTimer.TimerListener {
    /**
     * Read only by a(...): 1 selects n.a, and every other value selects o_2.a.
     */
    public final int kind;
    public final Object owner;
    public final Object argument;
    public final Object extra;

    /**
     * The constructor takes owner before kind, unlike the field order, so callers must pass
     * arguments in this order.
     */
    public CompositeCallback(Object owner, int kind, Object argument, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public void a(d2_2 callbackResult, j2_2 callbackStatus) {
        switch (kind) {
            case 1:
                n.a((n) owner, (j_2) argument, (l) extra, callbackResult, callbackStatus);
                return;
            default:
                o_2.a((o_2) owner, (List) argument, (j_2) extra, callbackResult, callbackStatus);
        }
    }

    @Override
    public Object execute() {
        // The critical section's result is whatever the scheduler's static helper returns for the
        // stored context and event.
        return DefaultScheduler.a((DefaultScheduler) owner, (TransportContext) argument, (EventInternal) extra);
    }

    @Override
    public void onTimer(String name) {
        DeferredDeeplinkManager.b((DeferredDeeplinkManager) owner, (DeferredDeeplinkRequest) argument, (DeferredDeeplinkManager.OnDeferredDeeplinkCallback) extra, name);
    }

    @Override
    public Object then(Task task) {
        // The continuation's result is the value of CrashlyticsTasks.a, which receives the
        // finished task after the three stored objects.
        return CrashlyticsTasks.a((TaskCompletionSource) owner, (AtomicBoolean) argument, (CancellationTokenSource) extra, task);
    }
}
