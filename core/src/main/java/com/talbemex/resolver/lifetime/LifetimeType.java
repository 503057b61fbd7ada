/*
 * Lifetimes for registrations: one instance per scope, or a fresh one each time.
 */
package com.talbemex.resolver.lifetime;

public enum LifetimeType {
    Scoped, Transient
}
