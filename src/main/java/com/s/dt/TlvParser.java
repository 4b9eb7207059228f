package com.s.dt;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.s.d.MethodCache;
import com.s.dg.ErrorLog;
import com.s.dr.BcdCodec;
import com.s.dr.UnsignedBytes;
import com.s.ei.CipherState;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * TLV parsing helpers.
 */
public final class TlvParser {

    private static final boolean isMultiByte(byte value) {
        return (value & 0x80) == 0x80;
    }

    public static final boolean isLongFormTag(byte tagByte) {
        return (byte) (tagByte & 0x1F) == 31;
    }

    public static final void fillZero(@NotNull byte[] bytes) {
        ArraysKt.r(bytes, (byte) 0, 0, 6);
    }

    /**
     * Number of bytes in the tag that starts at [offset] within [data].
     */
    public static final int getTagLength(@NotNull byte[] data, int offset) {
        int extraBytes;
        if (isLongFormTag(data[offset])) {
            extraBytes = lengthOctetCount(ArraysKt.copyOfRange(data, offset + 1, data.length));
        } else {
            extraBytes = 0;
        }
        return extraBytes + 1;
    }

    /**
     * Extract all TLV elements from [data].
     *
     * @param data         Input bytes containing TLV-encoded data.
     * @param parseNesting Whether to continue into the value of constructed TLV elements.
     * @param useBerLength Decode long-form lengths.
     */
    @NotNull
    public static final List<Tlv> parseTlvs(
        @NotNull byte[] data,
        boolean parseNesting,
        boolean useBerLength
    ) {
        List<Tlv> tlvElements = new ArrayList<>();

        if (isAllZero(data)) {
            return tlvElements;
        }

        int offset = 0;
        while (offset < data.length) {
            int byteLength = getTagLength(data, offset);

            if (byteLength > 1 && data[offset] == (byte) 0xFF) {
                offset++;
                byteLength--;
            }

            Pair<Tlv, LengthInfo> parsed = parseTlv(data, offset, byteLength, useBerLength);
            tlvElements.add(parsed.getFirst());

            if (parseNesting && parsed.getFirst().isConstructed()) {
                offset += parsed.getSecond().getBytesForStorage() + byteLength;
            } else {
                offset = parsed.getFirst().getLastByteIndex();
            }
        }

        return tlvElements;
    }

    // Applies the default argument (true) for each bit set in mask.
    public static List<Tlv> parseTlvsWithDefaults(byte[] data, boolean parseNesting, boolean useBerLength, int mask, Object marker) {
        return parseTlvs(data, (mask & 1) != 0 ? true : parseNesting, (mask & 2) != 0 ? true : useBerLength);
    }

    /**
     * Parse a single TLV element at [offset] within [data].
     */
    @NotNull
    public static final Pair<Tlv, LengthInfo> parseTlv(
        @NotNull byte[] data,
        int offset,
        int tagLength,
        boolean useBerLength
    ) {
        String tag = BcdCodec.encode(ArraysKt.copyOfRange(data, offset, offset + tagLength));

        LengthInfo valueLengthData = parseLength(
            ArraysKt.copyOfRange(data, offset + tagLength, data.length),
            useBerLength
        );

        int startIndex = offset + tagLength + valueLengthData.getBytesForStorage();
        if (startIndex > data.length || valueLengthData.getValueLength() > data.length - startIndex) {
            throw new IndexOutOfBoundsException("TLV value length exceeds input: " + valueLengthData.getValueLength());
        }
        int endIndex = startIndex + valueLengthData.getValueLength();
        byte[] content = ArraysKt.copyOfRange(data, startIndex, endIndex);

        return new Pair<>(new Tlv(tag, content, endIndex, valueLengthData.getValueLength()), valueLengthData);
    }

    /**
     * Extract TLV elements from [data] filtered to only include the specified tags.
     *
     * @param data TLV-encoded input.
     * @param tags Tag identifiers to keep; if empty, all TLVs are returned.
     * @return Only the [Tlv]s whose tag was included.
     */
    @NotNull
    public static final List<Tlv> filterByTags(
        @NotNull byte[] data,
        @NotNull String... tags
    ) {
        List<Tlv> allTlvs = parseTlvsWithDefaults(data, false, false, 3, null);

        if (tags.length == 0) {
            return allTlvs;
        }

        List<Tlv> result = new ArrayList<>();
        for (Tlv tlv : allTlvs) {
            if (ArraysKt.contains(tags, tlv.getTag())) {
                result.add(tlv);
            }
        }
        return result;
    }

    /**
     * Decode a length field from the beginning of [data].
     *
     * @param data         Byte array starting with the length octets.
     * @param useBerLength If the first byte has its high bit set, its low bits give
     *                     the number of following big-endian length octets.
     */
    @NotNull
    public static final LengthInfo parseLength(@NotNull byte[] data, boolean useBerLength) {
        if (data.length == 0) {
            return new LengthInfo(0, 0);
        }

        int firstByte = UnsignedBytes.toInt(data[0]);

        int startIndex = 0;
        int endIndex = 1;
        if (useBerLength) {
            int berIndicator = firstByte & 0x80;
            if (berIndicator == 0x80) {
                startIndex = 1;
                endIndex = 1 + (firstByte ^ 0x80);
            }
        }

        if (startIndex > data.length || endIndex > data.length || endIndex - startIndex > 4) {
            return new LengthInfo(0, data.length);
        }

        int value = 0;
        int shift = endIndex > 1 ? endIndex - 2 : 0;

        for (int i = startIndex; i < endIndex; i++) {
            int byteValue = UnsignedBytes.toInt(data[i]);
            value = value | (byteValue << (shift * 8));
            shift--;
        }

        if (value < 0) {
            return new LengthInfo(0, data.length);
        }

        return new LengthInfo(value, endIndex);
    }

    // Applies the default argument (true) when bit 1 of mask is set.
    public static LengthInfo parseLengthWithDefaults(byte[] data, boolean useBerLength, int mask, Object marker) {
        return parseLength(data, (mask & 1) != 0 ? true : useBerLength);
    }

    /**
     * Find the hex-encoded [targetField] in the hex form of [bytes], searching from
     * [startIndex], then read the length and value that follow it.
     *
     * @param bytes       Source bytes.
     * @param targetField Hex-character tag to locate, e.g. `"9F26"`.
     * @param startIndex  Start position passed to the search.
     * @param strictMode  If `true`, the hex form of [bytes] must contain [targetField].
     * @return The value and its length, or an empty result if the field is not found.
     */
    @NotNull
    public static final TlvField parseField(
        @NotNull byte[] bytes,
        @NotNull String targetField,
        int startIndex,
        boolean strictMode
    ) {
        String hexString = BcdCodec.encode(bytes);
        int found = findHalfIndex(hexString, targetField, startIndex);

        int byteLength = halfLength(targetField);

        if (isMismatch(strictMode, hexString, targetField) || isInvalidLength(found)) {
            return new TlvField(null, null);
        }

        int dataStart = found + byteLength;
        if (dataStart >= bytes.length) {
            return new TlvField(null, null);
        }

        LengthInfo fieldLength = parseLengthWithDefaults(
            ArraysKt.copyOfRange(bytes, dataStart, bytes.length),
            false,
            1,
            null
        );

        int valueStart = dataStart + fieldLength.getBytesForStorage();
        if (valueStart > bytes.length || fieldLength.getValueLength() > bytes.length - valueStart) {
            return new TlvField(null, null);
        }
        byte[] fieldBytes = ArraysKt.copyOfRange(
            bytes,
            valueStart,
            valueStart + fieldLength.getValueLength()
        );

        return new TlvField(fieldBytes, fieldLength);
    }

    // Applies the defaults (startIndex 0, strictMode false) for the bits set in mask.
    public static TlvField parseFieldWithDefaults(byte[] bytes, String targetField, int startIndex, boolean strictMode, int mask, Object marker) {
        return parseField(bytes, targetField, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : strictMode);
    }

    /**
     * Locate [fieldToFind] in [targetString] beginning at [startIndex] and return
     * the byte index (character index / 2) of the first match that starts on a byte.
     *
     * @return Byte-indexed position in [targetString], or the negative search result if not found.
     */
    private static final int findHalfIndex(String targetString, String fieldToFind, int startIndex) {
        int stringIndex = StringsKt.B(startIndex, targetString, fieldToFind);
        // A match at an odd character straddles two bytes; the search goes on past it.
        while (stringIndex >= 0 && stringIndex % 2 != 0) {
            stringIndex = StringsKt.B(stringIndex + 1, targetString, fieldToFind);
        }
        if (stringIndex >= 0) {
            return stringIndex / 2;
        } else {
            return stringIndex;
        }
    }

    /**
     * Count the leading bytes with the high bit set.
     *
     * @param lengthField The bytes following the first tag byte.
     * @return 1 plus the number of leading bytes with the high bit set.
     */
    public static final int lengthOctetCount(@NotNull byte[] lengthField) {
        int count = 1;

        for (byte octet : lengthField) {
            if (isMultiByte(octet)) {
                count++;
            } else {
                break;
            }
        }

        return count;
    }

    /**
     * Returns `true` if [strictMode] is set and [targetString] does not contain [fieldToFind].
     *
     * @param strictMode If `false`, this check never reports a mismatch.
     */
    private static final boolean isMismatch(boolean strictMode, String targetString, String fieldToFind) {
        return strictMode && !StringsKt.b0(targetString, fieldToFind);
    }

    /**
     * Returns `true` if [length] is negative.
     */
    private static final boolean isInvalidLength(int length) {
        return length < 0;
    }

    /**
     * Calculate the byte index equivalent of a hex-character string length.
     * One hex character represents one half-byte (4 bits), so the byte
     * length is `ceil(hexLength / 2)`.
     */
    private static final int halfLength(String hexString) {
        return kotlin.math.MathKt.roundToInt(hexString.length() / 2f);
    }

    private static boolean useKeyA = true;
    private static boolean useKeyB = true;

    /**
     * Returns `true` if every byte in [data] equals zero.
     */
    public static final boolean isAllZero(@NotNull byte[] data) {
        for (byte value : data) {
            if (value != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the value that follows [messageType] in [bytes], or `null` if parsing fails.
     */
    @Nullable
    public static final byte[] decode(
        @NotNull byte[] bytes,
        @NotNull String messageType
    ) {
        return decodeWithFallback(bytes, messageType);
    }

    private static char[] charTable = {};
    private static int keyOffset = -860648251;

    private static final byte[] decodeWithFallback(
        byte[] bytes,
        String messageType
    ) {
        try {
            Object result;
            try {
                result = Result.constructor_impl(parseFieldWithDefaults(bytes, messageType, 0, false, 6, null).getField());
            } catch (Throwable e) {
                result = Result.constructor_impl(ResultKt.createFailure(e));
            }
            Throwable error = Result.exceptionOrNull_impl(result);
            if (error != null) {
                ErrorLog.Companion log = ErrorLog.Companion;
                try {
                    int offset = 127 - Drawable.resolveOpacity(0, 0);
                    Object[] out = new Object[1];
                    decodeString(null, "", null, offset, out);
                    Throwable.class.getMethod((String) out[0], null).invoke(error, null);
                    result = null;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            return (byte[]) result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes an obfuscated string and stores it in out[0].
    private static void decodeString(int[] codes, String byteSource, String charSource, int offset, Object[] out) {
        try {
            char[] chars = charSource != null ? charSource.toCharArray() : null;
            byte[] bytes = byteSource != null ? byteSource.getBytes("ISO-8859-1") : null;
            CipherState state = new CipherState();
            char[] table = charTable;
            Class<?> intType = int.class;
            Throwable failure;
            decoding:
            {
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    for (int index = 0; index < length; index++) {
                        char original = table[index];
                        char mappedChar;
                        try {
                            Object[] args = {(int) original};
                            Object method = MethodCache.get(1769269559);
                            if (method == null) {
                                int id = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 23852;
                                int size = 49 - ExpandableListView.getPackedPositionType(0L);
                                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                method = MethodCache.load(id, size,
                                        (char) (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                        -964939386, false, "", new Class[]{intType});
                            }
                            mappedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                        mapped[index] = mappedChar;
                    }
                    table = mapped;
                }
                int seed = keyOffset;
                int key;
                try {
                    Object[] args = {seed};
                    Object method = MethodCache.get(1977928733);
                    key = (Integer) ((Method) (method == null
                            ? MethodCache.load((ViewConfiguration.getTouchSlop() >> 8) + 940,
                            19 - (ViewConfiguration.getTouchSlop() >> 8),
                            (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16), -622062420, false, "",
                            new Class[]{intType}) : method)).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decoding;
                }
                if (useKeyB) {
                    char[] decoded = new char[state.length = bytes.length];
                    state.index = 0;
                    while (true) {
                        int position = state.index;
                        int last = state.length;
                        if (position >= last) {
                            out[0] = new String(decoded);
                            return;
                        }
                        last--;
                        decoded[position] = (char) (table[bytes[last - position] + offset] - key);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = MethodCache.get(-2016932835);
                            if (method == null) {
                                method = MethodCache.load(Color.rgb(0, 0, 0) + 16832915,
                                        18 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                        (char) (Color.rgb(0, 0, 0) + 16841754), 683725996, false, "",
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                    }
                }
                if (useKeyA) {
                    char[] decoded = new char[state.length = chars.length];
                    state.index = 0;
                    while (true) {
                        int position = state.index;
                        int last = state.length;
                        if (position >= last) {
                            out[0] = new String(decoded);
                            return;
                        }
                        last--;
                        decoded[position] = (char) (table[chars[last - position] - offset] - key);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = MethodCache.get(-2016932835);
                            if (method == null) {
                                int id = TextUtils.getCapsMode("", 0, 0) + 55699;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                method = MethodCache.load(id, 19 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                        (char) (64538 - (ViewConfiguration.getTapTimeout() >> 16)), 683725996, false,
                                        "", new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                    }
                }
                char[] decoded = new char[state.length = codes.length];
                state.index = 0;
                while (true) {
                    int position = state.index;
                    int last = state.length;
                    if (position >= last) {
                        break;
                    }
                    last--;
                    decoded[position] = (char) (table[codes[last - position] - offset] - key);
                    position++;
                    state.index = position;
                }
                out[0] = new String(decoded);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
