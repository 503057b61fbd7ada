/*
 * Walks a script AST and checks each string literal that sits in one of a few expression positions
 * as an internal ID. For each such literal it strips the quotes and lowercases the value, then
 * skips IDs that DataManager ignores. Otherwise it builds a strict EclipseContextData just inside
 * the opening quote, resolves it into ContextData, and runs the validators in order until one
 * reports that it handled the literal. Each resulting ValidationError becomes a problem marker on
 * the file. The validator instances are static, so every visitor shares them, and in test mode
 * each literal's outcome is appended to a JSON data set.
 */
package com.talbemex.ide.eclipse.jsdt.builder.action;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.Settings;
import com.talbemex.ide.core.context.ContextResolver;
import com.talbemex.ide.core.context.data.AbstractContextData;
import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.context.data.StringLiteralContextData;
import com.talbemex.ide.core.record.DataManager;
import com.talbemex.ide.core.testautomation.data.ValidationTestData;
import com.talbemex.ide.core.testautomation.data.ValidationTestDataSet;
import com.talbemex.ide.core.validate.AbstractStringLiteralValidator;
import com.talbemex.ide.core.validate.ContextFeaturePermissionIdsValidator;
import com.talbemex.ide.core.validate.CustomTypeInternalIdValidator;
import com.talbemex.ide.core.validate.MatrixSublistValidator;
import com.talbemex.ide.core.validate.OptionIdValidator;
import com.talbemex.ide.core.validate.PreferenceFieldsValidator;
import com.talbemex.ide.core.validate.RecordInternalIdValidator;
import com.talbemex.ide.core.validate.SearchColumnDotSearchColumnFieldInternalIdValidator;
import com.talbemex.ide.core.validate.SearchDateFilterValidator;
import com.talbemex.ide.core.validate.SearchFilterIdentifierValidator;
import com.talbemex.ide.core.validate.TaskLinkIdsValidator;
import com.talbemex.ide.core.validate.ValidationError;
import com.talbemex.ide.eclipse.jsdt.builder.ScriptFileContext;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextDataCreator;
import com.talbemex.ide.eclipse.jsdt.context.visitor.FunctionArgumentVisitor;
import com.talbemex.ide.eclipse.problem.NetSuiteMarker;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.ide.util.ILogConsole;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.Document;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ASTVisitor;
import org.eclipse.wst.jsdt.core.dom.ArrayInitializer;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.ClassInstanceCreation;
import org.eclipse.wst.jsdt.core.dom.ConditionalExpression;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;
import org.eclipse.wst.jsdt.core.dom.ParenthesizedExpression;
import org.eclipse.wst.jsdt.core.dom.StringLiteral;
import org.eclipse.wst.jsdt.core.dom.VariableDeclaration;

public class InternalIdStringLiteralsVisitor extends ASTVisitor {

  protected ScriptFileContext context;
  protected AbstractContextData.SearchMode mode;
  protected Connection connection;
  /**
   * One list is handed to every EclipseContextData created during this traversal, so whatever the
   * resolvers put in it carries over from one literal to the next within the file.
   */
  protected LinkedList<FunctionArgumentVisitor> functionArgumentVisitorQueue = new LinkedList<FunctionArgumentVisitor>();
  /**
   * This flag only reaches the validators; validate lowercases the ID itself whatever its value.
   */
  protected boolean lowercase;

  /**
   * Order matters: validate stops at the first validator that returns true. Because the array is
   * static, every visitor uses the same instances.
   */
  protected static final AbstractStringLiteralValidator[] VALIDATORS = new AbstractStringLiteralValidator[] {
    new CustomTypeInternalIdValidator(),
    new SearchColumnDotSearchColumnFieldInternalIdValidator(),
    new SearchFilterIdentifierValidator(),
    new RecordInternalIdValidator(),
    new SearchDateFilterValidator(),
    new PreferenceFieldsValidator(),
    new ContextFeaturePermissionIdsValidator(),
    new TaskLinkIdsValidator(),
    new MatrixSublistValidator(),
    new OptionIdValidator()
  };

  public InternalIdStringLiteralsVisitor(Connection connection, ScriptFileContext context, boolean lowercase, AbstractContextData.SearchMode mode) {
    super();
    this.connection = connection;
    this.context = context;
    this.lowercase = lowercase;
    this.mode = mode;
    // Since VALIDATORS is static, constructing a visitor reconfigures the validators for all
    // users, so the most recent visitor's connection and case flag apply.
    for (AbstractStringLiteralValidator iv : VALIDATORS) {
      iv.setConnection(connection);
      iv.setLowerCase(lowercase);
    }
  }

  /**
   * Both branches return true, so the traversal goes on. An exception while validating or creating
   * markers is reported, and only that literal is skipped.
   */
  @Override
  public boolean visit(StringLiteral node) {
    try {
      //validation
      List<ValidationError> errors = validate(node);
      if (errors != null) {
        //create problem markers
        for (ValidationError e : errors) {
          // Any severity other than ERROR becomes a warning marker.
          int severity = (e.getSeverity() == ValidationError.Type.ERROR) ? IMarker.SEVERITY_ERROR : IMarker.SEVERITY_WARNING;
          createMarker(severity, e.getMessage(), e.getWord(), e.getStart(), e.getLength(), e.getLabels(), e.getValues());
        }
        //only for test purpose
        generateTestData(errors);
        return true;
      }
      else {
        // This branch runs when validate returned null, which covers no errors, a skipped position
        // and an ignored ID alike. The +1 and -2 drop the quotes: 'abc' at offset 40 with length 5
        // is recorded as start 41, length 3.
        generateTestData(node.getEscapedValue(), node.getStartPosition() + 1, node.getLength() - 2);
      }
    }
    catch (Exception e) {
      ReportStatus.error(e);
    }
    return true;
  }

  /**
   * Validates given string literal node.
   * 
   * @param node string literal node
   * @return valiadation errors
   * @throws Exception all exceptions
   */
  public List<ValidationError> validate(StringLiteral node) throws Exception {
    // Only literals whose parent is one of these node kinds are checked, and under an Assignment
    // only when ContentAssistHelper.isAssignOp accepts the operator; literals anywhere else return
    // null without any resolution.
    ASTNode parent = node.getParent();
    if (parent instanceof ClassInstanceCreation
            || parent instanceof ParenthesizedExpression
            || parent instanceof ConditionalExpression
            || parent instanceof ArrayInitializer
            || parent instanceof FunctionInvocation
            || parent instanceof VariableDeclaration
            || (parent instanceof Assignment && ContentAssistHelper.isAssignOp((Assignment) parent))) {
      String escapedValue = node.getEscapedValue();
      // The escaped value still has its quote characters, so the first and last characters are
      // removed: "entity" becomes entity. Escape sequences inside are kept as written.
      String id = escapedValue.substring(1, escapedValue.length() - 1);
      // An empty literal such as '' leaves an empty ID and is skipped.
      if (!StringUtils.isEmpty(id)) {
        id = id.toLowerCase();
        // The ignore check runs before any context is built, so an ignored ID costs no AST
        // resolution.
        if (DataManager.getInstance().isIgnore(id)) {
          return null;
        }
        // startPosition + 1 points just past the opening quote, the same offset content assist
        // would receive with the caret there.
        EclipseContextData eclipseContext = new EclipseContextDataCreator(context.getUUID(), context.getUnit(),
                context.getRootNode(), node.getStartPosition() + 1).create();
        if (eclipseContext != null) {
          // Strict mode, search mode and the shared queue must be set before resolve, which reads
          // them.
          eclipseContext.setStrict(true);
          eclipseContext.setMode(mode);
          eclipseContext.setFunctionArgumentVisitorQueue(functionArgumentVisitorQueue);
          ContextData parameters = new ContextResolver(eclipseContext).resolve();
          // Nothing is reported when no context resolves, when it has no content, or when the
          // whole ID matches the validateExcept pattern (String.matches needs a full match); for
          // example the pattern cust.* skips custbody5.
          if (parameters == null || parameters.getContent() == null || (parameters.getValidateExcept() != null
                  && parameters.getValidateExcept() != null && id.matches(parameters.getValidateExcept()))) {
            return null;
          }
          // IDs that DataManager reports as internal for these parameters need no validator.
          if (DataManager.getInstance().isInternal(id, parameters)) {
            return null;
          }
          List<ValidationError> errors = new ArrayList<ValidationError>();
          // All validators add to the same errors list. A true result stops the loop, but errors
          // added by earlier validators remain.
          for (AbstractStringLiteralValidator iv : VALIDATORS) {
            if (iv.validate(new StringLiteralContextData(id, node.getStartPosition() + 1, node.getLength() - 2, parameters), errors)) {
              break;
            }
          }
          // An empty list is turned into null, so visit treats "validated, no errors" the same as
          // "not checked".
          return (errors.size() == 0) ? null : errors;
        }
      }
    }
    return null;
  }

  /**
   * getLineOfOffset is zero-based, so +1 gives the editor's line number; the line is computed from
   * the unit's full source, and the marker spans start to start + length.
   */
  protected NetSuiteMarker createMarker(int severity, String msg, String id, int start, int length, String labels, String values) throws Exception {
    Document doc = new Document(context.getUnit().getSource());
    int line = doc.getLineOfOffset(start) + 1;
    return new NetSuiteMarker("com.talbemex.ide.eclipse.app.problem.internalid", severity, context.getFile(),
            msg, line, start, start + length, values, labels);
  }

  /**
   * Generate data for unit test.
   *
   * @param validationErrors current errors
   */
  private void generateTestData(List<ValidationError> validationErrors) {
    // Outside test mode nothing happens. Otherwise each error becomes a ValidationTestData, its
    // JSON is appended for the console, and the batch is added to the file's data set, saved and
    // made visible by a project refresh.
    if (Settings.isTestMode()) {
      try {
        String dataFilename = ValidationTestDataSet.getDataFilename(context.getFile().getLocation().toPortableString());
        List<ValidationTestData> testDatas = new ArrayList<ValidationTestData>();
        StringBuilder json = new StringBuilder();
        for (ValidationError validationError : validationErrors) {
          ValidationTestData testData = new ValidationTestData(validationError);
          testDatas.add(testData);
          json.append(ValidationTestData.toJson(testData));
        }
        // ValidateStringLiteralsBuilderAction clears this data file before each traversal, so the
        // entries saved here cover only the current validation run.
        ValidationTestDataSet testDataSet = ValidationTestDataSet.addTestData(dataFilename, testDatas);
        ValidationTestDataSet.save(dataFilename, ValidationTestDataSet.toJson(testDataSet));
        context.getFile().getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
        Console.getDefault().log(ILogConsole.Type.OUTPUT,
                BaseResourceBundle.bind(Messages.msg_info_message, json.toString(), "\n", ""));
      }
      catch (Exception e) {
        // Test data failures are logged at debug level and never stop marker creation.
        ReportStatus.debug(e);
      }
    }
  }

  /**
   * Generate data for unit test if there is no error.
   *
   * @param word string literal escaped value
   * @param start string literal start position
   * @param length string literal length without quotes
   */
  private void generateTestData(String word, int start, int length) {
    if (Settings.isTestMode()) {
      try {
        String dataFilename = ValidationTestDataSet.getDataFilename(context.getFile().getLocation().toPortableString());
        // A literal that passed is recorded with flag false and an empty message, unlike the error
        // path, which builds its entries from ValidationError objects.
        ValidationTestData testData = new ValidationTestData(false, "", word, start, length);
        ValidationTestDataSet testDataSet = ValidationTestDataSet.addTestData(dataFilename, testData);
        ValidationTestDataSet.save(dataFilename, ValidationTestDataSet.toJson(testDataSet));
        context.getFile().getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
        Console.getDefault().log(ILogConsole.Type.OUTPUT,
                BaseResourceBundle.bind(Messages.msg_info_message, ValidationTestData.toJson(testData), "\n", ""));
      }
      catch (Exception e) {
        ReportStatus.debug(e);
      }
    }
  }

  public ScriptFileContext getContext() {
    return context;
  }

  public AbstractContextData.SearchMode getMode() {
    return mode;
  }

  public Connection getConnection() {
    return connection;
  }

  public boolean isLowercase() {
    return lowercase;
  }
}
