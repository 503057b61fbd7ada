/*
 * Delegates to the shared lookup of AbstractArrayLookup, passing the SEARCH_COLUMNS_ARRAY_SET tag.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.core.api.Tags;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;

public class SearchColumnsArrayLookup extends AbstractArrayLookup {

  @Override
  public boolean lookup(final EclipseContextData context) {
    return lookup(context, Tags.SEARCH_COLUMNS_ARRAY_SET);
  }

}
