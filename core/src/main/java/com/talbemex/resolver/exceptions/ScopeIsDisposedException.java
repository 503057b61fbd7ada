/*
 * Unchecked exception with a fixed message for resolving from an already disposed scope.
 */
package com.talbemex.resolver.exceptions;

public final class ScopeIsDisposedException extends RuntimeException {

    public ScopeIsDisposedException() {
        super("The Scope has been disposed and can not resolve instances anymore");
    }
}
