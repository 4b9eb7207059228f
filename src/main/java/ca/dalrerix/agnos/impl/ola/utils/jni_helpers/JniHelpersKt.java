/*
 * Two stateless helpers exposed under short JVM names. One maps an ordinal to a constant of a
 * given enum class. The other builds a fixed array of slash-separated class names for the SDK's
 * outcome, error, status, key, BCD, AID, holder and Ola types. Each name in that array comes from
 * passing a Kotlin qualified name through getSignature, with the nested flag set for inner classes
 * so that one separator becomes '$'.
 */
package ca.dalrerix.agnos.impl.ola.utils.jni_helpers;

import ca.dalrerix.agnos.impl.ola.Ola;
import ca.dalrerix.agnos.sdk.ola.OlaPublicKey;
import ca.dalrerix.agnos.sdk.ola.types.AID;
import ca.dalrerix.agnos.sdk.ola.types.BCD;
import ca.dalrerix.agnos.sdk.ola.types.BCD_6B;
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorIndicator;
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorL2;
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorL3;
import ca.dalrerix.agnos.sdk.ola.types.OlaOutcomeParameter;
import ca.dalrerix.agnos.sdk.ola.types.OlaStatus;
import ca.dalrerix.agnos.sdk.ola.types.OlaUiRequest;
import ca.dalrerix.agnos.sdk.ola.types.OlaValueQualifier;
import ca.dalrerix.agnos.sdk.ola.types.PublicKeyData;
import ca.dalrerix.agnos.sdk.ola.utils.Holders;

import kotlin.jvm.JvmName;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class JniHelpersKt {

@JvmName(name = "b")
@NotNull
public static final Object enumFromOrdinal(@NotNull Class<?> enumClass, int ordinal) {
    // A class that is not an enum makes getEnumConstants return null. An ordinal below zero, or at
    // or past the constant count, overflows the array. Either failure lands in the catch. For an
    // enum with three constants, ordinal 2 gives the third constant and ordinal 3 gives an
    // IllegalArgumentException object, so callers must check the type of what comes back.
    try {
        return enumClass.getEnumConstants()[ordinal];
    }
    catch (Exception e) {
        String message = "Undefined Enum (" + enumClass + ")value for " + ordinal;
        // The exception is handed back in place of a constant, not thrown
        return new IllegalArgumentException(message);
    }
}


@JvmName(name = "c")
@NotNull
    public static final String[] getSignatures() {
        // Builds 19 entries in a fixed order. Six are marked nested: the five OlaOutcomeParameter
        // inner types and Holders.SingleObjectHolder. String.valueOf turns a missing qualified
        // name into the text "null" instead of failing here.
        return new String[]{getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(OlaOutcomeParameter.class).getQualifiedName()), false), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(OlaOutcomeParameter.Outcome.class).getQualifiedName()), true), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(OlaOutcomeParameter.StartingPoint.class).getQualifiedName()), true), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(OlaOutcomeParameter.OnlineResponseData.class).getQualifiedName()), true), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(OlaOutcomeParameter.CVMethodContactless.class).getQualifiedName()), true), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(OlaOutcomeParameter.AlternateInterfacePreference.class).getQualifiedName()), true), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(OlaUiRequest.class).getQualifiedName()), false), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(OlaErrorIndicator.class).getQualifiedName()), false), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(OlaErrorL2.class).getQualifiedName()), false), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(OlaValueQualifier.class).getQualifiedName()), false), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(OlaStatus.class).getQualifiedName()), false), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(BCD_6B.class).getQualifiedName()), false), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(OlaPublicKey.class).getQualifiedName()), false), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(PublicKeyData.class).getQualifiedName()), false), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(BCD.class).getQualifiedName()), false), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(AID.class).getQualifiedName()), false), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(Holders.SingleObjectHolder.class).getQualifiedName()), true), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(Ola.class).getQualifiedName()), false), getSignature(String.valueOf(Reflection.getOrCreateKotlinClass(OlaErrorL3.class).getQualifiedName()), false)};
    }
// Turns a qualified class name into its slash form; a nested class gets '$' before its own name
private static final String getSignature(String className, boolean nested) {
        String signature = StringsKt.S(className, ".", "/");
        // Top-level classes need only the separator swap.
        if (!nested) {
            return signature;
        }
        // The character at divPos is dropped and '$' is put in its place, so the lookup must find
        // a slash; a result of -1 would make substring throw.
        int divPos = StringsKt.G(signature, "/");
        return signature.substring(0, divPos) + "$" + signature.substring(divPos + 1);
    }

}
