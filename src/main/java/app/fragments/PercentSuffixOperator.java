/*
 * Turns a String element into the same text with a percent sign appended, for use with
 * List.replaceAll on discount values.
 */
package app.fragments;

import java.util.function.UnaryOperator;

import util.StringUtils;

public final class PercentSuffixOperator implements UnaryOperator {
    @Override
    public Object apply(Object e) {
        return StringUtils.concat((String) e, "%");
    }
}
