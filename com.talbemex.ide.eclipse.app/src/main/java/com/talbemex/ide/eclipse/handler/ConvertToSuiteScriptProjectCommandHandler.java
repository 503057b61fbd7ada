/*
 * Runs the SuiteScript project conversion as a single-action background job with the generic job
 * name and messages.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ConvertToSuiteScriptProjectAction;

public class ConvertToSuiteScriptProjectCommandHandler extends AbstractJobCommandHandler {

    public ConvertToSuiteScriptProjectCommandHandler() {
        super(new AbstractStackableAction[] { new ConvertToSuiteScriptProjectAction() });
    }
}
