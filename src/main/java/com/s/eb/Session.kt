/*
 * Runs one Step inside a tree of sessions, where each session computes its result from its
 * terminal step and reports progress through a SessionCallback. UI, transaction-context and
 * kernel-host calls are forwarded to the listener, billing context and display it was built with.
 * Child sessions reuse the same billing, scheduler, display and listener, and keep a link to this
 * session as their parent. start, proceed and complete all check billing.isActive() or the
 * callback's state first. When a child completes, it calls its parent's proceed, so control moves
 * back up the tree.
 */
package com.s.eb

import com.lorlatec.context.KernelHost
import com.lorlatec.context.TransactionContext
import com.lorlatec.flow.SessionCallback
import com.lorlatec.task.BaseTransaction
import com.lorlatec.task.TaskScheduler
import com.lorlatec.util.createLazy

class Session<Data> private constructor(
    private val terminal: Step<Data>,
    private val connect: SessionCallback<in Session<Data>>,
    private val parent: Session<*>?,
    private val billing: TransactionContext,
    private val services: TaskScheduler,
    private val display: KernelHost,
    private val uiListener: UiListener
) : UiListener by uiListener, TransactionContext by billing, KernelHost by display {

    /**
     * Passed to createLazy so that terminal.execute runs when result() reads the value, not during
     * construction.
     */
    private val lazyResult = createLazy { terminal.execute(this@Session) }

    /**
     * Builds a root session with no parent. Its DefaultUiListener is built from billing and
     * dashboard, and every child session reuses that same listener.
     */
    constructor(
        terminal: Step<Data>,
        connect: SessionCallback<in Session<Data>>,
        billing: TransactionContext,
        transaction: TaskScheduler,
        dashboard: KernelHost
    ) : this(
        terminal = terminal,
        connect = connect,
        parent = null,
        billing = billing,
        services = transaction,
        display = dashboard,
        uiListener = DefaultUiListener(billing, dashboard)
    )

    fun result(): Data = lazyResult.value

    /**
     * The context session runs as an ordinary child session whose terminal step is a ContextStep.
     */
    override fun startContextSession(callback: StepCallback<TransactionContext>) {
        startChild(ContextStep(), callback)
    }

    /**
     * Passing this as parent makes the child's complete() call back into this session's proceed().
     * The child starts as soon as it is built.
     */
    fun <T> startChild(terminal: Step<T>, connect: SessionCallback<in Session<T>>) {
        Session(
            terminal = terminal,
            connect = connect,
            parent = this,
            billing = billing,
            services = services,
            display = display,
            uiListener = uiListener
        ).start()
    }

    fun <R> runTask(
        function: () -> R,
        onSuccess: ((R) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ) {
        // onError is wrapped, so when it is null, errors are dropped instead of being passed on.
        services.schedule<R>()
            .launch(function, onSuccess) { error -> onError?.invoke(error) }
    }

    fun runAfter(timeout: Long, callback: () -> Unit): BaseTransaction<Unit> {
        val transaction: BaseTransaction<Unit> = services.schedule<Unit>(timeout)
        // The first handler does nothing; callback runs from the second handler. The transaction
        // is returned so the caller keeps a handle to it.
        transaction.subscribe({}, { callback() })
        return transaction
    }

    // Reports this session as done and lets the parent session go on
    fun complete() {
        connect.onComplete()
        parent?.proceed()
    }

    /**
     * The order matters here. While billing is active, nothing happens. A finished callback
     * completes this session, which in turn moves the parent on. Otherwise the callback is given
     * this session again through emit.
     */
    fun proceed() {
        when {
            billing.isActive() -> return
            connect.isFinished() -> complete()
            else -> connect.emit(this)
        }
    }

    fun start() {
        // While billing is active, onStart is skipped and the session does not begin.
        if (!billing.isActive()) connect.onStart(this)
    }
}
