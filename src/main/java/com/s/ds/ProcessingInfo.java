/*
 * Class with no fields or methods, so its instances carry no data.
 */
package com.s.ds;

public final class ProcessingInfo {
}
