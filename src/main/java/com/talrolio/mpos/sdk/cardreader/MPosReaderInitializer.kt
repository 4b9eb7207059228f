/*
 * Bundles what a reader is set up with; router, card and connector hub get fresh defaults, while
 * both maps and the unpredictable number generator must be passed.
 */
package com.talrolio.mpos.sdk.cardreader

import com.talrolio.mpos.sdk.card.connectors.ConnectorHub
import com.shared.card.Card
import com.s.ai.FlowRouter
import com.shared.reader.UnpredictableNumberGenerator

data class MPosReaderInitializer(
    val entryPoint: FlowRouter = FlowRouter(),
    val card: Card = Card(),
    val kernels: Map<*, *>,
    val connectorHub: ConnectorHub = ConnectorHub(),
    val connectors: Map<*, *>,
    val unpredictableNumberGenerator: UnpredictableNumberGenerator
)
