/*
 * Holds the shared state of one card transaction: reader configuration and link, transaction and
 * processing data, the response sink, the card application service, a data service and the
 * listener. Card application queries and updates mostly delegate to the service. run wraps the
 * listener in a TimedTransactionListener that shares listenerStopwatch, builds a Session whose
 * data source returns the session itself, and starts it. Timing figures subtract listener and
 * pause time from the link's connection time.
 */
package com.s.eb;

import com.talrolio.mpos.sdk.cardreader.config.ReaderConfiguration;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.TransactionData;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeType;
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.s.card.CardApplication;
import com.s.card.CardApplicationService;
import com.s.dz.TearingRecoveryLogMatchingData;
import com.s.context.TimedTransactionListener;
import com.s.context.TransactionContext;
import com.s.context.TransactionListener;
import com.s.link.ReaderLink;
import com.s.reader.CardResponseSink;
import com.s.service.DataService;
import com.s.timing.NanoStopwatch;
import com.s.timing.Stopwatch;
import com.s.ec.TlvList;

import config.ConfigData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultTransactionContext
implements TransactionContext {
    /**
     * Only cancel sets this to true, and nothing in this class resets it, so cancellation happens
     * once per context.
     */
    private boolean cancelled;
    /**
     * Driven by the start, stop and resetPauseTimer methods. Its total is subtracted in
     * getExecutionTime.
     */
    private final NanoStopwatch pauseStopwatch;
    /**
     * Shared by every TimedTransactionListener built in runWithListener across runs. Its elapsed
     * time is subtracted from execution time.
     */
    private final Stopwatch listenerStopwatch;
    private final DataService dataService;
    @NotNull
    private final CardResponseSink responseSink;
    @NotNull
    private final CardApplicationService cardApplicationService;
    @NotNull
    private final ReaderConfiguration config;
    @NotNull
    private final TransactionData transactionData;
    @NotNull
    private final ReaderLink readerLink;
    @NotNull
    private final ProcessingData processingData;
    @NotNull
    private final TransactionListener listener;

    @Override
    public final void cancel() {
        // Repeated cancels return here, so the data service is stopped and END_APPLICATION is
        // reported at most once through this method.
        if (this.cancelled) {
            return;
        }
        this.cancelled = true;
        this.dataService.cancel();
        this.clear();
        this.listener.onOutcome(this, new TransactionOutcome(OutcomeType.END_APPLICATION, null, 2, null));
    }

    @Override
    public final void clearCardApplications() {
        // Card applications are cleared only when processing data marks them as in use. Otherwise
        // the service is left untouched.
        if (this.getProcessingData().usesCardApplication) {
            this.getCardApplicationService().clear();
        }
    }

    @Override
    public final boolean needsCardApplication() {
        ConfigData featureConfig = this.getProcessingData().readerSettings.featureConfig;
        // A missing feature config counts as disabled.
        boolean enabled = featureConfig != null ? featureConfig.enabled : false;
        boolean usesCardApplication = this.getProcessingData().usesCardApplication;
        this.getCardApplicationService();
        // All three conditions must hold. For example, if the feature is enabled and card
        // applications are used but the service already holds one, the result is false.
        return enabled && usesCardApplication && !this.getCardApplicationService().hasCardApplication();
    }

    @Override
    public final boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public final void resetPauseTimer() {
        this.pauseStopwatch.reset();
    }

    @Override
    public final void startPauseTimer() {
        this.pauseStopwatch.start();
    }

    @Override
    public final void stopPauseTimer() {
        this.pauseStopwatch.stop();
    }

    @Override
    @NotNull
    public final ReaderLink getReaderLink() {
        return this.readerLink;
    }

    @Override
    @NotNull
    public final ProcessingData getProcessingData() {
        return this.processingData;
    }

    @Override
    @NotNull
    public final TransactionListener getListener() {
        return this.listener;
    }

    @Override
    public final void cancelDataService() {
        this.dataService.cancel();
    }

    @Override
    public final void runWithListener(@NotNull StagePipeline<TransactionContext> emvCommand, @NotNull TransactionListener listener) {
        // Each call builds and starts a fresh Session. The wrapped listener feeds the same
        // listenerStopwatch every time, so listener time accumulates over all runs.
        new Session<>(new SessionDataSource(), emvCommand, this, this.dataService, new TimedTransactionListener(this, listener, this.listenerStopwatch)).start();
    }

    @Override
    public final void run(@NotNull StagePipeline<TransactionContext> emvCommand) {
        this.runWithListener(emvCommand, this.getListener());
    }

    @Override
    public final boolean hasCardApplication() {
        return this.cardApplicationService.hasCardApplication();
    }

    @Override
    @NotNull
    public final TransactionData getTransactionData() {
        return this.transactionData;
    }

    @Override
    public final long getReaderTime() {
        // Example: with connection time 1000 ms, listener time 200 ms and pause time 100 ms,
        // execution time is 700. If the link reports 300 ms of its own execution, reader time is
        // 400.
        return this.getExecutionTime() - this.readerLink.getStatistics().getExecutionTime();
    }

    // Connection time minus the time measured by both stopwatches.
    @Override
    public final long getExecutionTime() {
        return this.readerLink.getStatistics().getConnectionTime() - this.listenerStopwatch.getElapsedMillis() - this.pauseStopwatch.getElapsedMillis();
    }

    @Override
    @Nullable
    public final Tlv getExtra() {
        return this.cardApplicationService.getExtra();
    }

    @Override
    public final int getIndex() {
        return this.cardApplicationService.getIndex();
    }

    @Override
    @NotNull
    public final TlvList getTlvs() {
        return this.cardApplicationService.getTlvs();
    }

    @Override
    public final boolean matches(@NotNull TearingRecoveryLogMatchingData tearingRecoveryLog) {
        return this.cardApplicationService.matches(tearingRecoveryLog);
    }

    @Override
    public final void setTlvs(@NotNull TlvList tlvList) {
        this.cardApplicationService.setTlvs(tlvList);
    }

    @Override
    @NotNull
    public final ReaderConfiguration getConfig() {
        return this.config;
    }

    @Override
    @NotNull
    public final CardResponseSink getResponseSink() {
        return this.responseSink;
    }

    @Override
    @NotNull
    public final CardApplicationService getCardApplicationService() {
        return this.cardApplicationService;
    }

    @Override
    public final void setCardApplication(@NotNull CardApplication cardApplication) {
        this.cardApplicationService.setCardApplication(cardApplication);
    }

    @Override
    public final void clear() {
        // Only processing data is cleared here. Card applications go through clearCardApplications
        // instead.
        this.processingData.clear();
    }

    public DefaultTransactionContext(ReaderConfiguration configuration, TransactionData transactionData, ReaderLink readerLink, ProcessingData processingData, TransactionListener listener, CardResponseSink cardResponseSink, CardApplicationService cardApplicationService, DataService dataService) {
        // Supplies a new NanoStopwatch as the listener stopwatch. The pause stopwatch is always
        // created separately, so the two never share a count.
        this(configuration, transactionData, readerLink, processingData, listener, cardResponseSink, cardApplicationService, dataService, new NanoStopwatch());
    }

    private DefaultTransactionContext(@NotNull ReaderConfiguration configuration, @NotNull TransactionData transactionData, @NotNull ReaderLink readerLink, @NotNull ProcessingData processingData, @NotNull TransactionListener listener, @NotNull CardResponseSink cardResponseSink, @NotNull CardApplicationService cardApplicationService, @NotNull DataService dataService, @NotNull Stopwatch stopwatch) {
        this.config = configuration;
        this.transactionData = transactionData;
        this.readerLink = readerLink;
        this.processingData = processingData;
        this.listener = listener;
        this.cancelled = false;
        this.responseSink = cardResponseSink;
        this.cardApplicationService = cardApplicationService;
        this.dataService = dataService;
        this.listenerStopwatch = stopwatch;
        this.pauseStopwatch = new NanoStopwatch();
    }
}
