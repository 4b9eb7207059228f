/*
 * A listener told an int index when it changes or is removed.
 */
package app.pos;

public interface IndexCallback {
    void onIndexChanged(int index);
    void onIndexRemoved(int index);
}
