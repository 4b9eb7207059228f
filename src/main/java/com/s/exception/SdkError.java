/*
 * Checked exception type with no members of its own.
 */
package com.s.exception;

public final class SdkError extends Exception {
}
