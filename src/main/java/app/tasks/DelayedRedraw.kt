/*
 * Runs one of many unrelated posted jobs, chosen by the integer kind, after casting the single
 * stored target to the type that job expects; a kind with no branch of its own (negative or above
 * 22) falls through to a callback dispatch with null. Some jobs keep themselves going by posting
 * work again: the ad playback tick and the edge scroller repost this runnable, the surface
 * renderer reposts its own redraw task, and the two ad reloaders repost the runnable kept on their
 * target after 300000 ms. Private helpers hold the longer jobs, and run() only routes to them. A
 * kind that does not match the target's actual type fails at the cast with ClassCastException.
 */
package app.tasks

import anim.AnimatorModes
import scheduling.TaskQueue
import callbacks.FutureCallback
import workmanager.WorkManagerHolder
import playback.AdTimer
import constraints.ConstraintController
import tracing.TraceLogger
import ads.AdManager
import ads.RewardAdLoader
import viewcompat.ViewPostHelper
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.graphics.Canvas
import android.opengl.Matrix
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import androidx.activity.ComponentActivity
import androidx.customview.widget.ViewDragHelper
import androidx.lifecycle.LiveData
import androidx.viewpager.widget.ViewPager
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.workers.ConstraintTrackingWorker
import dispatch.CallbackDispatcher
import results.Callback
import surface.SurfaceRenderer
import scrolling.EdgeScroller
import scrolling.ScrollCompat
import events.ScrollDispatcher
import references.ReferenceCleaner
import render.WallpaperRenderer
import drawables.PulseDrawable
import analytics.AnalyticsLogger
import sql.SqlQuery
import starter.Starter
import starterrequest.StarterTask
import launcher.Launcher
import launcherrequest.LauncherTask
import opener.Opener
import openerrequest.OpenerTask
import com.bytedance.sdk.openadsdk.core.rp.tV.EO
import com.taldatec.wallpaper.camera.WallpaperCameraManager
import com.norvenor.live.wallpapers.fourdwallpaper.OpenAdActivity
import java.lang.ref.ReferenceQueue
import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

/**
 * Runnable that performs one of several posted tasks on [target], selected by [kind].
 */
class DelayedRedraw(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {

    /**
     * Settles the worker's future with one result in each early exit: Failure when no class name
     * is given, the factory returns no delegate, or no work spec exists for this id; Retry when
     * constraints are unmet. Only when constraints hold is the delegate started, and its outcome
     * is then settled by the listener rather than here.
     */
    private fun delegateWork() {
        val worker = target as ConstraintTrackingWorker
        // A null or empty name both count as empty for TextUtils.isEmpty, so either one ends in
        // Failure before the factory is called.
        val className = worker.getInputData().getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
        if (TextUtils.isEmpty(className)) {
            Logger.get().b(ConstraintTrackingWorker.TAG, "No worker to delegate to.")
            val failure = ListenableWorker.Result.Failure()
            worker.mFuture.set(failure)
            return
        }
        // The delegate is stored on the worker before the null check, so a null delegate is still
        // written to mDelegate.
        val localDelegate = worker.getWorkerFactory().a(worker.getApplicationContext(), className, worker.mWorkerParameters)
        worker.mDelegate = localDelegate
        if (localDelegate == null) {
            Logger.get().a(ConstraintTrackingWorker.TAG, "No worker to delegate to.")
            val failure = ListenableWorker.Result.Failure()
            worker.mFuture.set(failure)
            return
        }
        // The work spec is looked up by the worker's own id string, and the same string is used
        // below to check constraints.
        val workDatabase = WorkManagerHolder.getInstance(worker.getApplicationContext()).workDatabase
        val workSpec = workDatabase.workSpecDao().getWorkSpec(worker.getId().toString())
        if (workSpec == null) {
            val failure = ListenableWorker.Result.Failure()
            worker.mFuture.set(failure)
            return
        }
        // The controller is given a one-element list, so areConstraintsMet only judges this single
        // spec.
        val knownWorks = Collections.singletonList(workSpec)
        val constraintController = ConstraintController(worker.getApplicationContext(), worker.getTaskExecutor(), worker)
        constraintController.setWorkSpecs(knownWorks)
        val canRun = constraintController.areConstraintsMet(worker.getId().toString())
        if (!canRun) {
            Logger.get().a(ConstraintTrackingWorker.TAG, AnalyticsLogger.concatThree("Constraints not met for delegate ", className, ". Requesting retry."))
            val retry = ListenableWorker.Result.Retry()
            worker.mFuture.set(retry)
            return
        }
        Logger.get().a(ConstraintTrackingWorker.TAG, AnalyticsLogger.concat("Constraints met for delegate ", className))
        // startWork can throw synchronously; that case is handled in the catch below instead of
        // through the future.
        try {
            val future = worker.mDelegate.startWork()
            // The listener is a FutureCallback of kind 12 that holds the worker and the delegate's
            // future; it runs on the worker's background executor once the delegate's future
            // completes.
            future.addListener(FutureCallback(worker, 12, future, false), worker.backgroundExecutor)
        } catch (th: Throwable) {
            Logger.get().a(ConstraintTrackingWorker.TAG, AnalyticsLogger.concatThree("Delegated worker ", className, " threw exception in startWork."), th)
            // The choice between Retry and Failure is made under mLock so it reads
            // mAreConstraintsUnmet consistently with code that sets it under the same lock.
            synchronized(worker.mLock) {
                if (worker.mAreConstraintsUnmet) {
                    Logger.get().a(ConstraintTrackingWorker.TAG, "Constraints were unmet, Retrying.")
                    val retry = ListenableWorker.Result.Retry()
                    worker.mFuture.set(retry)
                } else {
                    val failure = ListenableWorker.Result.Failure()
                    worker.mFuture.set(failure)
                }
            }
        }
    }

    /**
     * Takes the pending LiveData value and resets the slot to NOT_SET inside mDataLock, then hands
     * the taken value to f outside the lock. A value posted after the swap lands in a fresh slot
     * and is not lost.
     */
    private fun flushPendingResult() {
        val liveData = target as LiveData<Any?>
        val pending = synchronized(liveData.mDataLock) {
            val value = liveData.mPendingData
            liveData.mPendingData = LiveData.NOT_SET
            value
        }
        // Calling f outside the lock keeps other threads from waiting on mDataLock while the value
        // is handled.
        liveData.f(pending)
    }

    /**
     * Runs queued entries one after another until awaitNext returns null. Timing and trace lines
     * are produced only when the queue's logger accepts FINE.
     */
    private fun drainQueue() {
        val queue = target as TaskQueue
        while (true) {
            // Only the fetch of the next entry holds the queue's monitor; the entry itself runs
            // unlocked, so other threads can add work meanwhile.
            val entry = synchronized(queue) { queue.awaitNext() } ?: return
            val node = checkNotNull(entry.queue)
            val log = TaskQueue.logger.isLoggable(Level.FINE)
            val startNs: Long
            if (log) {
                startNs = System.nanoTime()
                TraceLogger.log(entry, node, "starting")
            } else {
                // The -1 start time is never read, because every elapsed-time calculation sits
                // behind the same log flag.
                startNs = -1L
            }
            try {
                TaskQueue.runTask(queue, entry)
            } catch (t: Throwable) {
                // Before the failure propagates, this runnable is handed back to the pool so the
                // entries still queued keep draining on another thread; the throwable is then
                // rethrown to end this one.
                try {
                    // hand the remaining work to a fresh thread before failing this one
                    (queue.backend.executor as ThreadPoolExecutor).execute(this)
                    throw t
                } finally {
                    if (log) {
                        val ranNs = System.nanoTime()
                        TraceLogger.log(entry, node, "failed a run in " + TraceLogger.formatDuration(ranNs - startNs))
                    }
                }
            }
            if (log) {
                val ranNs = System.nanoTime()
                TraceLogger.log(entry, node, "finished run in " + TraceLogger.formatDuration(ranNs - startNs))
            }
        }
    }

    /**
     * Reads every row of room_table_modification_log whose invalidated flag is 1 and collects
     * column 0 of each into a set. The cursor is closed in finally even if reading fails. The
     * cleanup statement runs only when at least one id was found. Kind 0 calls this either
     * directly or inside a transaction.
     */
    fun collectInvalidatedIds(): java.util.HashSet<Int> {
        val table = target as TableInvalidator
        val observedTableIds = java.util.HashSet<Int>()
        val cursor = table.database.query(SqlQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"))
        try {
            while (cursor.moveToNext()) {
                observedTableIds.add(cursor.getInt(0))
            }
        } finally {
            cursor.close()
        }
        // An empty result skips the update, so a tick with nothing invalidated writes nothing to
        // the database.
        if (!observedTableIds.isEmpty()) {
            table.cleanupStatement.executeUpdateDelete()
        }
        return observedTableIds
    }

    /**
     * Draws one frame of contentView onto the surface, all under the renderer's monitor, then
     * reschedules the renderer's redraw task. The task is removed first, so at most one copy is
     * pending, and it fires 100 ms later.
     */
    private fun drawFrame() {
        val renderer = target as SurfaceRenderer
        synchronized(renderer) {
            val holder = renderer.holder
            if (holder != null) {
                var canvas: Canvas? = null
                try {
                    // A width of 0 marks a size not yet taken. On that first draw the size is read
                    // from the surface frame and the content view is laid out to it; for example,
                    // a 1080x1920 frame gives layoutForSize(1080, 1920).
                    if (renderer.width == 0) {
                        renderer.width = holder.getSurfaceFrame().width()
                        renderer.height = renderer.holder.getSurfaceFrame().height()
                        renderer.contentView.layoutForSize(renderer.width, renderer.height)
                    }
                    // lockCanvas can return null, for example before the surface is ready; then
                    // nothing is drawn or posted.
                    canvas = renderer.holder.lockCanvas()
                    if (canvas != null) {
                        val view = renderer.contentView
                        if (view != null && renderer.width != 0) {
                            view.draw(canvas)
                        }
                    }
                } finally {
                    // The canvas is posted only when one was locked, and only while the surface is
                    // still valid; any exception from posting is printed rather than rethrown.
                    if (canvas != null) {
                        try {
                            val h2 = renderer.holder
                            if (h2 != null && h2.getSurface().isValid()) {
                                renderer.holder.unlockCanvasAndPost(canvas)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
            // Rescheduling happens even when the holder is null, so the loop keeps ticking until a
            // surface appears.
            val handler = renderer.handler
            if (handler != null) {
                val drawRunnable = renderer.redrawTask
                handler.removeCallbacks(drawRunnable)
                renderer.handler.postDelayed(drawRunnable, 100L)
            }
        }
    }

    /**
     * Routes on kind to the job for that kind; see the comment on each branch for what it expects
     * of target.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val table = target as TableInvalidator
                // The read side of the database's close lock is held for the whole check, so the
                // database is not closed while ids are collected; every early return still passes
                // through the unlock in finally.
                val closeLock = table.database.closeLock.readLock()
                var invalidatedIds: java.util.HashSet<Int>? = null
                try {
                    closeLock.lock()
                    if (!table.ensureInitialization()) return
                    // compareAndSet clears the pending flag atomically, so among concurrent runs
                    // only one goes on to collect ids for a given request.
                    if (!table.pendingRefresh.compareAndSet(true, false)) return
                    val db = table.database.openHelper.writableDatabase.delegate
                    // No ids are collected while the writable database is already inside a
                    // transaction.
                    if ((db as SQLiteDatabase).inTransaction()) return
                    val workaround = table.database
                    // With write-ahead logging on, the read and the cleanup update are wrapped in
                    // their own transaction, which commits only if collectInvalidatedIds returns
                    // normally.
                    if (!workaround.writeAheadLoggingEnabled) {
                        invalidatedIds = collectInvalidatedIds()
                    } else {
                        val writableDatabase = workaround.openHelper.writableDatabase
                        writableDatabase.beginTransaction()
                        try {
                            invalidatedIds = collectInvalidatedIds()
                            writableDatabase.setTransactionSuccessful()
                        } finally {
                            writableDatabase.endTransaction()
                        }
                    }
                } catch (ex: IllegalStateException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", ex)
                } catch (ex: SQLiteException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", ex)
                } finally {
                    closeLock.unlock()
                }
                if (invalidatedIds != null && !invalidatedIds.isEmpty()) {
                    synchronized(table.observerMap) {
                        val observers = table.observerMap.iterator()
                        if (observers.hasNext()) {
                            // registered observers cannot be notified; the first one ends in a NullPointerException
                            observers.next().value!!
                            throw NullPointerException()
                        }
                    }
                }
            }
            1 -> {
                (target as Callback).onResult(null)
            }
            2 -> {
                // Builds a starter request for this queue, tags it with the queue's ad manager and
                // appends it to the manager's deque. processNext is called only when nothing is
                // current, so a new request waits behind one already in progress. Kinds 18 and 22
                // follow the same pattern.
                val queue = (target as Starter).queue
                val request = StarterTask(queue)
                val manager = queue.owner as AdManager
                request.manager = manager
                (manager.store as ArrayDeque<Any>).add(request)
                if (manager.current == null) {
                    manager.processNext()
                }
            }
            3 -> {
                drainQueue()
            }
            4 -> {
                drawFrame()
            }
            5 -> {
                (target as WallpaperCameraManager).startCamera()
            }
            6 -> {
                val player = target as EO
                // The whole tick, including rescheduling, is skipped while AdTimer has no listener
                // for this player, which stops the loop.
                if (AdTimer.listener(player) != null) {
                    val position = player.cl()
                    // Stall tracking starts only once a positive position exists, vCE() returns
                    // true and a previous position has been stored; Long.MIN_VALUE marks that none
                    // has been stored yet.
                    if (position > 0L && player.vCE() && AdTimer.lastPosition(player) != Long.MIN_VALUE) {
                        try {
                            // An unchanged position adds one interval to the stall time. With an
                            // interval of 200: tick one sees 0 and stores 200, tick two sees 200
                            // and stores 400, tick three sees 400, so it notifies once, sets the
                            // stalled flag and stores 600.
                            if (AdTimer.lastPosition(player) == position) {
                                if (!AdTimer.isStalled(player) && AdTimer.stallDuration(player) >= 400L) {
                                    AdTimer.notifyInfo(player, 701, 800)
                                    AdTimer.setStalled(player, true)
                                }
                                AdTimer.setStallDuration(player, AdTimer.stallDuration(player) + AdTimer.interval(player))
                            } else {
                                // When the position moves again after a stall, the accumulated
                                // stall time is added to the buffered total and the stall is
                                // counted before both stall fields are reset.
                                if (AdTimer.isStalled(player)) {
                                    AdTimer.setBufferedTime(player, AdTimer.bufferedTime(player) + AdTimer.stallDuration(player))
                                    AdTimer.notifyInfo(player, 702, 800)
                                    AdTimer.bufferedTime(player)
                                    AdTimer.countStall(player)
                                }
                                AdTimer.setStallDuration(player, 0L)
                                AdTimer.setStalled(player, false)
                            }
                        } catch (e: Throwable) {
                            e.message
                        }
                    }
                    // Progress is reported only when zPa() is positive and the position differs
                    // from the stored one; the stored position is updated on every such tick.
                    if (player.zPa() > 0L) {
                        if (AdTimer.lastPosition(player) != position) {
                            AdTimer.notifyProgress(player, position, player.zPa())
                        }
                        AdTimer.setLastPosition(player, position)
                    }
                    // While MY() returns false the tick reposts itself after one interval; once it
                    // returns true, a final progress of zPa() out of zPa() is sent and no further
                    // tick is posted.
                    if (!player.MY()) {
                        if (AdTimer.handler(player) != null) {
                            AdTimer.handler(player).postDelayed(this, AdTimer.interval(player))
                        }
                    } else {
                        AdTimer.notifyProgress(player, player.zPa(), player.zPa())
                    }
                }
            }
            7 -> {
                // Nothing happens while paused, so no frame is requested and no auto-motion step
                // advances.
                if (!(target as WallpaperRenderer).paused) {
                    var redraw = true
                    var moved = false
                    val renderer = target as WallpaperRenderer
                    renderer.frameCounter = (renderer.frameCounter + 1) % 1
                    val frame = renderer.frameCounter
                    // Auto-motion picks one of three motion patterns by the mode's ordinal; any
                    // other ordinal resets offsets, step and frame counter to zero.
                    if (renderer.autoMotion && frame == 0) {
                        val mode = AnimatorModes.ordinal(renderer.mode)
                        val strength = renderer.strength
                        if (mode != 1) {
                            if (mode != 2) {
                                if (mode != 3) {
                                    renderer.offsetY = 0.0f
                                    renderer.offsetX = 0.0f
                                    renderer.step = 0
                                    renderer.frameCounter = 0
                                } else {
                                    val step = renderer.step
                                    // Scale swings with the distance of step from 360. With
                                    // strength 0.25: step 0 gives (0.2 * 360 / 360 + 1) / 1.2 =
                                    // 1.0, step 360 gives 1 / 1.2 ≈ 0.833, and step 720 wraps to
                                    // 0. The radius at scale 1.0 is 0.04 * 1.0 / 2 = 0.02.
                                    val scale = ((strength - 0.05f) * Math.abs(360 - step) / 360.0f + 1.0f) / 1.2f
                                    val angle = Math.toRadians(step.toDouble())
                                    val radius = 0.04f * scale / 2.0f
                                    renderer.offsetX = Math.sin(angle).toFloat() * radius
                                    val offsetY = radius * Math.cos(angle).toFloat()
                                    renderer.offsetY = offsetY
                                    renderer.updateTransform(scale, renderer.offsetX, offsetY)
                                    val aspect = renderer.aspect
                                    // The orthographic projection is rebuilt so its horizontal
                                    // extent is aspect times the scale and its vertical extent is
                                    // the scale itself.
                                    Matrix.orthoM(renderer.projection, 0, -aspect * scale, aspect * scale, -scale, scale, -1.0f, 1.0f)
                                    renderer.step = (renderer.step + 1) % 720
                                    moved = true
                                }
                            } else {
                                // Moves the offset around a circle of fixed radius 0.016666666 at
                                // fixed scale 0.8333333, one degree per tick, so a full turn takes
                                // 360 ticks before step wraps.
                                val angle = Math.toRadians(renderer.step.toDouble())
                                renderer.offsetX = Math.sin(angle).toFloat() * 0.016666666f
                                val offsetY = 0.016666666f * Math.cos(angle).toFloat()
                                renderer.offsetY = offsetY
                                renderer.updateTransform(0.8333333f, renderer.offsetX, offsetY)
                                renderer.step = (renderer.step + 1) % 360
                                moved = true
                            }
                        } else {
                            // A one-way zoom that runs only while step is at most 150 and does
                            // nothing after that. With strength 0.2: step 0 gives scale (0.2 * 150
                            // / 150 + 1) / 1.2 = 1.0 and inset 0; step 150 gives scale ≈ 0.833 and
                            // inset ≈ 0.167, and horizontalInset is that inset times aspect.
                            val step = renderer.step
                            if (step <= 150) {
                                val scale = (strength * (150 - step) / 150.0f + 1.0f) / 1.2f
                                val inset = 1.0f - scale
                                renderer.inset = inset
                                val aspect = renderer.aspect
                                renderer.horizontalInset = inset * aspect
                                Matrix.orthoM(renderer.projection, 0, -aspect * scale, aspect * scale, -scale, scale, -1.0f, 1.0f)
                                renderer.step++
                                moved = true
                            }
                        }
                    }
                    val smoother = renderer.smoother
                    val currentX = renderer.currentX
                    val targetX = renderer.targetX
                    val currentY = renderer.currentY
                    val targetY = renderer.targetY
                    val steps = smoother.steps
                    // While the target stays within threshold of the previous tick's target, the
                    // step counter advances by two and wraps to stay between 1 and steps; with
                    // steps 10 it goes 1, 3, 5, 7, 9, 1. Any larger jump of the target resets it
                    // to 1.
                    if (Math.abs(smoother.lastX - targetX) < smoother.threshold) {
                        smoother.stepX = (smoother.stepX + 1) % steps + 1
                    } else {
                        smoother.stepX = 1
                    }
                    if (Math.abs(smoother.lastY - targetY) < smoother.threshold) {
                        smoother.stepY = (smoother.stepY + 1) % steps + 1
                    } else {
                        smoother.stepY = 1
                    }
                    smoother.lastX = targetX
                    smoother.lastY = targetY
                    val dx = targetX - currentX
                    val dy = targetY - currentY
                    // When both distances to the target are within threshold, a render is
                    // requested only if auto-motion moved this tick.
                    if (!(Math.abs(dx) > smoother.threshold) && !(Math.abs(dy) > smoother.threshold)) {
                        redraw = moved
                    } else {
                        val interpolator = smoother.interpolator
                        val stepX = smoother.stepX.toFloat()
                        val duration = smoother.duration
                        // Each delta is the remaining distance scaled by the interpolated fraction
                        // step / duration; for example, with stepX 3, duration 10 and dx 0.5,
                        // deltaX is getInterpolation(0.3) * 0.5.
                        smoother.deltaX = interpolator.getInterpolation(stepX / duration) * dx
                        smoother.deltaY = interpolator.getInterpolation(smoother.stepY / duration) * dy
                    }
                    if (redraw) {
                        renderer.surfaceView.requestRender()
                    }
                }
            }
            8 -> {
                // Reloads the ad, then posts the runnable held in the manager's current field
                // after 300000 ms, five minutes, if the manager's store holds a handler.
                val manager = target as AdManager
                manager.reload()
                Log.i("ad-request", "postdelay, int")
                val handler = manager.store as Handler?
                if (handler != null) {
                    handler.postDelayed(manager.current as DelayedRedraw, 300000L)
                }
            }
            9 -> {
                // Works like kind 8 for the reward loader: it reloads, then posts the loader's
                // task after 300000 ms when a handler is stored.
                val loader = target as RewardAdLoader
                loader.reload()
                Log.i("ad-request", "postdelay, reward")
                val handler = loader.store as Handler?
                if (handler != null) {
                    handler.postDelayed(loader.task as DelayedRedraw, 300000L)
                }
            }
            10 -> {
                AnalyticsLogger.logEvent("AD_Open_Show")
                val activity = target as OpenAdActivity
                activity.splashAd.show(activity, activity.splashContainer)
            }
            // Only the IllegalStateException whose message exactly matches the onSaveInstanceState
            // text is swallowed; any other message is rethrown.
            11 -> {
                try {
                    ComponentActivity.`access$001`(target as ComponentActivity)
                } catch (exception: IllegalStateException) {
                    val msg = exception.message
                    val stateMishap = TextUtils.equals(msg, "Can not perform this action after onSaveInstanceState")
                    if (!stateMishap) {
                        throw exception
                    }
                }
            }
            12 -> {
                (target as ViewDragHelper).n(0)
            }
            13 -> {
                flushPendingResult()
            }
            14 -> {
                // Resets the pager's scroll state before populate, so the page set is rebuilt from
                // a settled state.
                val pager = target as ViewPager
                pager.setScrollState(0)
                pager.populate()
            }
            15 -> {
                delegateWork()
            }
            16 -> {
                // Each run moves the list by one frame's worth of scroll, then reposts itself on
                // the next animation frame until the animator's stop time plus its ramp-down has
                // passed or shouldAnimate returns false.
                val scroller = target as EdgeScroller
                if (scroller.isAnimating) {
                    val first = scroller.needsReset
                    val animator = scroller.animator
                    // The first frame after a reset starts the animator at the current time with
                    // no stop time, and sets deltaTime to that time so the later zero check
                    // passes.
                    if (first) {
                        scroller.needsReset = false
                        val nowMs = AnimationUtils.currentAnimationTimeMillis()
                        animator.startTime = nowMs
                        animator.stopTime = -1L
                        animator.deltaTime = nowMs
                        animator.stopValue = 0.5f
                    }
                    if (animator.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > animator.stopTime + animator.rampDownDuration || !scroller.shouldAnimate()) {
                        scroller.isAnimating = false
                    } else {
                        val view = scroller.view
                        // A synthetic event is sent to the view once per reset, flagged by
                        // needsCancel, and recycled right after use.
                        if (scroller.needsCancel) {
                            scroller.needsCancel = false
                            val nowMs = SystemClock.uptimeMillis()
                            val event = MotionEvent.obtain(nowMs, nowMs, 3, 0f, 0f, 0)
                            view.onTouchEvent(event)
                            event.recycle()
                        }
                        if (animator.deltaTime == 0L) throw RuntimeException("Cannot compute scroll delta before calling start()")
                        val nowMs = AnimationUtils.currentAnimationTimeMillis()
                        val progress = animator.valueAt(nowMs)
                        val elapsed = nowMs - animator.deltaTime
                        animator.deltaTime = nowMs
                        // The factor 4p(1 - p) rises from 0 to 1 at progress 0.5 and falls back to
                        // 0 at progress 1. For example, 16 ms elapsed at progress 0.5 with target
                        // velocity 2 gives 16 * 1 * 2 = 32, so the list scrolls by 32.
                        val pull = elapsed * (progress * 4.0f + -4.0f * progress * progress) * animator.targetVelocity
                        val dx = pull.toInt()
                        ScrollCompat.scrollListBy(scroller.listView, dx)
                        ViewPostHelper.postOnAnimation(view, this)
                    }
                }
            }
            17 -> {
                val dispatcher = target as ScrollDispatcher
                dispatcher.parent.handle(dispatcher)
            }
            18 -> {
                // Same queueing as kind 2, but it builds a launcher request from the launcher's
                // queue.
                val queue = (target as Launcher).queue
                val request = LauncherTask(queue)
                val manager = queue.owner as AdManager
                request.manager = manager
                (manager.store as ArrayDeque<Any>).add(request)
                if (manager.current == null) {
                    manager.processNext()
                }
            }
            19 -> {
                // Lowers the calling thread's priority to 10 before running target; the new
                // priority stays on the thread after run returns.
                android.os.Process.setThreadPriority(10)
                (target as Runnable).run()
            }
            20 -> {
                val loader = target as RewardAdLoader
                while (true) {
                    try {
                        // remove() blocks until a reference is enqueued; the loop ends when the
                        // thread is interrupted.
                        val monitor = (loader.store as ReferenceQueue<*>).remove() as ReferenceCleaner
                        // Each dequeued reference is cast to ReferenceCleaner and passed to
                        // release. Interruption restores the thread's interrupt flag before
                        // returning, so the caller can still see it.
                        loader.release(monitor)
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                        return
                    }
                }
            }
            21 -> {
                // Picks a new random alpha mask, then invalidates so the drawable is redrawn with
                // it.
                val drawable = target as PulseDrawable
                drawable.randomizeAlphaMask(true)
                drawable.invalidateSelf()
            }
            22 -> {
                // Same queueing as kind 2, but it builds an opener request from the opener's host.
                val host = (target as Opener).host
                val request = OpenerTask(host)
                val manager = host.owner as AdManager
                request.manager = manager
                (manager.store as ArrayDeque<Any>).add(request)
                if (manager.current == null) {
                    manager.processNext()
                }
            }
            else -> {
                (target as CallbackDispatcher).dispatch(null)
            }
        }
    }
}
