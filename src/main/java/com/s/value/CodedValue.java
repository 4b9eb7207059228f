/*
 * Mutable pair of an int code and any value. The constructor takes the value first.
 */
package com.s.value;

public class CodedValue {
    public int code;
    public Object value;

    public CodedValue(Object object, int n) {
        this.value = object;
        this.code = n;
    }
}
