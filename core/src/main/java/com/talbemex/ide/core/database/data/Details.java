/*
 * Turns label/value pairs into one text block, with one formatted entry per pair whose value is
 * not empty, in the order given.
 */
package com.talbemex.ide.core.database.data;

import com.talbemex.ide.core.Messages;

import org.apache.axis.utils.StringUtils;

public class Details {

  protected StringBuilder sb = new StringBuilder(100);
  protected String[][] details;

  public Details(final String[]... strings) {
    details = strings;
  }

  protected void addDetailEntry(final String label, final String value) {
    if (!StringUtils.isEmpty(value)) {
      sb.append(Messages.bind(Messages.lbl_field_desc,
          new String[] {Messages.label(label), value}));
    }
  }

  /**
   * Appends to this instance's builder, so a second call repeats every entry; the callers shown
   * create a new Details for each build.
   */
  public String getDetails() {
    for (String[] entry : details) {
      addDetailEntry(entry[0], entry[1]);
    }
    return sb.toString();
  }
}
