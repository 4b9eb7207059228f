/*
 * Runs a pre-processing sub-flow for a transaction: each handle call builds a new flow of reset,
 * limit, status, zero-amount, floor, CVM, reader and approval steps, launches it with the
 * configuration provider, and a closing lambda copies the resulting payload into the outer
 * session's state.
 */
package com.s.preprocess

import com.talrolio.mpos.sdk.transaction.processing.b_2
import com.lorlatec.preprocessing.CvmLimitCheck
import com.s.checks.IndicatorReset
import com.s.checks.LimitSetup
import com.lorlatec.preprocessing.StatusCheckStep
import com.s.checks.TransactionLimitCheck
import com.lorlatec.preprocessing.ZeroAmountCheck
import com.s.eb.DataHandler
import com.s.engine.DataProvider
import com.s.engine.FlowBuilder
import com.s.eb.Session

class PreProcessingStep private constructor(private val terminal:DataProvider<b_2>): DataHandler {

    /**
     * Default construction uses TransactionConfigProvider as the data source.
     */
    constructor() : this(TransactionConfigProvider())


    override fun handle(you: Session) {
        val flow = FlowBuilder<b_2>().add(IndicatorReset())
            .add(LimitSetup())
            .add(StatusCheckStep())
            .add(ZeroAmountCheck())
            .add(TransactionLimitCheck())
            .add(com.s.checks.FloorLimitCheck())
            .add(CvmLimitCheck())
            .add(com.s.checks.ReaderLimitCheck())
            .add(com.lorlatec.preprocessing.ApprovalCheck())
            .add { session ->
                val processingData: b_2 = session.payload() as b_2
                // Stores into the captured outer session you, while the inner session is the one
                // advanced.
                you.state().processingData = processingData
                session.next()
            }
            .build()

        // launch the pre-processing flow
       (you.launch(terminal, flow))
    }
}
