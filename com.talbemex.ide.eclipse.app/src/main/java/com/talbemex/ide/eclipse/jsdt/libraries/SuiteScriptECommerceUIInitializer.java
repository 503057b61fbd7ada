package com.talbemex.ide.eclipse.jsdt.libraries;

/**
 * Show a SuiteScript icon beside for SuiteScript ECommerce libraries in the following screen:
 * Properties > JavaScript Build Path > Libraries
 * <p>
 */
public class SuiteScriptECommerceUIInitializer extends AbstractUIInitializer {

    /**
     * Gives ECommerce library entries the app icon in the build path.
     */
    public SuiteScriptECommerceUIInitializer() {
        super(new SuiteScriptECommerceLibrary());
    }
}
