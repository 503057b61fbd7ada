/*
 * Nature for SSP application projects: both lifecycle calls pass one builder id to the base class,
 * which also schedules a background full build limited to that builder when configuring.
 */
package com.talbemex.ide.eclipse.jsdt.nature;

import org.eclipse.core.runtime.CoreException;

/**
 * The Class SspApplicationNature.
 */
public class SspApplicationNature extends AbstractProjectNature {

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.resources.IProjectNature#configure()
     */
    @Override
    public void configure() throws CoreException {
	configure("com.talbemex.ide.eclipse.builder.sspApplication");
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.resources.IProjectNature#deconfigure()
     */
    @Override
    public void deconfigure() throws CoreException {
	deconfigure("com.talbemex.ide.eclipse.builder.sspApplication");
    }
}
