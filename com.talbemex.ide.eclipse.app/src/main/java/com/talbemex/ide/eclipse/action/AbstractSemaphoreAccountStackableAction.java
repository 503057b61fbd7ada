/*
 * Gives every subclass one shared single-permit Semaphore, held statically and returned by
 * getLock.
 */
package com.talbemex.ide.eclipse.action;

import java.util.concurrent.Semaphore;

public abstract class AbstractSemaphoreAccountStackableAction<T> extends AbstractAccountStackableAction<T>
{
    protected static final Semaphore lock = new Semaphore(1);

    public static Semaphore getLock()
    {
        return lock;
    }
}
