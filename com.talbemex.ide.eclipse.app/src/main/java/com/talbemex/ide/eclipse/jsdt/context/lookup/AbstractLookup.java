/*
 * Empty base that fixes the context lookup type to EclipseContextData.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.core.context.IContextLookup;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;

public abstract class AbstractLookup implements IContextLookup<EclipseContextData> {
}
