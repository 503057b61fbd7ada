/*
 * Unchecked exception signalling that no registered dependency for a type was found in a named
 * scope.
 */
package com.talbemex.resolver.exceptions;

public final class DependencyNotFoundException extends DependencyResolverException {

    public DependencyNotFoundException(String className, String scopeName) {
        super(String.format("Dependency for type %s was not found in the scope %s", className, scopeName), className, scopeName);
    }
}
