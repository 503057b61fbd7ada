package com.talbemex.ide.eclipse.jsdt.libraries;

/**
 * Show a SuiteScript icon beside for SuiteScript libraries in the following screen:
 * Properties > JavaScript Build Path > Libraries
 * <p>
 */
public class SuiteScriptUIInitializer extends AbstractUIInitializer {
    /**
     * Gives SuiteScript library entries the app icon in the build path.
     */
    public SuiteScriptUIInitializer() {
        super(new SuiteScriptLibrary());
    }
}
