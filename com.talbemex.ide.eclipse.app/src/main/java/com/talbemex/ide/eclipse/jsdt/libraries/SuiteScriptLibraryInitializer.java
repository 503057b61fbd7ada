/*
 * Binds the base SuiteScript library description to the shared container initializer.
 */
package com.talbemex.ide.eclipse.jsdt.libraries;

public class SuiteScriptLibraryInitializer extends AbstractLibraryInitializer {
    public SuiteScriptLibraryInitializer() {
        super(new SuiteScriptLibrary());
    }
}
