/*
 * A single shared six-byte array in which every element is -103.
 */
package com.app.padding;

public class Padding {
    public static final byte[] filler = {(byte)-103,(byte)-103,(byte)-103,(byte)-103,(byte)-103, (byte)-103};
}
