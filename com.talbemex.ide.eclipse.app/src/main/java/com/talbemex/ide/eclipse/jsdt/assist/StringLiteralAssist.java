/*
 * Computes completion proposals for string literals in the JSDT editor, but only for projects
 * whose configured version is SS_1_0. At the caret it gets the compilation unit and its AST,
 * builds an EclipseContextData at that offset, and resolves it through ContextResolver into
 * ContextData. The shared handler searches with that data, and EclipseProposalAdapter turns the
 * hits into EclipseProposal objects. Every failed step, including any exception, ends in an empty
 * list, so the editor never receives an error from here. In test mode the resolved context is also
 * written to a JSON test data file.
 */
package com.talbemex.ide.eclipse.jsdt.assist;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.Settings;
import com.talbemex.ide.core.assist.IProposalHandler;
import com.talbemex.ide.core.context.ContextResolver;
import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.context.data.ContextTestData;
import com.talbemex.ide.core.context.data.ContextTestDataSet;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.eclipse.assist.EclipseProposal;
import com.talbemex.ide.eclipse.assist.StringLiteralProposalHandler;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextDataCreator;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.util.ILogConsole;
import com.talbemex.ide.util.Log;

import java.util.Collections;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ASTParser;
import org.eclipse.wst.jsdt.ui.text.java.ContentAssistInvocationContext;
import org.eclipse.wst.jsdt.ui.text.java.IJavaCompletionProposalComputer;

/**
 * SuiteScript 1.0 - code completion for objects inside string literals.
 */
@SuppressWarnings("restriction")
public class StringLiteralAssist implements IJavaCompletionProposalComputer {

  /**
   * Static, so one handler serves every instance and every invocation; it gets only the resolved
   * ContextData, never the editor context.
   */
  protected final static IProposalHandler handler = new StringLiteralProposalHandler();

  /**
   * Each guard below returns an empty list: no unit, wrong version, no AST, no context data, or
   * resolved content that is null or empty.
   */
  @Override
  public List<EclipseProposal> computeCompletionProposals(ContentAssistInvocationContext context, IProgressMonitor monitor) {
    try {
      // The caret offset becomes the point at which EclipseContextDataCreator builds the context.
      int offset = context.getInvocationOffset();
      IJavaScriptUnit unit = ContentAssistHelper.getCompilationUnit(context);
      if (unit != null) {
        // The version is checked before the AST is fetched, so projects on other versions never
        // pay for parsing.
        if (!SuiteScriptVersion.SS_1_0.equals(ProjectConfigurationUtil.getSuiteScriptVersion(unit.getResource().getProject()))) {
          // completion only for SuiteScript 1.0 files
          return Collections.<EclipseProposal> emptyList();
        }
        ASTNode rootNode = ContentAssistHelper.getAST(unit, ASTParser.K_COMPILATION_UNIT);
        if (rootNode != null) {
          // The UUID comes from the invocation context and goes to the creator together with the
          // document, unit, AST root and caret offset.
          String uuid = ContentAssistHelper.getUUID(context);
          EclipseContextData eclipseContext = new EclipseContextDataCreator(uuid, context.getDocument(), unit, rootNode, offset).create();
          if (eclipseContext != null) {
            ContextData parameters = new ContextResolver(eclipseContext).resolve();
            // Axis StringUtils.isEmpty counts both null and "" as empty, so a context with no
            // usable content yields no proposals.
            if (parameters != null && !StringUtils.isEmpty(parameters.getContent())) {
              //call only for test mode purpose
              generateTestData(unit, eclipseContext);
              // Test data is written before the search, but generateTestData swallows its own
              // failures, so it never blocks proposals; the adapter pairs the search hits with the
              // same eclipseContext.
              return new EclipseProposalAdapter(eclipseContext, handler.search(parameters)).getResult();
            }
          }
        }
      }
      return Collections.<EclipseProposal> emptyList();
    }
    catch (Exception e) {
      // Any exception from parsing, resolving or searching is logged and turned into "no
      // proposals" instead of reaching the framework.
      Log.error(e);
      return Collections.<EclipseProposal> emptyList();
    }
  }

  /**
   * Get current AST and generate test data for unit test. Data will be saved in JSON test file.
   * 
   * @param contextData current context data
   */
  protected void generateTestData(IJavaScriptUnit unit, EclipseContextData contextData) {
    // Outside test mode this method does nothing, so normal completion never touches the file
    // system.
    if (Settings.isTestMode()) {
      try {
        ContextTestData contextTestData = new ContextTestData(contextData);
        String testDataJSON = contextTestData.toJSON();
        // The data file name is derived from the unit's on-disk location; the returned name
        // appears only in the console message.
        String dataFilename = ContextTestDataSet.generate(unit.getResource().getLocation().toPortableString(),
                contextData);
        // The file was written outside the workspace API, so the project is refreshed to make it
        // visible in the workspace.
        unit.getResource().getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
        Console.getDefault().log(ILogConsole.Type.OUTPUT,
                BaseResourceBundle.bind(Messages.msg_test_data_saved, dataFilename, testDataJSON));
      }
      catch (Exception e) {
        // Failures are reported at debug level only, because test data is optional and must not
        // affect completion.
        ReportStatus.debug(e);
      }
    }
  }

  /**
   * No context information is ever offered; only completion proposals are computed.
   */
  @Override
  public List<EclipseProposal> computeContextInformation(ContentAssistInvocationContext context, IProgressMonitor monitor) {
    return Collections.<EclipseProposal> emptyList();
  }

  /**
   * This computer keeps no per-session state, so the session hooks have nothing to set up or
   * release.
   */
  @Override
  public void sessionEnded() {}

  @Override
  public void sessionStarted() {}

  /**
   * Returning null means no error message is ever shown for this computer.
   */
  @Override
  public String getErrorMessage() {
    return null;
  }

}
