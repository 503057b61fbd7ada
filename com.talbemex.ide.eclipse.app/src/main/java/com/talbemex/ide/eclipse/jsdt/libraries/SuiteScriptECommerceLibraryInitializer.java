/*
 * Binds the eCommerce library description to the shared global-scope container initializer.
 */
package com.talbemex.ide.eclipse.jsdt.libraries;

public class SuiteScriptECommerceLibraryInitializer extends AbstractLibraryInitializer {
    public SuiteScriptECommerceLibraryInitializer() {
        super(new SuiteScriptECommerceLibrary());
    }
}
