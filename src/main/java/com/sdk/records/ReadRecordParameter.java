/*
 * Immutable value holding one parsed AFL entry as produced by ApplicationFileLocatorCheck:
 * referenceControlParameter, the startRecord to endRecord range, shortFileIndicator and
 * odaRecordsCount. Equality, hashing and the text form all use the same five fields, so two
 * entries parsed from identical bytes compare equal.
 */
package com.sdk.records;

import util.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReadRecordParameter {
    public final int referenceControlParameter;
    public final int startRecord;
    public final int endRecord;
    public final int shortFileIndicator;
    public final int odaRecordsCount;

    public ReadRecordParameter(int referenceControlParameter, int startRecord, int endRecord, int shortFileIndicator, int odaRecordsCount) {
        this.referenceControlParameter = referenceControlParameter;
        this.startRecord = startRecord;
        this.endRecord = endRecord;
        this.shortFileIndicator = shortFileIndicator;
        this.odaRecordsCount = odaRecordsCount;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same reference returns true at once. A null or non-instance argument becomes null
        // through the conditional cast and yields false; otherwise all five ints must match.
        if (this != other) {
            ReadRecordParameter parameter = (ReadRecordParameter) (other instanceof ReadRecordParameter ? other : null);
            if (parameter != null) {
                if (this.referenceControlParameter == parameter.referenceControlParameter && this.startRecord == parameter.startRecord && this.endRecord == parameter.endRecord && this.shortFileIndicator == parameter.shortFileIndicator && this.odaRecordsCount == parameter.odaRecordsCount) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Starts from the first field times 31 and folds in each of the three middle fields
        // through StringUtils.combineHash with factor 31. The last field is then added without a
        // further multiply, so equal entries always produce equal hashes.
        int result = Integer.hashCode(this.referenceControlParameter) * 31;
        result = StringUtils.combineHash(this.startRecord, result, 31);
        result = StringUtils.combineHash(this.endRecord, result, 31);
        result = StringUtils.combineHash(this.shortFileIndicator, result, 31);
        return Integer.hashCode(this.odaRecordsCount) + result;
    }

    @Override
    @NotNull
    public String toString() {
        // By this point the builder already holds the first four fields and the last label.
        // appendAndBuild is given odaRecordsCount and the closing parenthesis.
        return StringUtils.appendAndBuild(new StringBuilder("ReadRecordParameter(referenceControlParameter=").append(this.referenceControlParameter).append(", startRecord=").append(this.startRecord).append(", endRecord=").append(this.endRecord).append(", shortFileIndicator=").append(this.shortFileIndicator).append(", odaRecordsCount="), this.odaRecordsCount, ")");
    }
}
