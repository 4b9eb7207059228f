/*
 * Passes its input, unchanged, to chain.proceed as a pipeline step.
 */
package com.sdk.signature

import com.s.k.Chain
import com.sdk.pipeline.Step

class PassThroughStep : Step<SignedData> {
    override fun process(chain: Chain<SignedData>, input: SignedData) {
        chain.proceed(input)
    }
}
