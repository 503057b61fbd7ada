/*
 * A builder action that turns the validation preference into a search mode and runs
 * InternalIdStringLiteralsVisitor over a parsed script's AST. Nothing happens when validation is
 * OFF, when the context is not a ScriptFileContext, or when its unit or AST is null. In test mode
 * the file's validation data set is cleared before the traversal, and deleted files need no work.
 */
package com.talbemex.ide.eclipse.jsdt.builder.action;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.Settings;
import com.talbemex.ide.core.context.data.AbstractContextData;
import com.talbemex.ide.core.testautomation.data.ValidationTestDataSet;
import com.talbemex.ide.eclipse.builder.FileContext;
import com.talbemex.ide.eclipse.builder.action.AbstractDatabaseBuilderAction;
import com.talbemex.ide.eclipse.jsdt.builder.ScriptFileContext;
import com.talbemex.ide.eclipse.preferences.Preferences;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.ide.eclipse.validate.ValidationType;
import com.talbemex.ide.util.ILogConsole;

@SuppressWarnings("restriction")
public class ValidateStringLiteralsBuilderAction extends AbstractDatabaseBuilderAction {

  @Override
  public void processModifiedFile(FileContext fileContext) throws Exception {
    ValidationType vt = Preferences.getValidationType();
    if (ValidationType.OFF == vt || !(fileContext instanceof ScriptFileContext)) {
      return;
    }
    ScriptFileContext context = (ScriptFileContext) fileContext;
    if (context.getUnit() == null || context.getRootNode() == null) {
      return;
    }
    // Any value other than FAST or FULL keeps the search to the current file; FAST adds libraries
    // and FULL searches everything.
    AbstractContextData.SearchMode mode = AbstractContextData.SearchMode.SEARCH_CURRENT_FILE;
    switch (vt) {
      case FAST:
        mode = AbstractContextData.SearchMode.SEARCH_LIBRARIES;
        break;
      case FULL:
        mode = AbstractContextData.SearchMode.SEARCH_ALL;
        break;
      default:
        break;
    }
    // The data set is cleared before visiting, so entries written during this traversal replace
    // those of the previous run.
    if (Settings.isTestMode()) {
      String dataFilename = ValidationTestDataSet
              .getDataFilename(fileContext.getFile().getLocation().toPortableString());
      Console.getDefault().log(ILogConsole.Type.OUTPUT,
              BaseResourceBundle.bind(Messages.msg_test_data_saved, dataFilename, ""));
      ValidationTestDataSet.clearTestData(dataFilename);
    }
    // The connection field is inherited and is set by the builder through setConnection just
    // before this method is called.
    InternalIdStringLiteralsVisitor visitor = new InternalIdStringLiteralsVisitor(connection, context,
            Preferences.isInternalIdLowerCase(), mode);
    // accept calls the visitor for each StringLiteral in the tree, and markers are created during
    // this walk.
    context.getRootNode().accept(visitor);
  }

  @Override
  public void processDeletedFile(FileContext context) throws Exception {}
}
