/*
 * Binds the job command handler to a single action that generates XML from a script, with editor
 * mode as the default mode and the generate-XML-from-script message as the default label.
 */
package com.talbemex.ide.eclipse.suiteapp.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.suiteapp.action.GenerateXmlFromScriptAction;

public class GenerateXmlFromScriptCommandHandler extends AbstractJobCommandHandler {

  public GenerateXmlFromScriptCommandHandler() {
    super(new AbstractStackableAction[] {new GenerateXmlFromScriptAction()});
    this.setDefaultMode(ActionMode.EDITOR);
    this.setDefaultLabel(Messages.lbl_generate_xml_from_script);
  }

}
