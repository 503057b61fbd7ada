/*
 * Delegates to the shared lookup of AbstractArrayLookup, passing the RECORD_FIELDS_ARRAY_SET tag;
 * INLINE and ARRAY_PATTERN hold pattern strings in the same notation as the context patterns.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.core.api.Tags;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;

import java.util.HashSet;
import java.util.Set;

public class RecordFieldsArrayLookup extends AbstractArrayLookup {
  public static final String INLINE = "f([";
  protected final static Set<String> ARRAY_PATTERN = new HashSet<String>();
  static {
    ARRAY_PATTERN.add("v=[");
    ARRAY_PATTERN.add("o.push(");
    ARRAY_PATTERN.add("a=");
    ARRAY_PATTERN.add("v=o.concat([");
  }

  @Override
  public boolean lookup(EclipseContextData context) {
    return lookup(context, Tags.RECORD_FIELDS_ARRAY_SET);
  }
}
