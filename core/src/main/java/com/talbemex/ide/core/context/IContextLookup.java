package com.talbemex.ide.core.context;

import com.talbemex.ide.core.context.data.AbstractContextData;

/**
 * Interface that defines a context lookup strategy
 * 
 */
public interface IContextLookup<T extends AbstractContextData> {

    /**
     * Executes the context test lookup strategy.
     * 
     * @param context
     *            the context data that defines the lookup parameters
     * @return true if lookup was successful
     */
    boolean lookup(T context);

}
