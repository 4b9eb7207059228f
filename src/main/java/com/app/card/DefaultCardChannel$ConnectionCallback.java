/*
 * One-shot adapter from the connector's connection callback to a ConnectionListener. When the
 * connection is set, it unregisters itself from the connector and then notifies the listener.
 */
package com.app.card;

import com.talrolio.mpos.sdk.card.connectors.CardConnector;

public final class DefaultCardChannel$ConnectionCallback implements CardConnector.OnConnectionEstablishedCallback {
	
	final CardConnector connector;

	final DefaultCardChannel channel;

	final ConnectionListener callback;

	@Override
	public final void onConnectionSet() {
		CardConnector cardConnector = this.connector;
		// Unregistering before notifying keeps this registration from delivering a later
		// connection event to the same listener.
		cardConnector.setOnConnectionEstablishedCallback(null);
		this.callback.onConnected();
	}

	public DefaultCardChannel$ConnectionCallback(CardConnector connector, DefaultCardChannel channel, ConnectionListener callback) {
		this.connector = connector;
		this.channel = channel;
		this.callback = callback;
	}
}
