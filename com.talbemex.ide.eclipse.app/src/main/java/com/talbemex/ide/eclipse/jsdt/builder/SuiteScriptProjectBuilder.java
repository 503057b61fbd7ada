/*
 * An incremental builder that passes modified and deleted files of SS_1_0 projects to its builder
 * actions and ignores all other projects. A modified ".js" file is first wrapped in a
 * ScriptFileContext holding its parsed AST. Both paths stamp the project UUID on the context and
 * give each action the builder's connection before calling it. A failing action is logged and does
 * not stop the remaining actions, and whole-project processing does nothing.
 */
package com.talbemex.ide.eclipse.jsdt.builder;

import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.eclipse.builder.AbstractBuilder;
import com.talbemex.ide.eclipse.builder.FileContext;
import com.talbemex.ide.eclipse.builder.action.IBuilderAction;
import com.talbemex.ide.eclipse.jsdt.builder.action.ValidateStringLiteralsBuilderAction;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.util.Log;

import java.sql.Connection;

import org.eclipse.core.resources.IProject;

@SuppressWarnings({ "restriction", "unchecked" })
public class SuiteScriptProjectBuilder extends AbstractBuilder {

  // A static array shared by every builder instance; subclasses can replace the list by overriding
  // getActions.
  protected static IBuilderAction[] actions = new IBuilderAction[] { new ValidateStringLiteralsBuilderAction() };

  protected IBuilderAction[] getActions() {
    return actions;
  }

  @Override
  protected void processModifiedFile(Connection connection, FileContext context) throws Exception {
    IProject project = context.getFile().getProject();
    if (!SuiteScriptVersion.SS_1_0.equals(ProjectConfigurationUtil.getSuiteScriptVersion(project))) {
      // only SuiteScript 1.0 projects are processed
      return;
    }
    if (canGenerateAST(context)) {
      // Wrapping must happen before setUUID, because the UUID below has to land on the context
      // object that the actions receive.
      context = new ScriptFileContext(context);
    }
    context.setUUID(ContentAssistHelper.getUUID(project));
    for (IBuilderAction action : getActions()) {
      try {
        // Action instances are shared, so the connection is set again before every call.
        action.setConnection(connection);
        action.processModifiedFile(context);
      }
      catch (Exception e) {
        Log.error(e);
      }
    }
  }

  // The suffix test is case-sensitive, so "a.JS" is not parsed and gets a plain FileContext, which
  // the validation action ignores.
  protected boolean canGenerateAST(FileContext context) {
    return context.getFile().getName().endsWith(".js");
  }

  @Override
  protected void processProject(Connection connection, IProject project) throws Exception {}

  @Override
  protected void processDeletedFile(Connection connection, FileContext context) throws Exception {
    IProject project = context.getFile().getProject();
    if (!SuiteScriptVersion.SS_1_0.equals(ProjectConfigurationUtil.getSuiteScriptVersion(project))) {
      // only SuiteScript 1.0 projects are processed
      return;
    }
    context.setUUID(ContentAssistHelper.getUUID(project));
    for (IBuilderAction action : getActions()) {
      try {
        action.setConnection(connection);
        // Deleted files are not wrapped, since there is no source left to parse.
        action.processDeletedFile(context);
      }
      catch (Exception e) {
        Log.error(e);
      }
    }
  }
}
