/*
 * Verifies the signed dynamic data carried in a session's transaction, then either fails the
 * verification or moves the session on. handle takes the SignedData from the TransactionData and
 * builds a pipeline of ConditionalStep checks with one PassThroughStep. It then runs that pipeline
 * on the data. A check whose predicate is false calls fail, and a true result does nothing.
 * onComplete copies the cryptogram information and dynamic number from the recovered data into the
 * session, then calls session.next().
 */
package com.sdk.signature

import com.s.eb.DataHandler
import com.s.eb.Session
import com.sdk.pipeline.PipelineBuilder
import com.elvevo.conditions.ConditionalStep
import com.sdk.transaction.TransactionData

/**
 * Keeps no state of its own, and every handle call builds and runs a new pipeline.
 */
class SignatureVerificationHandler : DataHandler {

    override fun handle(session: Session) {
        // Assumes session.data() is a TransactionData, or the cast throws; reading .value forces
        // the lazy signed data here.
        val signedData = (session.data() as TransactionData).signedData.value
        // Any failed check marks the verification as failed and stops the session
        val fail: (SignedData) -> Unit = {
            session.results().verification().markFailed()
            session.stop()
        }
        // Only the first predicate runs without RSA recovery: it needs a non-empty signature
        // exactly as long as the modulus, so 128 and 128 bytes pass while 0 or 127 bytes fail.
        PipelineBuilder<SignedData>()
            .add(ConditionalStep(
                predicate = { data ->
                    data.signature.isNotEmpty() && data.signature.size == data.modulus.size
                },
                predicateTrue = {
                },
                predicateFalse = {
                    fail(it)
                }
            ))
            .add(PassThroughStep())
            .add(ConditionalStep(
                predicate = { data ->
                    data.settings.accepts(data.recovered())
                },
                predicateTrue = {
                },
                predicateFalse = fail
            ))
            .add(ConditionalStep(
                predicate = { data ->
                    val dynamicData = data.recovered().dynamicData
                    dynamicData.allowedLengths.contains(dynamicData.numberLength)
                },
                predicateTrue = {
                },
                predicateFalse = {
                    fail(it)
                }
            ))
            .add(ConditionalStep(
                predicate = { data ->
                    data.dynamicData().cryptogram.contentEquals(data.expected)
                },
                predicateTrue = {
                },
                predicateFalse = {
                    fail(it)
                }
            ))
            .add(ConditionalStep(
                predicate = { data ->
                    data.hashLazy.value.contentEquals(data.recovered().hashResult)
                },
                predicateTrue = {
                },
                predicateFalse = {
                    fail(it)
                }
            ))
            .add(ConditionalStep(
                predicate = { data ->
                    data.transactionHashLazy.value.contentEquals(data.recovered().dynamicData.transactionDataHash)
                },
                predicateTrue = {
                },
                predicateFalse = {
                    fail(it)
                }
            ))
            .onComplete { data ->
                session.results().cryptogramInformation = data.recovered().dynamicData.cryptogramInformation
                (session.data() as TransactionData).dynamicNumber = data.dynamicData().dynamicNumber
                // Both results are stored before session.next(), so they are already set when
                // control moves on.
                session.next()
            }
            .build()
            .run(signedData)
    }
}
