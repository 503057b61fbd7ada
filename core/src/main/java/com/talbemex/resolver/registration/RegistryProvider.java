/*
 * Builds an instance for the resolving scope and may throw any exception.
 */
package com.talbemex.resolver.registration;

import com.talbemex.resolver.resolution.Scope;

public interface RegistryProvider<T> {
    T get(Scope scope) throws Exception;
}
