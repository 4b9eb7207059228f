/*
 * Data source that returns the session itself as its data.
 */
package com.s.eb;

public final class SessionDataSource implements DataSource {

    @Override
    public final Object get(Session session) {
        return session;
    }
}
