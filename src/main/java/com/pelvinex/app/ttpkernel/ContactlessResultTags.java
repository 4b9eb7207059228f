package com.pelvinex.app.ttpkernel;

import com.pelvinex.vac.tc.emvconverter.Utils;

import java.util.ArrayList;

final class ContactlessResultTags extends ArrayList<String> {

  /**
   * Constructor creates a new array list representing of the internal data tags
   */
  public ContactlessResultTags() {

    // Entries must match the key strings given to setData exactly; only the first entry is passed
    // through trimLeadingZero.
    this.add(Utils.trimLeadingZero(Utils.shortToString((short) 170)));
    this.add(Utils.shortToString((short) -8447));
    this.add(Utils.shortToString((short) -8446));
    this.add(Utils.shortToString((short) -8445));
  }
}
