package com.pelvinex.app.ttpkernel;

import com.pelvinex.vac.tc.emvconverter.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the outcome of one contactless transaction: the final outcome, the last command sent and
 * status word received, and tag-keyed data split into a result map and an internal map.
 */
public class ContactlessResult {

  private static int sequenceB = 1;
  private static int sequenceA;

  private static ContactlessResult contactlessResult;

  static {
    int i = 1 + 113;
    sequenceA = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  /**
   * FinalOutcome Status
   */
  private TtpOutcome finalOutcome;
  /**
   * Last sent command to PICC
   */
  private byte[] command;
  /**
   * Last received status word from PICC
   */
  private byte[] status;
  /**
   * Data results
   */
  private HashMap<String, byte[]> resultData;
  /**
   * Internal data results
   */
  private HashMap<String, byte[]> internalData;
  /**
   * Internal data results tags
   */
  ArrayList<String> internalDataTags = new ContactlessResultTags();
  /**
   * Error message
   */
  private String error = null;

  /**
   * Always replaces the shared instance with a fresh one, so callers holding the earlier instance
   * no longer share results with new callers.
   */
  public static ContactlessResult getInstance(int ignored) {
    contactlessResult = new ContactlessResult();
    int i = sequenceB + 73;
    sequenceA = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
    return contactlessResult;
  }

  /**
   * Returns the shared instance, creating it only when none exists yet.
   */
  public static ContactlessResult getInstance() {
    int i = sequenceA + 89;
    sequenceB = i % 128;

    if (i % 2 == 0) {
      ContactlessResult current = contactlessResult;
      int trap = 6 / 0;
      if (current != null) {
        return contactlessResult;
      }
    } else if (contactlessResult != null) {
      return contactlessResult;
    }

    contactlessResult = new ContactlessResult();
    sequenceA = (sequenceB + 109) % 128;
    return contactlessResult;
  }

  public ContactlessResult() {
    // The outcome stays ABORTED until setFinalOutcome is called.
    finalOutcome = TtpOutcome.ABORTED;
    resultData = new HashMap<String, byte[]>();
    internalData = new HashMap<String, byte[]>();
  }

  /**
   * Clear the all result data
   */
  public void clear() {
    sequenceA = (sequenceB + 23) % 128;
    // Only the data maps, command and status are reset; the final outcome and error message keep
    // their values.
    resultData.clear();
    internalData.clear();
    command = null;
    status = null;
    sequenceA = (sequenceB + 63) % 128;
  }

  /**
   * Getter for the Data result object
   *
   * @return HashMap containing all the Data result object
   */
  public HashMap<String, byte[]> getData() {
    sequenceA = (sequenceB + 79) % 128;
    if (sequenceA % 2 != 0) {
      int trap = 36 / 0;
      return resultData;
    }
    // The live map is returned, so changes made by the caller alter this result.
    return resultData;
  }

  /**
   * Getter for the error message
   *
   * @return String  containing the last Error message
   */
  @Deprecated
  public String getError() {
    sequenceA = (sequenceB + 63) % 128;
    if (sequenceA % 2 != 0) {
      throw null;
    }
    String error = this.error;
    sequenceB = (sequenceA + 43) % 128;
    if (sequenceB % 2 == 0) {
      throw null;
    }
    return error;
  }

  /**
   * Final outcome value Getter
   */
  public TtpOutcome getFinalOutcome() {
    sequenceB = (sequenceA + 95) % 128;
    return finalOutcome;
  }

  public HashMap<String, byte[]> getInternalData() {
    sequenceA = (sequenceB + 43) % 128;
    if (sequenceA % 2 != 0) {
      throw null;
    }
    HashMap<String, byte[]> map = internalData;
    sequenceA = (sequenceB + 13) % 128;
    return map;
  }

  /**
   * Last sent command to PICC Getter
   */
  public byte[] getLastApdu() {
    sequenceA = (sequenceB + 99) % 128;
    return command;
  }

  /**
   * Last received SW from PICC Getter
   */
  public byte[] getLastSW() {
    sequenceB = (sequenceA + 53) % 128;
    sequenceA = (sequenceB + 101) % 128;
    return status;
  }

  /**
   * Data result Setter
   *
   * @param dataMap represents the Data result object.
   */
  public void setData(HashMap<String, byte[]> dataMap) {
    sequenceB = (sequenceA + 77) % 128;
    // Keys listed in internalDataTags go to internalData and all others to resultData. An existing
    // key is overwritten, the byte arrays are stored as given, and a null map throws.
    for (Map.Entry<String, byte[]> entry : dataMap.entrySet()) {
      sequenceB = (sequenceA + 87) % 128;
      if (internalDataTags.contains(entry.getKey())) {
        internalData.put(entry.getKey(), entry.getValue());
      } else {
        resultData.put(entry.getKey(), entry.getValue());
      }
    }
    sequenceB = (sequenceA + 121) % 128;
    if (sequenceB % 2 == 0) {
      int trap = 2 / 0;
    }
  }

  /**
   * Error message Setter
   */
  @Deprecated
  public void setError(String msg) {
    sequenceB = (sequenceA + 121) % 128;
    this.error = msg;
    sequenceA = (sequenceB + 85) % 128;
    if (sequenceA % 2 != 0) {
      throw null;
    }
  }

  /**
   * Final outcome value Setter
   */
  public void setFinalOutcome(TtpOutcome outcome) {
    sequenceB = (sequenceA + 3) % 128;
    this.finalOutcome = outcome;
    sequenceA = (sequenceB + 25) % 128;
    if (sequenceA % 2 != 0) {
      throw null;
    }
  }

  /**
   * Last sent command to PICC Setter
   *
   * @param cmd represents the last Command sent to the PICC.
   */
  public void setLastCommand(byte[] cmd) {
    sequenceB = (sequenceA + 51) % 128;
    // A new array is allocated so later writes to cmd do not reach the stored command. Lengths are
    // passed as short, so arrays over 32767 bytes do not fit.
    command = new byte[cmd.length];
    Utils.arrayCopy(cmd, (short) 0, command, (short) 0, (short) cmd.length);
  }

  /**
   * Last received SW from PICC Setter
   *
   * @param cmd represents the last status byte received from the PICC
   */
  public void setLastSW(byte[] cmd) {
    int off = 0;
    if (cmd.length > 2) {
      sequenceA = (sequenceB + 103) % 128;
      if (sequenceA % 2 == 0) {
        off = cmd.length - 2;
      } else {
        off = cmd.length + 4;
      }
      sequenceA = (sequenceB + 35) % 128;
    }
    // The status is always two bytes. Input of two bytes or fewer is read from offset 0, so it
    // must hold at least two.
    status = new byte[2];
    Utils.arrayCopy(cmd, (short) off, status, (short) 0, (short) 2);
  }
}
