/*
 * Interface with one init method that takes no arguments and returns nothing.
 */
package com.sdk.lifecycle;

public interface Initializable {
    void init();
}
