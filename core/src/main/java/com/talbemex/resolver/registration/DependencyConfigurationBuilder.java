/*
 * Fluent options for one registration, each returning the builder for chaining. as ends the chain
 * by recording the registration under a class.
 */
package com.talbemex.resolver.registration;

public interface DependencyConfigurationBuilder<TProvider> {
    DependencyConfigurationBuilder<TProvider> named(String name);

    DependencyConfigurationBuilder<TProvider> withMetadataFrom(Class<? extends TProvider> clazz);

    DependencyConfigurationBuilder<TProvider> override();

    DependencyConfigurationBuilder<TProvider> singleInScope();

    void as(Class<? super TProvider> clazz);
}
