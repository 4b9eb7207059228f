/*
 * Stack machine driven one instruction at a time. The caller sets the public input fields, calls
 * execute with a run of opcodes, then reads the public result fields. Parallel arrays for ints,
 * longs, floats, doubles and objects are all indexed by one stackPointer, which marks the next
 * free slot, and a second cursor, programCounter, is used only by the read-out opcodes.
 * Constructors store up to two objects and two ints in fixed slots 8 to 11 and start with an empty
 * stack. State carries over between calls, so each opcode's effect depends on the ones run before
 * it.
 */
package com.stripe.cots.aidlservice;

/**
 * Small stack machine: each opcode passed to {@link #execute(int)} pushes, pops or
 * combines values on the typed stacks.
 */
public class StackMachine
       {

    /**
     * All five arrays have 12 slots and share the same index, so slot i has an int, a long, a
     * float, a double and an object cell; an index past 11 or below 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    private final int intStack[] = new int[12];
    private final long longStack[] = new long[12];
    private final float floatStack[] = new float[12];
    private final double doubleStack[] = new double[12];
    private final Object objectStack[] = new Object[12];
    /**
     * Read cursor for opcodes 2, 16 and 60. It starts at -1, so opcode 1 must run before them, or
     * they index -1 and throw.
     */
    private int programCounter;
    /**
     * Index of the next free slot; pushes write here and then increment it, and pops decrement it
     * first.
     */
    private int stackPointer;

    /**
     * Inputs are read only by the opcodes that push them, so they must be set before the matching
     * execute call.
     */
    public int intInput;
    public long longInput;
    public float floatInput;
    public double doubleInput;
    public Object input;
    /**
     * Results are overwritten by the opcodes that produce them and are never cleared, so a stale
     * value stays until the next write.
     */
    public int intResult;
    public long longResult;
    public float floatResult;
    public double doubleResult;
    public Object objectResult;

    public StackMachine() {
        super();
        stackPointer = 0;
        programCounter =  - 1;
        return;
    }

    public StackMachine(final Object firstObject) {
        super();
        // Slot 8 holds the first constructor object, which opcodes 4, 37, 39 and 44 copy onto the
        // stack; a stack deeper than 8 overwrites it.
        this.objectStack[8] = firstObject;
        stackPointer = 0;
        programCounter =  - 1;
        return;
    }

    public StackMachine(final Object firstObject, final Object secondObject) {
        super();
        this.objectStack[8] = firstObject;
        this.objectStack[9] = secondObject;
        stackPointer = 0;
        programCounter =  - 1;
        return;
    }

    public StackMachine(final Object firstObject, final Object secondObject, final int firstInt, final int secondInt) {
        super();
        this.objectStack[8] = firstObject;
        this.objectStack[9] = secondObject;
        // Ints go in slots 10 and 11. No opcode reads these two slots by fixed index, so they are
        // reached only when the stack grows that deep.
        this.intStack[10] = firstInt;
        this.intStack[11] = secondInt;
        stackPointer = 0;
        programCounter =  - 1;
        return;
    }

    /**
     * Runs one opcode against the shared state and returns 0 for every opcode that has a case.
     */
    public int execute(int opcode) {
        switch (opcode) {
            // Drops intInput slots and points programCounter at the first dropped one, so later
            // reads walk upward through them. Example: stackPointer 5 and intInput 2 set both
            // cursors to 3.
            case 1:
                opcode = stackPointer - this.intInput;
                programCounter = opcode;
                this.stackPointer = opcode;
                break;
            // Reads the object at programCounter into objectResult, clears that cell and advances
            // the cursor.
            case 2:
                opcode = programCounter;
                programCounter = opcode + 1;
                this.objectResult = this.objectStack[opcode];
                this.objectStack[opcode] = null;
                break;
            case 3:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.objectStack[opcode] = this.input;
                break;
            // Pushes the first constructor object from slot 8.
            case 4:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.objectStack[opcode] = this.objectStack[8];
                break;
            // Pops an object and sets intResult to 1 if it was null, else 0; the popped cell is
            // cleared.
            case 5:
                opcode = stackPointer - 1;
                stackPointer = opcode;
                if (this.objectStack[opcode] != null) {
                    opcode = 0;
                } else {
                    opcode = 1;
                }

                this.intResult = opcode;
                this.objectStack[stackPointer] = null;
                break;
            // Duplicates the top object; on an empty stack it reads index -1 and throws.
            case 6:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.objectStack[opcode] = this.objectStack[opcode - 1];
                break;
            case 7:
                stackPointer -= 1;
                this.objectStack[stackPointer] = null;
                break;
            case 8:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.objectStack[opcode] = null;
                break;
            // Copies the top object to objectResult and clears the cell without moving
            // stackPointer, so the slot stays counted but holds null.
            case 9:
                opcode = stackPointer - 1;
                this.objectResult = this.objectStack[opcode];
                this.objectStack[opcode] = null;
                break;
            // Pushes a fixed int; opcodes 14, 22, 25 to 28, 31, 32, 34, 38, 41, 54 to 57, 68 to
            // 71, 74 and 76 to 79 do the same with their own constants, each touching only the int
            // cell.
            case 10:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 2;
                break;
            // Computes the second-from-top int modulo the top, then lowers stackPointer by two.
            // The remainder stays in the cell just past the new top, where a later push overwrites
            // it. A zero divisor throws ArithmeticException.
            case 11:
                opcode = stackPointer;
                stackPointer = opcode - 1;
                this.intStack[opcode - 2] %= this.intStack[opcode - 1];
                this.objectStack[stackPointer = opcode - 2] = null;
                break;
            // Replaces the top int with its remainder modulo 2 and leaves stackPointer unchanged;
            // Java keeps the dividend's sign, so 7 gives 1 and -7 gives -1.
            case 12:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 2;
                stackPointer = opcode;
                opcode--;
                this.intStack[opcode] %= this.intStack[stackPointer];
                break;
            case 13:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = this.intInput;
                break;
            case 14:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 'w';
                break;
            // Adds the top two ints and writes the sum into both cells, keeping the depth: [3, 4]
            // becomes [7, 7]. Overflow wraps.
            case 15:
                opcode = stackPointer;
                stackPointer = opcode - 1;
                this.intStack[opcode - 2] += this.intStack[stackPointer];
                stackPointer = opcode;
                this.intStack[opcode - 1] = this.intStack[opcode - 2];
                break;
            // Reads the int at programCounter into intResult and advances the cursor; unlike
            // opcode 2 it leaves the cell as is.
            case 16:
                opcode = programCounter;
                programCounter = opcode + 1;
                this.intResult = this.intStack[opcode];
                break;
            // Replaces the top int with its remainder modulo 128 in place; the constant is left in
            // the cell above the top.
            case 17:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 128;
                stackPointer = opcode;
                opcode--;
                this.intStack[opcode] %= this.intStack[stackPointer];
                break;
            // Pops an int and sets intResult to 1 when it was zero, else 0; opcode 33 gives the
            // opposite flag.
            case 18:
                opcode = stackPointer - 1;
                stackPointer = opcode;
                if (this.intStack[opcode] != 0) {
                    opcode = 0;
                } else {
                    opcode = 1;
                }

                this.intResult = opcode;
                break;
            // Standard binary remainder: [17, 5] becomes [2] and stackPointer drops by one. A zero
            // top throws ArithmeticException.
            case 19:
                this.intStack[(opcode = stackPointer) - 2] %= this.intStack[stackPointer = opcode - 1];
                break;
            // Adds a fixed constant to the top int in place; opcodes 46, 51, 52, 63, 66 and 72 do
            // the same with their own constants. The constant stays in the cell above the top.
            case 20:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 85;
                stackPointer = opcode;
                opcode--;
               this.intStack[opcode] += this.intStack[stackPointer];
                break;
            // Pushes a copy of the top reduced modulo 128 and keeps the original below it: a top
            // of 300 gives [300, 44], one deeper than before.
            case 21:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = this.intStack[opcode - 1];
                stackPointer = opcode + 2;
                this.intStack[opcode + 1] = 128;
                stackPointer = opcode + 1;
                this.intStack[opcode] %= this.intStack[stackPointer];
                break;
            case 22:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 5;
                break;
            // Unsigned right shift of the second-from-top by the top, then stackPointer drops by
            // two, leaving the result just past the new top like opcode 11. Only the low five bits
            // of the shift count are used.
            case 23:
                opcode = stackPointer;
                stackPointer = opcode - 1;
                this.intStack[opcode - 2] >>>= this.intStack[opcode - 1];
                this.objectStack[stackPointer = opcode - 2] = null;
                break;
            // Pops the top int into intResult.
            case 24:
                opcode = stackPointer - 1;
                stackPointer = opcode;
                this.intResult = this.intStack[opcode];
                break;
            case 25:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 57;
                break;
            case 26:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 26;
                break;
            case 27:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 48;
                break;
            case 28:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 39;
                break;
            case 29:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 2;
                stackPointer = opcode + 2;
                this.intStack[opcode + 1] = 2;
                stackPointer = opcode + 1;
                this.intStack[opcode] %= this.intStack[stackPointer];
                break;
            // No-op; the call still returns 0.
            case 30:
                break;
            case 31:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 105;
                break;
            case 32:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 128;
                break;
            case 33:
                opcode = stackPointer - 1;
                stackPointer = opcode;
                if (this.intStack[opcode] != 0) {
                    opcode = 1;
                } else {
                    opcode = 0;
                }

                this.intResult = opcode;
                break;
            case 34:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 0;
                break;
            // Pushes longInput onto the long stack. The long cell shares its index with the int
            // and object cells, so it advances the same pointer.
            case 35:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.longStack[opcode] = this.longInput;
                break;
            // Leaves the depth unchanged but clears the top object and sets the top int to 0.
            case 36:
                opcode = stackPointer;
                stackPointer = opcode - 1;
              this.objectStack[opcode - 1] = null;
               this.intStack[opcode - 1] = 0;
                stackPointer = opcode;
                break;
            // Pushes null and then the slot 8 object, two cells deeper.
            case 37:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.objectStack[opcode] = null;
                stackPointer = opcode + 2;
                this.objectStack[opcode + 1] = this.objectStack[8];
                break;
            case 38:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 1;
                break;
            // Replaces the top object with the slot 8 object without changing depth.
            case 39:
                opcode = stackPointer;
                stackPointer = opcode - 1;
                this.objectStack[opcode - 1] = null;
                stackPointer = opcode;
               this.objectStack[opcode - 1] = this.objectStack[8];
                break;
            case 40:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 2;
                stackPointer = opcode + 2;
                this.intStack[opcode + 1] = 2;
                break;
            case 41:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 121;
                break;
            // Adds the top two ints into both cells, then pushes 128 on top: [3, 4] becomes [7, 7,
            // 128].
            case 42:
                opcode = stackPointer;
                stackPointer = opcode - 1;
                this.intStack[opcode - 2] += this.intStack[stackPointer];
                stackPointer = opcode;
              this.intStack[opcode - 1] = this.intStack[stackPointer - 2];
                stackPointer = opcode + 1;
                this.intStack[opcode] = 128;
                break;
            case 43:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.objectStack[opcode] = null;
                stackPointer = opcode + 2;
                this.objectStack[opcode + 1] = null;
                break;
            case 44:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.objectStack[opcode] = this.objectStack[8];
                stackPointer = opcode + 2;
                this.objectStack[opcode + 1] = null;
                break;
            case 45:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 3;
                this.objectStack[opcode + 1] = null;
                stackPointer = opcode + 2;
                break;
            case 46:
                opcode = stackPointer;
                stackPointer = opcode + 1;
              this.intStack[opcode] = 103;
                stackPointer = opcode;
               this.intStack[opcode - 1] += this.intStack[stackPointer];
                break;
            // Duplicates the top int and pushes 128 above it without reducing; opcode 21 also
            // applies the remainder.
            case 47:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = this.intStack[opcode - 1];
                stackPointer = opcode + 2;
                this.intStack[opcode + 1] = 128;
                break;
            // Overwrites the top with int 0, clearing its object, then pushes another 0.
            case 48:
                opcode = stackPointer;
                stackPointer = opcode - 1;
                this.objectStack[opcode - 1] = null;
                stackPointer = opcode;
                this.intStack[opcode - 1] = 0;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 0;
                break;
            case 49:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 0;
                stackPointer = opcode + 2;
                this.intStack[opcode + 1] = 0;
                break;
            case 50:
                opcode = stackPointer;
                stackPointer = opcode - 1;
                this.objectStack[opcode - 1] = null;
                stackPointer = opcode;
                this.objectStack[opcode - 1] = null;
                break;
            case 51:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 75;
                stackPointer = opcode;
               this.intStack[opcode - 1] += this.intStack[stackPointer];
                break;
            case 52:
                opcode = stackPointer;
                stackPointer = opcode + 1;
               this.intStack[opcode] = 53;
                stackPointer = opcode;
               this.intStack[opcode - 1] += this.intStack[stackPointer];
                break;
            // Takes the top object as an int array and stores its length in the same cell, then
            // drops stackPointer by one, so the length sits just past the new top. A non-array
            // value throws ClassCastException.
            case 53:
                opcode = stackPointer;
                Object array = this.objectStack[opcode - 1];
                this.objectStack[opcode - 1] = null;
                this.intStack[opcode - 1] = ((int []) array).length;
                this.objectStack[stackPointer = opcode - 1] = null;
                break;
            case 54:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 0;
                break;
            case 55:
                opcode = stackPointer;
                stackPointer = opcode + 1;
               this.intStack[opcode] = 98;
                break;
            case 56:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 79;
                break;
            case 57:
                opcode = stackPointer;
                stackPointer = opcode + 1;
              this.intStack[opcode] = 71;
                break;
            // Clears every object cell below stackPointer, then makes input the only entry with
            // depth 1. Cells at or above the old pointer, such as slots 8 and 9 when the stack was
            // shallow, are kept.
            case 58:
                opcode = stackPointer - 1;
                stackPointer = opcode;
                for (; opcode >= 0; opcode--) {
                  this.objectStack[opcode] = null;
                }

                this.objectStack[0] = this.input;
                stackPointer = 1;
                break;
            // Leaves the depth unchanged, clears the top object and sets its long cell to 0.
            case 59:
                opcode = stackPointer;
                stackPointer = opcode - 1;
                this.objectStack[opcode - 1] = null;
                stackPointer = opcode;
               this.longStack[opcode - 1] = 0L;
                break;
            // Reads the long at programCounter into longResult and advances the cursor.
            case 60:
                opcode = programCounter;
                programCounter = opcode + 1;
                this.longResult = this.longStack[opcode];
                break;
            // Reduces the top int modulo 2, then drops stackPointer by one and clears that object
            // cell, so the remainder sits just past the new top.
            case 61:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 2;
                stackPointer = opcode;
                opcode--;
               this.intStack[opcode] %= this.intStack[stackPointer];
                this.objectStack[stackPointer = opcode] = null;
                break;
            // Copies the top int to intResult without popping.
            case 62:
                opcode = stackPointer - 1;
                this.intResult = this.intStack[opcode];
                break;
            case 63:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 37;
                stackPointer = opcode;
               this.intStack[opcode - 1] += this.intStack[stackPointer];
                break;
            // Duplicates the top int.
            case 64:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = this.intStack[opcode - 1];
                break;
            case 65:
                opcode = stackPointer;
                stackPointer = opcode + 1;
               this.intStack[opcode] = 50;
                stackPointer = opcode + 2;
                this.intStack[opcode + 1] = 0;
               this.intStack[opcode] /= this.intStack[stackPointer = opcode + 1];
                break;
            case 66:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 111;
                stackPointer = opcode;
               this.intStack[opcode - 1] += this.intStack[stackPointer];
                break;
            // Pushes long 1 on the long stack.
            case 67:
                opcode = stackPointer;
                stackPointer = opcode + 1;
              this.longStack[opcode] = 1L;
                break;
            case 68:
                opcode = stackPointer;
                stackPointer = opcode + 1;
              this.intStack[opcode] = 6;
                break;
            case 69:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 22;
                break;
            case 70:
                opcode = stackPointer;
                stackPointer = opcode + 1;
              this.intStack[opcode] = 55;
                break;
            case 71:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 85;
                break;
            case 72:
                opcode = stackPointer;
                stackPointer = opcode + 1;
              this.intStack[opcode] = 1;
                stackPointer = opcode;
                opcode--;
                this.intStack[opcode] += this.intStack[stackPointer];
                break;
            // Standard binary add: [3, 4] becomes [7] with stackPointer one lower; overflow wraps.
            case 73:
                this.intStack[(opcode = stackPointer) - 2] += this.intStack[stackPointer = opcode - 1];
                break;
            case 74:
                opcode = stackPointer;
                stackPointer = opcode + 1;
               this.intStack[opcode] = 23;
                break;
            case 75:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.objectStack[opcode] = null;
              this.intStack[opcode] = ((int []) this.objectStack[opcode]).length;
                stackPointer = opcode;
                this.objectStack[opcode] = null;
                break;
            case 76:
                opcode = stackPointer;
                stackPointer = opcode + 1;
               this.intStack[opcode] = 74;
                break;
            case 77:
                opcode = stackPointer;
                stackPointer = opcode + 1;
             this.intStack[opcode] = 42;
                break;
            case 78:
                opcode = stackPointer;
                stackPointer = opcode + 1;
                this.intStack[opcode] = 81;
                break;
            case 79:
                opcode = stackPointer;
                stackPointer = opcode + 1;
              this.intStack[opcode] = 49;
                break;
            // Opcode 0 has no case, so it also lands here and returns 0, the same value as a
            // handled opcode.
            default:
                // Unknown opcodes are handed back to the caller
                return opcode;
        }

        return 0;
    }
       }
