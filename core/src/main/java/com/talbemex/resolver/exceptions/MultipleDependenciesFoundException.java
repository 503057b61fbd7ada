/*
 * Unchecked exception signalling that several registered dependencies matched one type in a named
 * scope.
 */
package com.talbemex.resolver.exceptions;

public final class MultipleDependenciesFoundException extends DependencyResolverException {

    public MultipleDependenciesFoundException(String className, String scopeName) {
        super(String.format("Too many dependencies match the specified type: %s, in the scope: %s", className, scopeName), className, scopeName);
    }
}
