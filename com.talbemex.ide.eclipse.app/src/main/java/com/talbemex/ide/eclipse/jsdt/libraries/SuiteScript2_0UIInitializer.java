package com.talbemex.ide.eclipse.jsdt.libraries;

/**
 * Show a SuiteScript icon beside for SuiteScript libraries in the following screen:
 * Properties > JavaScript Build Path > Libraries
 * <p>
 */
public class SuiteScript2_0UIInitializer extends AbstractUIInitializer {
    /**
     * Gives SuiteScript 2.0 library entries the app icon in the build path.
     */
    public SuiteScript2_0UIInitializer() {
        super(new SuiteScript2_0Library());
    }
}
