/*
 * Kinds of dependency whose names the subclasses store through setType.
 */
package com.talbemex.ide.core.suiteapp.delegate.listdependencies;

public enum DependencyType {
    BUNDLE, FEATURE, FILE, FOLDER, OBJECT, PLATFORMEXTENSION
}
