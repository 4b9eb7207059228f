/*
 * Returns not-embedded activation info for every call, whatever connection configuration it is
 * given.
 */
package com.stripe.activate

import com.stripe.stripeterminal.external.models.ConnectionConfiguration

internal data object NotEmbeddedReaderActivationProvider : ReaderActivationInfoProvider {
    override fun getInfo(connectionConfiguration: ConnectionConfiguration): ReaderActivationInfo = ReaderActivationInfo.NotEmbedded
}
