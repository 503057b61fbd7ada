package com.talbemex.resolver.registration;

/**
 * What a registration can be matched on: its name and the class its metadata was taken from.
 * Either may be null when the registration did not set it.
 */
public final class DependencyMetadata<T> {
    private final Class<? extends T> metadataClass;
    private final String name;

    /**
     * Nothing is checked or copied here; a null for either argument is stored as given.
     */
    public DependencyMetadata(Class<? extends T> metadataClass, String name) {
        this.metadataClass = metadataClass;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
