/*
 * Binds the SuiteScript 2.0 library description to the shared global-scope container initializer.
 */
package com.talbemex.ide.eclipse.jsdt.libraries;

public class SuiteScript2_0LibraryInitializer extends AbstractLibraryInitializer {
    public SuiteScript2_0LibraryInitializer() {
        super(new SuiteScript2_0Library());
    }
}
