/*
 * Runs the SSP application project conversion as a single-action background job, using the generic
 * job name and messages.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ConvertToSspApplicationProjectAction;

public class ConvertToSspApplicationProjectCommandHandler extends AbstractJobCommandHandler {

    public ConvertToSspApplicationProjectCommandHandler() {
        super(new AbstractStackableAction[] { new ConvertToSspApplicationProjectAction() });
    }
}
