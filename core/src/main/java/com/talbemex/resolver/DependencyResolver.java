package com.talbemex.resolver;

import com.talbemex.resolver.registration.DependencyConfigurationBuilder;
import com.talbemex.resolver.registration.RegistryProvider;
import com.talbemex.resolver.resolution.Scope;

/**
 * Container for client's dependencies: dependencies are registered per
 * {@link RegistryProvider} and resolved through a {@link Scope}.
 *
 * @see Scope
 */
public interface DependencyResolver {

    /**
     * Allows to register/inject dependency for provided registry provider
     *
     * @see DependencyConfigurationBuilder
     */
    <T> DependencyConfigurationBuilder<T> register(RegistryProvider<T> registryProvider);

    /**
     * Returns the default scope
     *
     * @see Scope
     */
    Scope getDefaultScope();

    /**
     * Creates a new scope with the given name
     *
     * @see Scope
     */
    Scope createScope(String scopeName);

}
