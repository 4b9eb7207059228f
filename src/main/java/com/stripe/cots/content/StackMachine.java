/*
 * Interprets single int opcodes over five parallel 17-slot stacks (int, long, float, double and
 * Object) that share one stack pointer, plus a frame pointer that reads values upward from a
 * lowered stack top. Constructors place one to six objects in object slots 9 to 14; opcodes 8 and
 * 6 push slots 9 and 13, and long slots 10 and 15 act as save areas for opcodes 7, 10, 11 and 14.
 * Callers pass values in through the public operand fields and pendingObject and read them back
 * from intRegister, longRegister and result. Opcodes 1 to 38 return 0; any other value is returned
 * unchanged.
 */
package com.stripe.cots.content;

public class StackMachine {
    public long longRegister;
    public int intOperand;
    public int intRegister;
    public float floatRegister;
    public long longOperand;
    public double doubleRegister;
    public Object result;
    public float floatOperand;
    public Object pendingObject;
    public double doubleScratch;
    /**
     * Depth is 17 and nothing checks it: pushing past index 16 or popping below 0 throws
     * ArrayIndexOutOfBoundsException, and pushing above slot 8 overwrites the constructor objects
     * and the fixed save slots.
     */
    private final int[] intStack = new int[17];
    private final long[] longStack = new long[17];
    private final float[] floatStack = new float[17];
    private final double[] doubleStack = new double[17];
    private final Object[] objectStack = new Object[17];
    /**
     * Next free slot, common to all five stacks, so pushing an int also claims the same index in
     * the object stack.
     */
    private int stackPointer;
    /**
     * Set by opcode 3 and advanced by opcodes 4, 9 and 22; it is -1 until opcode 3 runs, so
     * reading through it earlier throws.
     */
    private int framePointer;

    /**
     * Arguments go to object slots 9 upward in order, and the stack starts empty.
     */
    public StackMachine(Object first, Object second, Object third, Object fourth, Object fifth) {
        objectStack[9] = first;
        objectStack[10] = second;
        objectStack[11] = third;
        objectStack[12] = fourth;
        objectStack[13] = fifth;
        stackPointer = 0;
        framePointer = -1;
    }

    public StackMachine(Object first, Object second, Object third, Object fourth) {
        objectStack[9] = first;
        objectStack[10] = second;
        objectStack[11] = third;
        objectStack[12] = fourth;
        stackPointer = 0;
        framePointer = -1;
    }

    public StackMachine(Object first, Object second, Object third) {
        objectStack[9] = first;
        objectStack[10] = second;
        objectStack[11] = third;
        stackPointer = 0;
        framePointer = -1;
    }

    public StackMachine(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth) {
        objectStack[9] = first;
        objectStack[10] = second;
        objectStack[11] = third;
        objectStack[12] = fourth;
        objectStack[13] = fifth;
        objectStack[14] = sixth;
        stackPointer = 0;
        framePointer = -1;
    }

    public StackMachine(Object first, Object second) {
        objectStack[9] = first;
        objectStack[10] = second;
        stackPointer = 0;
        framePointer = -1;
    }

    public StackMachine(Object first) {
        objectStack[9] = first;
        stackPointer = 0;
        framePointer = -1;
    }

    /**
     * Returns 0 after a known opcode; unknown ones, including every negative value, come back
     * unchanged for the caller to act on.
     */
    public int execute(int opcode) {
        switch(opcode) {
            case 1: {
                objectStack[stackPointer++] = pendingObject;
                return 0;
            }
            case 2: {
                --stackPointer;
                Object popped = objectStack[stackPointer];
                objectStack[stackPointer] = null;
                // Slot 13 holds the fifth constructor argument, which this replaces.
                objectStack[13] = popped;
                return 0;
            }
            case 3: {
                stackPointer -= intOperand;
                // Drops intOperand slots and marks the new top as the frame base: stackPointer 5
                // and intOperand 2 leave both at 3, so opcode 4 then reads slots 3 and 4 in turn.
                framePointer = stackPointer;
                return 0;
            }
            case 4: {
                Object frameValue = objectStack[framePointer];
                // The slot is cleared as it is read.
                objectStack[framePointer++] = null;
                result = frameValue;
                return 0;
            }
            case 5: {
                longStack[stackPointer++] = longOperand;
                return 0;
            }
            case 6: {
                objectStack[stackPointer++] = objectStack[13];
                return 0;
            }
            case 7: {
                --stackPointer;
                // longStack[15] is the save slot that opcode 10 writes back.
                longStack[15] = longStack[stackPointer];
                return 0;
            }
            case 8: {
                objectStack[stackPointer++] = objectStack[9];
                return 0;
            }
            case 9: {
                longRegister = longStack[framePointer++];
                return 0;
            }
            case 10: {
                --stackPointer;
                objectStack[stackPointer] = null;
                // Depth is unchanged: the top object is cleared and the long saved by opcode 7 is
                // written into that same slot.
                stackPointer = stackPointer + 1;
                longStack[stackPointer - 1] = longStack[15];
                return 0;
            }
            case 11: {
                --stackPointer;
                // longStack[10] is the save slot that opcode 14 pushes again.
                longStack[10] = longStack[stackPointer];
                return 0;
            }
            case 12: {
                intStack[stackPointer++] = intOperand;
                return 0;
            }
            case 13: {
                --stackPointer;
                objectStack[stackPointer] = null;
                return 0;
            }
            case 14: {
                longStack[stackPointer++] = longStack[10];
                return 0;
            }
            case 15: {
                intStack[stackPointer++] = 1;
                return 0;
            }
            case 16: {
                intStack[stackPointer++] = 2;
                return 0;
            }
            case 17: {
                --stackPointer;
                // Pops the divisor and leaves the remainder: [7, 2] becomes [1], and a zero
                // divisor throws ArithmeticException.
                intStack[stackPointer - 1] = intStack[stackPointer - 1] % intStack[stackPointer];
                return 0;
            }
            case 18: {
                // Copies the top without popping.
                intRegister = intStack[stackPointer - 1];
                return 0;
            }
            case 19: {
                return 0;
            }
            case 20: {
                intStack[stackPointer++] = 49;
                --stackPointer;
                // Net effect: the top is raised by 49 and then duplicated, so [3] becomes [52,
                // 52].
                intStack[stackPointer - 1] += intStack[stackPointer];
                intStack[stackPointer] = intStack[stackPointer - 1];
                stackPointer = stackPointer + 1;
                return 0;
            }
            case 21: {
                intStack[stackPointer++] = 128;
                return 0;
            }
            case 22: {
                intRegister = intStack[framePointer++];
                return 0;
            }
            case 23: {
                // Pops and stores 1 for non-zero and 0 for zero; opcode 29 does the inverse.
                intRegister = intStack[--stackPointer] == 0 ? 0 : 1;
                return 0;
            }
            case 24: {
                intStack[stackPointer++] = 2;
                --stackPointer;
                // Parity by Java remainder, which keeps the sign: 7 gives 1 and -7 gives -1.
                intStack[stackPointer - 1] %= intStack[stackPointer];
                return 0;
            }
            case 25: {
                intStack[stackPointer++] = 53;
                return 0;
            }
            case 26: {
                --stackPointer;
                intStack[stackPointer - 1] += intStack[stackPointer];
                return 0;
            }
            case 27: {
                // Duplicates the top int.
                intStack[stackPointer] = intStack[stackPointer - 1];
                stackPointer = stackPointer + 1;
                return 0;
            }
            case 28: {
                intStack[stackPointer++] = 128;
                --stackPointer;
                // Java remainder keeps the sign: 200 becomes 72 and -5 stays -5.
                intStack[stackPointer - 1] %= intStack[stackPointer];
                return 0;
            }
            case 29: {
                intRegister = intStack[--stackPointer] != 0 ? 0 : 1;
                return 0;
            }
            case 30: {
                Object top = objectStack[stackPointer - 1];
                // Moves the top object to result and clears its slot but leaves stackPointer where
                // it was.
                objectStack[stackPointer - 1] = null;
                result = top;
                return 0;
            }
            case 31: {
                intStack[stackPointer++] = 2;
                intStack[stackPointer++] = 2;
                return 0;
            }
            case 32: {
                --stackPointer;
                intStack[stackPointer - 1] %= intStack[stackPointer];
                // After the remainder a second slot is dropped and its object entry cleared, so
                // depth falls by two.
                stackPointer = stackPointer - 1;
                objectStack[stackPointer] = null;
                return 0;
            }
            case 33: {
                intStack[stackPointer++] = 2;
                intStack[stackPointer++] = 2;
                stackPointer = stackPointer - 1;
                // Net effect: pushes a single 0, since 2 % 2 is 0.
                intStack[stackPointer - 1] %= intStack[stackPointer];
                return 0;
            }
            case 34: {
                intStack[stackPointer++] = 48;
                return 0;
            }
            case 35: {
                intStack[stackPointer++] = 0;
                intStack[stackPointer++] = 0;
                return 0;
            }
            case 36: {
                --stackPointer;
                intStack[stackPointer - 1] += intStack[stackPointer];
                // Pops and adds, then cuts the sum to an unsigned 16-bit value: 65535 + 2 gives 1.
                intStack[stackPointer - 1] = ((char)(intStack[stackPointer - 1]));
                return 0;
            }
            case 37: {
                intStack[stackPointer++] = 22;
                --stackPointer;
                // Arithmetic shift keeps the sign: 8388608 gives 2 and -1 stays -1.
                intStack[stackPointer - 1] >>= intStack[stackPointer];
                return 0;
            }
            case 38: {
                --stackPointer;
                // Subtracts the popped top from the value beneath it: [10, 3] becomes [7].
                intStack[stackPointer - 1] -= intStack[stackPointer];
                return 0;
            }
            default: {
                return opcode;
            }
        }
    }
}
