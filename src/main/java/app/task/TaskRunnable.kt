package app.task

import app.actions.ClickDispatcher
import app.actions.DialogClickListener
import app.components.Credentials
import app.components.OrderCancelHolder
import app.dispatch.CancelClickListener
import app.dispatch.ClickListener
import app.executors.ConfirmClickListener
import app.executors.PermissionHelper
import app.executors.PriorityThreadFactory
import app.fonts.TypefaceCallback
import app.futures.ResolvableFutureBase
import app.inject.HeartBeatExecutorProvider
import app.orders.EditOrderFragment
import app.pos.ApiHttpClient
import app.providers.DeferredProvider
import app.providers.ProviderSet

import android.app.job.JobParameters
import android.graphics.Typeface
import android.os.StrictMode
import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.strictmode.Violation
import androidx.room.b0_2

import ca.dalrerix.agnos.impl.Dev

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalRunnable
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalSession
import com.stripe.stripeterminal.io.sentry.ILogger
import com.stripe.stripeterminal.io.sentry.SentryLevel
import com.stripe.stripeterminal.io.sentry.SpanContext
import com.stripe.stripeterminal.io.sentry.android.core.internal.util.SentryFrameMetricsCollector
import com.stripe.stripeterminal.io.sentry.cache.PersistingOptionsObserver
import com.stripe.stripeterminal.io.sentry.cache.PersistingScopeObserver
import com.stripe.stripeterminal.io.sentry.protocol.Contexts
import com.stripe.stripeterminal.io.sentry.protocol.Request
import com.stripe.stripeterminal.io.sentry.protocol.SdkVersion
import com.stripe.stripeterminal.io.sentry.protocol.User

import org.json.JSONObject

import java.util.concurrent.Callable

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.rx3.SchedulerCoroutineDispatcher

/**
 * One Runnable type serves many call sites: kind picks the branch, and target and argument must
 * have the types that branch casts them to, or run() throws ClassCastException.
 */
class TaskRunnable(val kind:Int,val target:Any,val argument:Any):Runnable {

    /**
     * Builds kind 18, with the violation as target and the fragment name as argument.
     */
    constructor(fragmentName: String, violation: Violation) : this(18, violation, fragmentName)

    override fun run() {
        when(kind){
            0 -> Dev.b(target as Dev, argument as String)
            1 -> {
                val t = target as Runnable
                val res = argument as b0_2
                // The finally block releases b0_2 even when the wrapped runnable throws, so
                // waiters are never left blocked.
                try {
                    t.run()
                } finally {
                    res.a()
                }
            }
            2 -> {
                val t = target as OrderCancelHolder
                val res = argument as TaskCompletionSource<Any?>
                // Any Exception from computeResult() completes the task with that exception
                // instead of escaping run(), so listeners always get an outcome.
                try {
                    res.setResult(t.computeResult())
                } catch (e: Exception) {
                    res.setException(e)
                }
            }
            3 -> {
                val negative = target as DialogClickListener
                val editText = argument as String
                // Expects the listener's target to be a ClickDispatcher whose own target is an
                // EditOrderFragment; any other shape throws before the try.
                val frag = ((negative.target) as ClickDispatcher).target as EditOrderFragment
                try{
                    val jsonobject = JSONObject()
                    jsonobject.put("usermail",editText)
                    jsonobject.put("store",frag.helper.getStoreName())
                    // A non-numeric orderNumber throws NumberFormatException here, which the catch
                    // below only prints, so no cancel request is sent.
                    jsonobject.put("real_order_id", Integer.parseInt(frag.orderNumber))
                    ApiHttpClient().postWithApiKey("https://vendor.example/kds/orders/cancel-order/",jsonobject.toString())
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            4 -> TerminalSession.b(target as TerminalSession, argument as TerminalRunnable)
            5 -> SentryFrameMetricsCollector.b(target as SentryFrameMetricsCollector, argument as ILogger)
            6 -> PersistingOptionsObserver.e(target as PersistingOptionsObserver, argument as Runnable)
            7 -> PersistingOptionsObserver.c(target as PersistingOptionsObserver, argument as Map<String, String>)
            8 -> PersistingOptionsObserver.f(target as PersistingOptionsObserver, argument as SdkVersion)
            9 -> PersistingScopeObserver.g(target as PersistingScopeObserver, argument as String)
            10 -> PersistingScopeObserver.a(target as PersistingScopeObserver, argument as Contexts)
            11 -> PersistingScopeObserver.f(target as PersistingScopeObserver, argument as Runnable)
            12 -> PersistingScopeObserver.e(target as PersistingScopeObserver, argument as User)
            13 -> PersistingScopeObserver.b(target as PersistingScopeObserver, argument as Request)
            14 -> PersistingScopeObserver.d(target as PersistingScopeObserver, argument as SpanContext?)
            15 -> PersistingScopeObserver.i(target as PersistingScopeObserver, argument as SentryLevel)
            16 -> {
                val activity = target as FragmentActivity
                val callback = argument as ClickListener
                activity.getLifecycle().a(CancelClickListener(0, callback, activity))
            }
            17 -> (target as TypefaceCallback).onTypefaceLoaded(argument as Typeface)
            18 -> {
                // Logs first so the fragment name is recorded, then rethrows the violation to end
                // the thread.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + argument, target as Violation)
                throw target
            }
            19 -> {
                val y = argument as Runnable
                val lock = target as b0_2
                // Same pattern as kind 1 with target and argument swapped: the lock is released in
                // every case.
                try {
                    y.run()
                } finally {
                    lock.a()
                }
            }
            20 -> {
                val t = target as DeferredProvider
                val t1 = argument as HeartBeatExecutorProvider
                // A second provide() is rejected before any state changes, so the first delegate
                // is kept.
                if (t.delegate != DeferredProvider.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val component: Credentials?
                synchronized(t) {
                    component = t.handler
                    t.handler = null
                    t.delegate = t1
                }
                component!!::class
            }
            21 -> {
                val self = target as ProviderSet
                val provider = argument as HeartBeatExecutorProvider
                synchronized(self) {
                    // Before values exist, providers are queued; afterwards each new provider is
                    // resolved at once, and the lock keeps both lists consistent.
                    if (self.values == null) {
                        self.providers.add(provider)
                    } else {
                        self.values.add(provider.get())
                    }
                }
            }
            22 -> SchedulerCoroutineDispatcher.x(target as CancellableContinuation<*>, argument as SchedulerCoroutineDispatcher)
            23 -> {
                val callable = target as PriorityThreadFactory
                val tConfirmClickListener = argument as Runnable
                var policy : StrictMode.ThreadPolicy? = null
                // Priority and policy are applied on the running thread before the task starts, so
                // the task runs under them.
                android.os.Process.setThreadPriority(
                    callable.priority
                )
                policy = callable.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                tConfirmClickListener!!.run()
            }
            24 -> {
                val callable = target as Callable<*>
                val task = argument as PermissionHelper
                try {
                    val value = callable.call()
                    val thenActBoth3ResultHandler = task.future as ConfirmClickListener
                    // A null result is stored as NULL_RESULT, because null in the future's value
                    // slot means still pending.
                    val localResult = value ?: ResolvableFutureBase.NULL_RESULT
                    // Completes only if no other path has set a value first; a lost race leaves
                    // the earlier result in place.
                    if (ResolvableFutureBase.ATOMIC.compareAndSetValue(
                            thenActBoth3ResultHandler, null, localResult
                        )
                    ) {
                        ResolvableFutureBase.complete(thenActBoth3ResultHandler)
                    }
                } catch (exception: Exception) {
                    task.fail(exception)
                }
            }
            else -> {
                val jobInfoSchedulerService = target as JobInfoSchedulerService
                val jobParameters = argument as JobParameters
                // false means the job is reported as done and not rescheduled.
                jobInfoSchedulerService.jobFinished(jobParameters, false)
            }
        }

    }
}
