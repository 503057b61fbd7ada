/*
 * A project nature whose configure and deconfigure pass the enterprise solution builder id to the
 * base class helpers of the same names.
 */
package com.talbemex.ide.eclipse.suiteapp.nature;

import com.talbemex.ide.eclipse.jsdt.nature.AbstractProjectNature;

import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * Custom nature for enterprise solution projects. Uses an enterprise solution builder for processing
 */
public class EnterpriseSolutionNature extends AbstractProjectNature implements IProjectNature {

    @Override
    public void configure() throws CoreException {
        // Both methods pass the same builder id literal, so a change here must be mirrored in
        // deconfigure.
        configure("com.talbemex.ide.eclipse.app.builder.enterpriseSolution");
    }

    @Override
    public void deconfigure() throws CoreException {
        deconfigure("com.talbemex.ide.eclipse.app.builder.enterpriseSolution");
    }

}
