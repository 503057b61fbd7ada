package com.talbemex.ide.eclipse.suiteapp.nature;

import com.talbemex.ide.eclipse.jsdt.nature.AbstractProjectNature;

import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * Custom nature for SuiteApp projects. Uses a suite app builder for processing
 */
public class SuiteAppNature extends AbstractProjectNature implements IProjectNature {

    public void configure() throws CoreException {
        // Both methods must use the same builder id, so that deconfigure removes what configure
        // added.
        configure("com.talbemex.ide.eclipse.app.builder.suiteApp");
    }

    public void deconfigure() throws CoreException {
        deconfigure("com.talbemex.ide.eclipse.app.builder.suiteApp");
    }

}
