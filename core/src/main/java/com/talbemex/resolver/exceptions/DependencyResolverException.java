/*
 * Package-private base for the resolver's lookup exceptions, keeping the type and scope names.
 * Outside this package only its public subclasses can be named in a catch.
 */
package com.talbemex.resolver.exceptions;

abstract class DependencyResolverException extends RuntimeException {
    private final String className;
    private final String scopeName;

    public DependencyResolverException(String message, String className, String scopeName) {
        super(message);
        this.className = className;
        this.scopeName = scopeName;
    }

    public String getClassName() {
        return className;
    }

    public String getScopeName() {
        return scopeName;
    }
}
