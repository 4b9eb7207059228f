/*
 * Notified once a card connector reports an established connection.
 */
package com.app.card;

public interface ConnectionListener {
    void onConnected();
}
