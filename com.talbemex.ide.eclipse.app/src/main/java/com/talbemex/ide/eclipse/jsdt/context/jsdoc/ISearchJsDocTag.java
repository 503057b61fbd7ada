/*
 * Contract for searches that return the distinct strings they collect from source code.
 */
package com.talbemex.ide.eclipse.jsdt.context.jsdoc;

import java.util.Set;

public interface ISearchJsDocTag {
  Set<String> search();
}
