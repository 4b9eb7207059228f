/*
 * Generic predicate contract: validate returns whether the given data passes.
 */
package com.s.du;

public interface Validator<DataToValidate> {
    boolean validate(DataToValidate dataToValidate);
}
