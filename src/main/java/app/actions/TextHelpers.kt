/*
 * Groups stateless static helpers for building strings, small integer formulas, hash steps,
 * protobuf size sums, Kotlin property references and a toast. @JvmStatic lets Java callers use
 * them as plain static methods. Several builders append in a different order from their
 * parameters, so the order of the arguments decides the text.
 */
package app.actions

import android.content.Context
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.crypto.tink.shaded.protobuf.CodedOutputStream
import com.talbeza.cafePOS.Main.ManageEmployees
import com.squareup.wire.ProtoAdapter

import java.io.PrintWriter
import java.util.Random

import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KProperty1

object TextHelpers {
    @JvmStatic
    fun addAllStrings(s: HashSet<String>, p0: String, p1: String, p2: String, p3: String) {
        s.add(p0)
        s.add(p1)
        s.add(p2)
        s.add(p3)
    }

    @JvmStatic
    fun computeTaggedSize(i: Int, i2: Int, int: Int, i3: Int): Int {
        // The first value is sized as an unsigned varint, then the other three are added. For
        // example, 300 takes 2 bytes, so computeTaggedSize(300, 1, 2, 3) is 8, and any negative
        // first value takes 5 bytes.
        return CodedOutputStream.computeUInt32SizeNoTag(i) + i2 + int + i3
    }

    @JvmStatic
    fun modularOffset(type: Int, i2: Int, selfType: Int, i: Int): Int {
        // Kotlin's % keeps the sign of the left side, so (1 + 2 - 5) % 4 is -2. A divisor of 0
        // throws ArithmeticException.
        return (type + i2 - selfType) % i
    }

    @JvmStatic
    fun randomInt(): Int {
        return Random().nextInt()
    }

    @JvmStatic
    fun randomIntBelow(i: Int): Int {
        // The result runs from 0 to i - 1, and Random throws IllegalArgumentException when i is 0
        // or less.
        return Random().nextInt(i)
    }

    @JvmStatic
    fun linearCombine(a: Int, b: Int, type: Int, i2: Int): Int {
        return a * b + type - i2
    }

    @JvmStatic
    fun hashLong(result: Int, prime: Int, value: Long): Int {
        // This adds the value's hashCode to the running result, then multiplies by prime. A
        // Boolean hashes to 1231 or 1237, so hashBoolean(0, 31, true) is 38161.
        return (result + value.hashCode()) * prime
    }

    @JvmStatic
    fun hashBoolean(result: Int, prime: Int, value: Boolean): Int {
        return (result + value.hashCode()) * prime
    }

    @JvmStatic
    fun encodedSizeOf(i: Int, protoAdapter: ProtoAdapter<*>, sizeSoFar: Int, size: Int): Int {
        @Suppress("UNCHECKED_CAST")
        return (protoAdapter as ProtoAdapter<Any?>).encodedSizeWithTag(sizeSoFar, i) + size
    }

    @JvmStatic
    fun castFailure(iterator: Iterator<*>): ClassCastException {
        // This consumes one element, throwing on an empty iterator or a null element. It returns
        // the exception without throwing it.
        iterator.next()!!.javaClass
        return ClassCastException()
    }

    @JvmStatic
    fun trimEnd(i: Int, startIndex: Int, string: String): String {
        // For example, trimEnd(2, 1, "abcdef") gives "bcd". The call throws if startIndex is past
        // length - i.
        val sub = string.substring(startIndex, string.length - i)

        return sub
    }

    @JvmStatic
    fun concatWithInt(i: Int, str: String, str2: String): String {
        val buil = StringBuilder(str)
        buil.append(i)
        buil.append(str2)
        return buil.toString()
    }

    @JvmStatic
    fun appendClassName(selfClass: Class<*>, sb: StringBuilder, separator: String): String {
        sb.append(selfClass.name)
        sb.append(separator)
        return sb.toString()
    }

    @JvmStatic
    fun concatObject(message: Any?, prefix: String): String {
        val buil = StringBuilder(prefix)
        // The prefix comes first, and a null message is appended as "null".
        buil.append(message)
        return buil.toString()
    }

    @JvmStatic
    fun concatChar(prefix: String, c: Char, suffix: String): String {
        val buil = StringBuilder(prefix)
        // The suffix goes before the character, so ("ab", 'x', "cd") gives "abcdx".
        buil.append(suffix)
        buil.append(c)
        return buil.toString()
    }

    @JvmStatic
    fun concatIntPair(s: String, amountCents: Int, i2: Int, s2: String): String {
        val buil = StringBuilder(s)
        // The order is s, amountCents, s2, i2, so ("a", 5, 7, "-") gives "a5-7".
        buil.append(amountCents)
        buil.append(s2)
        buil.append(i2)
        return buil.toString()
    }

    @JvmStatic
    fun concatFragment(prefix: String, fragment: Fragment, suffix: String): String {
        val buil = StringBuilder(prefix)
        buil.append(fragment)
        buil.append(suffix)
        return buil.toString()
    }

    @JvmStatic
    fun concatThree(method: String, key: String, query: String): String {
        val buil = StringBuilder(method)
        buil.append(key)
        buil.append(query)
        return buil.toString()
    }

    @JvmStatic
    fun concatFive(url: String, s2: String, s4: String, s6: String, s8: String): String {
        val buil = StringBuilder(url)
        buil.append(s2)
        buil.append(s4)
        buil.append(s6)
        buil.append(s8)
        return buil.toString()
    }

    @JvmStatic
    fun appendLong(sb: StringBuilder, l: Long, p2: String): String {
        sb.append(l)
        sb.append(p2)
        return sb.toString()
    }

    @JvmStatic
    fun newBuilderWithInt(number: Int, prefix: String, prefix2: String): StringBuilder {
        return StringBuilder(prefix).append(number).append(prefix2)
    }

    @JvmStatic
    fun newBuilderWithInts(directory: String, width: Int, height: Int, part1: String, part2: String): StringBuilder {
        return StringBuilder(directory).append(width
            ).append(part1
            ).append(height
            ).append(part2)
    }

    @JvmStatic
    fun newBuilderFive(url: String, s2: String, s4: String, s6: String, s8: String): StringBuilder {
        return StringBuilder(url).append(s2
            ).append(s4
            ).append(s6
            ).append(s8)
    }

    @JvmStatic
    fun appendAndPrint(sb: StringBuilder, p1: String, pw: PrintWriter, tag: String): StringBuilder {
        sb.append(p1)
        // After printing, sb keeps its old content, and the caller keeps working on a fresh
        // builder that starts with tag.
        pw.println(sb.toString())
        return StringBuilder().append(tag)
    }

    @JvmStatic
    fun propertyOf(clazz: Class<*>, name: String, signature: String, flags: Int): KProperty1<*, *> {
        // This builds the KProperty1 through Kotlin's internal property reference classes, and
        // signature is the JVM getter signature.
        return Reflection.property1(PropertyReference1Impl(clazz, name, signature, flags))
    }

    @JvmStatic
    fun showToast(
        context: ManageEmployees,
        resId: Int,
        appContext: Context,
        duration: Int
    ) {
        // The text comes from the activity's resources, but the toast is shown on the separate
        // context.
        Toast.makeText(
            appContext,
            context.getString(resId),
            duration
        ).show()
    }

    @JvmStatic
    fun appendClassNameTo(selfClass: Class<*>, sb: StringBuilder, separator: String) {
        sb.append(selfClass.name)
        sb.append(separator)
    }

    @JvmStatic
    fun requireNull(o: Any?) {
        if (o != null) {
            // Any non-null value throws ClassCastException.
            throw ClassCastException()
        }
    }

    @JvmStatic
    fun appendAndCollect(value: String, sb: StringBuilder, parts: ArrayList<String>) {
        sb.append(value)
        // Each call stores the whole builder so far, so adding "a" then "b" leaves ["a", "ab"].
        parts.add(sb.toString())
    }
}
