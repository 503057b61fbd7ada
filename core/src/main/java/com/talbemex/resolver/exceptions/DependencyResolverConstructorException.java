/*
 * Unchecked exception wrapping a failure raised while constructing a dependency's instance,
 * keeping the scope name and the dependency for reporting.
 */
package com.talbemex.resolver.exceptions;

import com.talbemex.resolver.registration.Dependency;

public final class DependencyResolverConstructorException extends RuntimeException {
    private final Throwable throwable;
    private final String scopeName;
    private final Dependency dependency;

    public DependencyResolverConstructorException(Throwable throwable, String scopeName, Dependency dependency) {
        // The throwable is stored in a field rather than passed as the cause, so getCause returns
        // null. A null dependency fails while this message is built.
        super(String.format("Error in the construction of %s Class(%s) inside %s Scope, %s", dependency.getKey().getName(), dependency.getId(), scopeName, throwable));
        this.throwable = throwable;
        this.scopeName = scopeName;
        this.dependency = dependency;
    }


    public Dependency getDependency() {
        return dependency;
    }


    public String getScopeName() {
        return scopeName;
    }


    public Throwable getThrowable() {
        return throwable;
    }
}
