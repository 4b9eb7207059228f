/*
 * Builds this service's message handler by running a small opcode program. createMessageHandler
 * decodes a program string and several class and method names from the shared encodedBytes table
 * with people, turns the program's tokens into an int array through reflection, then steps through
 * it with an Interpreter. Each negative value the interpreter returns picks a jump, a branch, a
 * return, or a call such as getApplication, a reflective constructor, or the component builder's
 * module, build and messageHandler. initialize must fill the table and keyBase before any
 * decoding, which the static initializer does first.
 */
package com.stripe.cots.aidlservice;

import android.app.Application;
import android.content.Context;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.runtime.reflection.ReflectionCache;
import com.stripe.cots.simulator.DaggerSimulatedCotsComponent;
import com.stripe.cots.simulator.SimulatedCotsComponent;

import java.lang.reflect.Constructor;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SimulatedCotsService extends AbstractCotsService {
    /**
     * Table read by people and by createMessageHandler, which also takes key bytes from fixed
     * indexes such as 6, 44 and 57; it is null until initialize runs.
     */
    private static byte[] encodedBytes = null;
    /**
     * Copied into the interpreter's state before opcode 11 in the -11 action; the static
     * initializer sets it to 0.
     */
    private static int initialState;
    /**
     * Mixed into decoding keys with bit operations; initialize sets it to 54, so keyBase | 8 is 62
     * and keyBase & 0x5f is 22.
     */
    private static int keyBase = 0;
    /**
     * Receives the interpreter's intResult in the -12 action; it starts at 1 and, being static, is
     * shared by every instance.
     */
    private static int lastResult;

    static {
        // Field initializers run first and this block second, so the table and keyBase exist
        // before the two later fields are set and before any decoding.
        initialize();
        initialState = 0;
        lastResult = 1;
    }

    /**
     * Public, so calling it again restores the table and keyBase but leaves initialState and
     * lastResult as they are.
     */
    public static void initialize() {
        encodedBytes = new byte[]{59, -57, 103, 114, -2, 7, 1, -3, 8, -6, 10, 1, -4, 9, 1, -5, 10, 1, -6, 11, 1, -7, 12, -7, 11, -8, 12, 1, -8, 13, 1, -9, 14, -9, 13, -9, 13, -10, 14, 1, -10, 15, -3, 3, 6, 1, -2, 3, 6, 1, -2, 2, 7, -3, 1, 8, -3, 0, 9, -3, -1, 10, -3, -2, 11, -3, -3, 12, -3, -4, 13, 1, -2, 1, 8, -3, -6, 15, 1, -2, 0, 9, 1, -2, -1, 10, 1, -2, -2, 11, 1, -2, -2, 11, -19, 23, 53, -60, 13, -11, 9, 59, -35, -31, 4, 11, -3, 9, 5, 6, 5, -9, 11, -19, 23, 53, -60, 13, -11, 9, 59, -25, -35, -4, 17, 0, 4, -11, 23, -9, -7, 18, 24, -21, -3, -4, 32, -9, -9, -7, 18};
        keyBase = 54;
    }

    // Decodes a string from encodedBytes and stores it in target[0].
    private static void people(short orientation, byte ageRule, short height, Object[] target) {
        // The first result byte is height + 44, cut to its low eight bits when stored.
        int height2 = height + 44;
        // Start position in the table is 134 - orientation: orientation 130 starts at index 4, 41
        // at 93 and 26 at 108.
        int code = 134 - orientation;
        // Result length is 90 - ageRule: ageRule 89 gives one character built from the first value
        // alone with no table read, 90 gives an empty array whose first store throws, and larger
        // values give a negative size.
        int orientation2 = 90 - ageRule;
        byte[] byte_array = encodedBytes;
        byte[] data = new byte[orientation2];
        int index;
        if (byte_array == null) {
            int shifted = height2 + -code;
            code++;
            height2 = shifted + 2;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int tail = index + 1;
            data[index] = (byte) height2;
            if (tail == orientation2) {
                // The String(byte[], int) constructor with high byte 0 maps each byte to the char
                // 0 to 255 of its unsigned value.
                target[0] = new String(data, 0);
                return;
            }
            byte orientation3 = byte_array[code];
            code++;
            // Each next value is the previous one minus the table byte plus 2; a previous value of
            // 100 and a table byte of -3 give 105.
            height2 = height2 + -orientation3 + 2;
            index = tail;
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    /**
     * Works in three stages: decode the program text, convert its tokens into opcodes, then run
     * them. The only normal return is from the -10 action; every other exit is a throw passed
     * through sneakyThrow.
     */
    @Override
    @Nullable
    public Object createMessageHandler(@NotNull Continuation<? super Object> continuation) {
        try {
            // The run loop talks to the interpreter only through execute, state, pendingObject,
            // result and intResult.
            Interpreter interpreter = new Interpreter(this, continuation);
            byte[] table = encodedBytes;
            byte lengthKey = (byte) table[57];
            byte seedKey = (byte) table[6];
            Object[] decodedText = new Object[1];
            // Program text: table[57] is the length key and table[6] the first-value key, and
            // decoding starts at table index 4.
            people((short) 130, lengthKey, seedKey, decodedText);
            int pc = 0;
            String programText = (String) decodedText[0];
            short position = (short) 41;
            byte argumentSeed = (byte) table[57];
            Object[] decodedArgument = new Object[1];
            // ageRule 89 makes this a one-character string, the single argument for the method
            // invoked on programText below.
            people(position, (byte) 89, argumentSeed, decodedArgument);
            String methodArgument = (String) decodedArgument[0];
            Throwable failure;
            decode: {
                byte classLength;
                Object[] tokens;
                try {
                    Object[] invokeArgs = {methodArgument};
                    // Length key 74 gives 16 characters; with position 41 decoding starts at table
                    // index 93.
                    classLength = (byte) 74;
                    byte classSeed = (byte) (keyBase | 8);
                    Object[] decodedClass = new Object[1];
                    // The receiver class and the parameter type are decoded with the same
                    // position, length and seed, so the two names are equal.
                    people(position, classLength, classSeed, decodedClass);
                    Class<?> receiverClass = Class.forName((String) decodedClass[0]);
                    Object[] decodedMethod = new Object[1];
                    people((short) 26, (byte) 85, (byte) 71, decodedMethod);
                    String methodName = (String) decodedMethod[0];
                    Class[] parameterTypes = new Class[1];
                    Object[] decodedParameter = new Object[1];
                    people(position, classLength, classSeed, decodedParameter);
                    parameterTypes[0] = Class.forName((String) decodedParameter[0]);
                    // A result that is not an Object array fails the cast inside the try and is
                    // handled like any reflection failure.
                    tokens = (Object[]) receiverClass.getMethod(methodName, parameterTypes).invoke(programText, invokeArgs);
                } catch (Throwable thrown) {
                    // Any decoding or reflection error leaves the labelled block with failure set,
                    // skipping the run loop.
                    failure = thrown;
                    break decode;
                }
                // One opcode per token in token order; an empty token array leaves opcodes empty,
                // so reading opcodes[0] throws when the run loop starts.
                int[] opcodes = new int[tokens.length];
                int tokenIndex = 0;
                while (true) {
                    if (tokenIndex < tokens.length) {
                        Object token = tokens[tokenIndex];
                        int intValue;
                        try {
                            Object[] conversionArgs = {token};
                            int base = keyBase;
                            // With keyBase 54 this position is 22, so decoding starts at index
                            // 112; length key 73 gives 17 characters.
                            short classPosition = (short) (base & 0x5f);
                            byte conversionLength = (byte) 73;
                            byte conversionSeed = (byte) (base | 8);
                            Object[] decodedConversionClass = new Object[1];
                            people(classPosition, conversionLength, conversionSeed, decodedConversionClass);
                            Class<?> conversionClass = Class.forName((String) decodedConversionClass[0]);
                            byte[] bytes = encodedBytes;
                            short conversionPosition = (short) bytes[44];
                            Object[] decodedConversionMethod = new Object[1];
                            // classLength doubles as the seed here, and table[44] supplies the
                            // position.
                            people(conversionPosition, (byte) 83, classLength, decodedConversionMethod);
                            String conversionMethod = (String) decodedConversionMethod[0];
                            Class[] conversionTypes = new Class[1];
                            Object[] decodedConversionType = new Object[1];
                            people(position, classLength, conversionSeed, decodedConversionType);
                            conversionTypes[0] = Class.forName((String) decodedConversionType[0]);
                            // Static call (null receiver) that turns the token into an object; a
                            // no-argument method on it, looked up on the same decoded class, then
                            // yields the int.
                            Object converted = conversionClass.getMethod(conversionMethod, conversionTypes).invoke(null, conversionArgs);
                            Object[] decodedValueClass = new Object[1];
                            people(classPosition, conversionLength, conversionSeed, decodedValueClass);
                            Class<?> valueClass = Class.forName((String) decodedValueClass[0]);
                            short valuePosition = (short) bytes[57];
                            Object[] decodedValueMethod = new Object[1];
                            people(valuePosition, (byte) (valuePosition | 0x52), (byte) 61, decodedValueMethod);
                            // A result that is not an Integer fails the cast inside the try.
                            intValue = (Integer) valueClass.getMethod((String) decodedValueMethod[0], null).invoke(converted, null);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            // Leaves the token loop, which also ends the labelled block normally,
                            // so control reaches the rethrow below with failure set.
                            break;
                        }
                        opcodes[tokenIndex] = intValue;
                        tokenIndex++;
                        // Keeps pc at 0 so the run loop starts at the first opcode.
                        pc = 0;
                        continue;
                    }
                    // Negative results from the interpreter select the action performed here.
                    while (true) {
                        // next defaults to the following opcode; actions that end with break step
                        // or produce a value advance to it, while jump cases set pc and continue.
                        int next = pc + 1;
                        step: {
                            Object value;
                            // Any result not listed, including 0, falls to default and just
                            // advances.
                            switch (interpreter.execute(opcodes[pc])) {
                                case -15:
                                    pc = 15;
                                    continue;
                                case -14:
                                    pc = 29;
                                    continue;
                                case -13:
                                    {
                                        interpreter.execute(20);
                                        // Branch: when intResult is 0 after opcode 20 the program
                                        // goes to index 28, otherwise to the next opcode.
                                        if (interpreter.intResult == 0) {
                                            next = 28;
                                        }
                                        break step;
                                    }
                                case -12:
                                    {
                                        interpreter.state = 1;
                                        interpreter.execute(2);
                                        interpreter.execute(18);
                                        lastResult = interpreter.intResult;
                                        break step;
                                    }
                                case -11:
                                    {
                                        interpreter.state = initialState;
                                        interpreter.execute(11);
                                        break step;
                                    }
                                case -10:
                                    {
                                        interpreter.execute(9);
                                        // The handler is whatever the interpreter holds in result
                                        // after opcode 9.
                                        return interpreter.result;
                                    }
                                case -9:
                                    pc = 1;
                                    continue;
                                case -8:
                                    pc = 17;
                                    continue;
                                case -7:
                                    {
                                        interpreter.state = 1;
                                        interpreter.execute(2);
                                        interpreter.execute(3);
                                        // Each state, opcode 2, opcode 3 sequence leaves the
                                        // call's receiver in result; a receiver of another type
                                        // throws ClassCastException.
                                        value = ((SimulatedCotsComponent) interpreter.result).messageHandler();
                                        break;
                                    }
                                case -6:
                                    {
                                        interpreter.state = 1;
                                        interpreter.execute(2);
                                        interpreter.execute(3);
                                        value = ((DaggerSimulatedCotsComponent.Builder) interpreter.result).build();
                                        break;
                                    }
                                case -5:
                                    {
                                        interpreter.state = 2;
                                        interpreter.execute(2);
                                        interpreter.execute(3);
                                        // State 2 and two reads of result here: the first gives
                                        // the builder, the second after another opcode 3 gives the
                                        // module argument.
                                        DaggerSimulatedCotsComponent.Builder builder = (DaggerSimulatedCotsComponent.Builder) interpreter.result;
                                        interpreter.execute(3);
                                        value = builder.module(interpreter.result);
                                        break;
                                    }
                                case -4:
                                    {
                                        interpreter.state = 1;
                                        interpreter.execute(2);
                                        interpreter.execute(3);
                                        Application application = (Application) interpreter.result;
                                        try {
                                            Object[] constructorArgs = {application};
                                            // The constructor is looked up under a fixed key and
                                            // resolved only when absent, with Application as its
                                            // single parameter type.
                                            Object constructor = ReflectionCache.get(961307005);
                                            if (constructor == null) {
                                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                                constructor = ReflectionCache.resolve((scrollFriction > 0.0F ? 1
                                                        : scrollFriction == 0.0F ? 0 : -1) + 13086,
                                                        ExpandableListView.getPackedPositionType(0L) + 18,
                                                        (char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                                                        -1773880884, false, null, new Class[]{Application.class});
                                            }
                                            value = ((Constructor) constructor).newInstance(constructorArgs);
                                            break;
                                        } catch (Throwable thrown) {
                                            // newInstance wraps constructor exceptions in
                                            // InvocationTargetException, so the cause is rethrown
                                            // when there is one.
                                            Throwable cause = thrown.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw thrown;
                                        }
                                    }
                                case -3:
                                    {
                                        interpreter.state = 1;
                                        interpreter.execute(2);
                                        interpreter.execute(3);
                                        // The interpreter's result must be this service type to
                                        // reach getApplication.
                                        value = ((SimulatedCotsService) interpreter.result).getApplication();
                                        break;
                                    }
                                case -2:
                                    value = DaggerSimulatedCotsComponent.builder();
                                    break;
                                case -1:
                                    pc = 11;
                                    continue;
                                default:
                                    break step;
                            }
                            // Every produced value is handed over through pendingObject and pushed
                            // with opcode 1 before moving on.
                            interpreter.pendingObject = value;
                            interpreter.execute(1);
                        }
                        pc = next;
                    }
                }
            }
            // Method.invoke wraps errors in InvocationTargetException, so the underlying cause is
            // rethrown when present.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Everything, checked or not, leaves through sneakyThrow unchanged.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
