/*
 * Edits the HTTP request settings stored in the current debug launch configuration and sends that
 * request through HttpClientTrigger to the host of the running debug target. setup builds the URL,
 * method and log file fields, then a tab folder with a Headers table and a Body tab whose combo
 * switches between none, string, multipart and file body panels; initializeFields then loads the
 * saved DebugConfig1 into those widgets. Any edit calls setDialogIsUpdated to enable Apply, and
 * save copies the widget values back into debugConfiguration and writes them to the launch
 * configuration. perform saves, disables Apply and then opens the HTTP client, which reads its
 * request data from debugConfiguration. Multipart file parameters are kept in the table as a
 * single pipe-separated string of location, MIME type and encoding, which getFormattedFileValue
 * builds and getConfigParameters and validateFileParameters split apart.
 */
package com.talbemex.ide.eclipse.debugger.dialogs;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.debugger.DebuggerMessages;
import com.talbemex.ide.eclipse.debugger.model.HttpClientTrigger;
import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;
import com.talbemex.ide.eclipse.dialog.AbstractDialog;
import com.talbemex.ide.eclipse.dialog.HeaderParameterDialog;
import com.talbemex.ide.eclipse.launcher.DebugConfigManager;
import com.talbemex.ide.eclipse.launcher.data.DebugConfig1;
import com.talbemex.ide.eclipse.launcher.data.ParameterData1;
import com.talbemex.ide.eclipse.util.DebuggerUtil;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.util.ILogConsole;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.entity.mime.content.FileBody;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class RestletTriggerDialog extends AbstractDialog {
  /**
   * Button id passed to createButton for the Apply button that createButtonsForButtonBar adds.
   */
  public static final int BTN_APPLY = 101;
  /**
   * Key under which each header or parameter table stores its Remove All button through setData,
   * so initializeFields can reach that button and disable it after loading an empty list.
   */
  public static final String BTN_REMOVE_ALL = "BTN_REMOVE_ALL"; //$NON-NLS-1$
  /**
   * The method combo lists these in this order; validate, methodCanIncludeFileParameter and
   * setButtonNewFileEnable compare against these literal names, so renaming one means updating
   * those checks too.
   */
  public static final List<String> METHODS = Arrays.asList("GET", "POST", "DELETE", "PUT"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
  public static final String ICON_GIF = "debug.gif"; //$NON-NLS-1$
  /**
   * Passed to SWTUtil.createCombo when the method combo is built.
   */
  public static final String CMB_METHOD_ID = "METHOD"; //$NON-NLS-1$
  /**
   * Percentage of the parent width used as the left edge for fields that sit beside a label:
   * FormAttachment(18, 10) puts the edge at 18% of the width plus 10 pixels.
   */
  protected static final int FLD_WITH_LABEL_POS = 18;
  protected static final int FLD_PADDING_TOP = 10;
  protected static final int FLD_PADDING_LEFT = 10;
  /**
   * Bottom and right offsets are negative because they are measured back from a 100% attachment,
   * e.g. FormAttachment(100, -10) ends 10 pixels short of the parent's edge.
   */
  protected static final int FLD_PADDING_BOTTOM = -10;
  protected static final int FLD_PADDING_RIGHT = -10;
  protected static final int LBL_PADDING_TOP = 13;
  protected static final int LBL_PADDING_LEFT = 10;
  protected static final int LBL_PADDING_BOTTOM = -10;

  // Label that describes the field in the dialog
  protected Label lblUrl;
  // Field where you enter the relative URL
  protected Text txtUrl;
  protected Label lblMethod;
  /**
   * Holds one of METHODS; its text drives validation, the enabled state of the New File button and
   * the method saved to the configuration.
   */
  protected Combo cmbMethod;
  protected Label lblInternalClientLogFile;
  protected Text txtInternalClientLogFile;
  protected Button btnOpenLogFile;
  protected TabFolder tabFolder;
  protected TabItem tabBody;
  /**
   * Selects which body panel is visible; validate and openHttpClient compare its text with the
   * Messages labels for none, string, multipart and file bodies.
   */
  protected Combo cmbBodyType;
  /**
   * Header rows have two columns, name and value, which save maps to ParameterData1.
   */
  protected Table tblHeaders;
  /**
   * Multipart parameter rows have three columns: name, type (Messages.lbl_string or
   * Messages.lbl_file) and value; file values use the getFormattedFileValue format.
   */
  protected Table tblParameters;
  protected Text txtBody;
  /**
   * Path to a file whose whole contents become the request body when the file body type is chosen.
   */
  protected Text txtFileBody;
  /**
   * Null until createButtonsForButtonBar runs, which is why setDialogIsUpdated checks it before
   * use.
   */
  protected Button btnApply;
  // Attributes of the debug process
  protected DebugConfig1 debugConfiguration;

  public RestletTriggerDialog(Shell parentShell, String title) {
    super(parentShell, title);
  }

  /**
   * Lays out the top fields in a FormLayout chain where each label and field attaches below the
   * one above, then builds the tabs, then loads the saved values. initializeFields must run after
   * createTabs because it fills tblHeaders, tblParameters, cmbBodyType and the body fields that
   * createTabs creates.
   */
  protected void setup(Composite parent) throws Exception {
    Composite comp = new Composite(parent, SWT.NONE);
    FormLayout formLayout = new FormLayout();
    comp.setLayout(formLayout);

    lblUrl = SWTUtil.createLabel(comp, DebuggerMessages.lbl_relative_url);
    SWTUtil.setFormLayoutFldLoc(lblUrl, new FormAttachment(0, LBL_PADDING_TOP), new FormAttachment(0, LBL_PADDING_LEFT));

    // Text field to enter the URL and add a modify listener so that the apply
    // button gets enabled once the URL changes
    txtUrl = SWTUtil.createTextField(comp, SWT.BORDER);
    SWTUtil.setFormLayoutFldLoc(txtUrl, new FormAttachment(0, FLD_PADDING_LEFT), new FormAttachment(FLD_WITH_LABEL_POS,
        FLD_PADDING_TOP), null, new FormAttachment(100, FLD_PADDING_RIGHT));
    // Cleaning on focus loss keeps the URL field to its trimmed first piece, even when multi-line
    // text is pasted in.
    txtUrl.addFocusListener(new FocusListener() {

      @Override
      public void focusLost(FocusEvent e) {
        txtUrl.setText(cleanUrl(txtUrl.getText()));
      }

      @Override
      public void focusGained(FocusEvent e) {
      }
    });
    txtUrl.addModifyListener(new ModifyListener() {

      @Override
      public void modifyText(ModifyEvent e) {
        setDialogIsUpdated();
      }
    });

    // Field containing an alternative/sample URL
    Label lblUrlNote = new Label(comp, SWT.NONE);
    lblUrlNote.setText(DebuggerMessages.msg_alternative_url_sample);
    lblUrlNote.setLayoutData(new FormData());
    // The note sits directly below txtUrl and shares the 18% left edge, with 5 pixels more offset
    // than the field.
    SWTUtil.setFormLayoutFldLoc(lblUrlNote, new FormAttachment(txtUrl, 0),
        new FormAttachment(FLD_WITH_LABEL_POS, FLD_PADDING_TOP + 5));

    // Label containing the HTTP method such as POST, GET
    lblMethod = SWTUtil.createLabel(comp, DebuggerMessages.lbl_method);
    SWTUtil.setFormLayoutFldLoc(lblMethod, new FormAttachment(lblUrlNote, LBL_PADDING_TOP),
        new FormAttachment(0, LBL_PADDING_LEFT));

    // The field where you enter the HTTP method selects from the METHODS list
    // defined above
    cmbMethod = SWTUtil.createCombo(comp, RestletTriggerDialog.CMB_METHOD_ID);
    SWTUtil.setFormLayoutFldLoc(cmbMethod, new FormAttachment(lblUrlNote, FLD_PADDING_TOP), new FormAttachment(
        FLD_WITH_LABEL_POS, FLD_PADDING_LEFT), null, new FormAttachment(100, FLD_PADDING_RIGHT));
    for (String method : METHODS) {
      cmbMethod.add(method);
    }

    // This listener fires when the choice of HTTP method changes, it enables the "New File" button only
    // for methods that can carry files and enables the apply button
    cmbMethod.addModifyListener(new ModifyListener() {

      @Override
      public void modifyText(ModifyEvent e) {
        // The New File button is nested inside tabFolder, so it is found by walking the widget
        // tree rather than through a field.
        setButtonNewFileEnable(tabFolder);
        setDialogIsUpdated();
      }
    });
    // Label containing the log file
    lblInternalClientLogFile = SWTUtil.createLabel(comp, DebuggerMessages.lbl_optional_log_file);
    SWTUtil.setFormLayoutFldLoc(lblInternalClientLogFile, new FormAttachment(cmbMethod, LBL_PADDING_TOP), new FormAttachment(
        0, LBL_PADDING_LEFT));

    // Text field containing the log file
    txtInternalClientLogFile = SWTUtil.createTextField(comp, SWT.BORDER);
    SWTUtil.setFormLayoutFldLoc(txtInternalClientLogFile, new FormAttachment(cmbMethod, FLD_PADDING_LEFT), new FormAttachment(
        FLD_WITH_LABEL_POS, FLD_PADDING_TOP), null, new FormAttachment(90, FLD_PADDING_RIGHT));
    txtInternalClientLogFile.addModifyListener(new ModifyListener() {

      @Override
      public void modifyText(ModifyEvent e) {
        setDialogIsUpdated();

      }

    });

    // This button opens a file browser to choose the log file
    btnOpenLogFile = SWTUtil.createButton(comp, DebuggerMessages.lbl_btn_browse);
    SWTUtil.setFormLayoutFldLoc(btnOpenLogFile, new FormAttachment(cmbMethod, FLD_PADDING_TOP - 2), new FormAttachment(
        txtInternalClientLogFile, FLD_PADDING_LEFT), null, new FormAttachment(100, FLD_PADDING_RIGHT));
    btnOpenLogFile.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        // File shall be of any type
        txtInternalClientLogFile.setText(EclipseUtil.browseFiles(getShell(), null, null));
      }
    });

    // The tab folder attaches below txtInternalClientLogFile, so that field must exist before
    // createTabs runs.
    createTabs(comp);

    // initializeFields initializes the fields above with the former debug configuration
    initializeFields();
  }

  /**
   * Accepts every event unconditionally; the checks live in validate.
   */
  protected boolean update(Event event) {
    return true;
  }

  @Override
  protected void okPressed() {
    // Cleans the URL once more before the parent's OK handling, so the text passed on is trimmed
    // even if focusLost has not run.
    txtUrl.setText(cleanUrl(txtUrl.getText()));
    super.okPressed();
  }

  /**
   * Collects every problem into one message instead of stopping at the first and passes it to
   * setErrorMessage; when all checks pass the message is an empty string.
   */
  protected void validate() throws Exception {
    StringBuilder sbErrMsgs = new StringBuilder();

    if (StringUtils.isEmpty(txtUrl.getText())) {
      sbErrMsgs.append(DebuggerMessages.msg_url_must_be_specified).append("\n"); //$NON-NLS-1$
    } else if (!isValidURL(getDebugTarget().getClient().getHost() + txtUrl.getText())) {
      sbErrMsgs.append(Messages.msg_invalid_url_specified);
    }

    // For GET and DELETE, a multipart body is rejected only when it holds at least one file row,
    // so multipart with only string rows passes; string and file bodies are rejected outright.
    if ("GET".equals(cmbMethod.getText()) || "DELETE".equals(cmbMethod.getText())) { //$NON-NLS-1$ //$NON-NLS-2$
      // Cannot pass file parameters or body when method is GET or DELETE
      if (Messages.lbl_multipart_body.equals(cmbBodyType.getText()) && hasFileParameters()) {
        sbErrMsgs.append(Messages.msg_get_delete_cannot_pass_file_parameter);
      }
      // Cannot pass String body when method is GET or DELETE
      else if (Messages.lbl_string_body.equals(cmbBodyType.getText())) {
        sbErrMsgs.append(Messages.msg_get_delete_cannot_pass_string_body);
      }
      else if (Messages.lbl_file_body.equals(cmbBodyType.getText())) {
        sbErrMsgs.append(Messages.msg_get_delete_cannot_pass_file_body);
      }
    }

    // POST and PUT only check that the referenced files exist; string bodies and the none type
    // need no check here.
    if ("POST".equals(cmbMethod.getText()) || "PUT".equals(cmbMethod.getText())) { //$NON-NLS-1$ //$NON-NLS-2$
      if (Messages.lbl_multipart_body.equals(cmbBodyType.getText())) {
        sbErrMsgs.append(validateFileParameters());
      }
      else if (Messages.lbl_file_body.equals(cmbBodyType.getText())) {
        sbErrMsgs.append(validateFileBody());
      }
    }

    setErrorMessage(sbErrMsgs.toString());
  }

  /**
   * This method validates that the files exist
   */
  protected String validateFileParameters() {
    StringBuilder sbErrMsg = new StringBuilder();
    for (TableItem tableItem : tblParameters.getItems()) {
      if (Messages.lbl_file.equals(tableItem.getText(1))) {
        // The location is the part before the first '|'. Only rows whose type column is
        // Messages.lbl_file are checked, and each missing file adds one line to the result.
        String[] fileDetails = tableItem.getText(2).split("\\|");
        if (!new File(fileDetails[0]).exists()) {
          sbErrMsg.append(Messages.bind(Messages.msg_generic_does_not_exists, fileDetails[0])).append("\n");
        }
      }
    }
    return sbErrMsg.toString();
  }

  protected String validateFileBody() {
    // An empty path reports the field as mandatory; otherwise the path must name an existing file.
    // The empty string returned at the end means the file body is valid.
    if (StringUtils.isEmpty(txtFileBody.getText())) {
      return Messages.bind(Messages.msg_generic_mandatory, Messages.lbl_file_body);
    } else if (!new File(txtFileBody.getText()).exists()) {
      return Messages.bind(Messages.msg_generic_does_not_exists, txtFileBody.getText());
    }
    return "";
  }

  /**
   * Order matters: save writes the widgets into debugConfiguration first, and openHttpClient then
   * reads the URL, method, headers, parameters and file paths from that object rather than from
   * the widgets.
   */
  protected void perform() throws Exception {
    save();
    btnApply.setEnabled(false);
    openHttpClient();
  }

  @Override
  protected void toggleOkButton(boolean enabled) {
    // Ignores the requested state and always passes true, so the OK button stays enabled whatever
    // value the parent hands in.
    super.toggleOkButton(true);
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    super.createButtonsForButtonBar(parent);
    // Added after the parent's buttons and starts disabled; only setDialogIsUpdated turns it on.
    btnApply = createButton(parent, RestletTriggerDialog.BTN_APPLY, Messages.lbl_btn_apply, false);
    btnApply.setEnabled(false);
    btnApply.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        // Apply saves without sending a request; on failure the error is logged and the button
        // stays enabled, so it can be pressed again.
        try {
          save();
          btnApply.setEnabled(false);
        } catch (Exception e1) {
          Log.error(e1);
        }
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });
  }

  public void initializeFields() {
    try {
      // The cast expects the manager to return a DebugConfig1 for this launch configuration; a
      // CoreException while reading ends the load early and its message becomes the dialog error.
      debugConfiguration = (DebugConfig1) DebugConfigManager.getConfiguration(getDebugLaunchConfiguration());

      String url = debugConfiguration.getUrl();
      if (url != null) {
        txtUrl.setText(url);
      }

      String method = debugConfiguration.getMethod();
      if (method != null) {
        // Setting the combo text fires its modify listener, which also updates the New File
        // button; the explicit call below still runs when no method was saved.
        cmbMethod.setText(method);
      }

      txtInternalClientLogFile.setEnabled(true);
      btnOpenLogFile.setEnabled(true);
      setButtonNewFileEnable(tabFolder);

      String internalClientLogFile = debugConfiguration.getInternalClientLogFile();
      if (internalClientLogFile != null) {
        txtInternalClientLogFile.setText(internalClientLogFile);
      }

      List<ParameterData1> headersList = debugConfiguration.getHeaders();
      // Clearing first means a second call replaces the rows instead of appending duplicates.
      tblHeaders.removeAll();
      for (ParameterData1 param : headersList) {
        String[] items = new String[] { param.getName(), param.getValue() };
        addItemsToTable(tblHeaders, items);
      }
      // With an empty list nothing else would disable Remove All here, so it is turned off
      // explicitly; with rows it keeps the state it was created with.
      if (headersList.size() == 0) {
        // Disabled "Remove All" button
        ((Button) tblHeaders.getData(RestletTriggerDialog.BTN_REMOVE_ALL)).setEnabled(false);
      }

      List<ParameterData1> paramsList = debugConfiguration.getParameters();
      tblParameters.removeAll();
      for (ParameterData1 param : paramsList) {
        String[] items = new String[] { param.getName(), param.getType(), param.getValue() };
        addItemsToTable(tblParameters, items);
      }
      if (paramsList.size() == 0) {
        // Disabled "Remove All" button
        ((Button) tblParameters.getData(RestletTriggerDialog.BTN_REMOVE_ALL)).setEnabled(false);
      }

      // A null body type falls back to none. Setting the combo fires its modify listener, and that
      // listener is what shows the matching body panel.
      String bodyType = debugConfiguration.getBodyType();
      if (bodyType != null) {
        cmbBodyType.setText(bodyType);
      }
      else {
        cmbBodyType.setText(Messages.lbl_none);
      }

      String body = debugConfiguration.getBody();
      if (body != null) {
        txtBody.setText(body);
      }

      String fileBody = debugConfiguration.getFileBody();
      if (fileBody != null) {
        txtFileBody.setText(fileBody);
      }

    } catch (CoreException e) {
      setErrorMessage(e.getMessage());
    }
  }

  /**
   * Tabs appear in creation order, so createTabs makes the headers tab first and the body tab
   * second.
   */
  protected void createHeadersTab() {
    TabItem tab = SWTUtil.createTabItem(tabFolder, Messages.lbl_headers);
    Composite grp = new Composite(tabFolder, SWT.NONE);
    grp.setLayout(new FormLayout());
    tab.setControl(grp);

    this.tblHeaders = createHeaderParameterTable(grp, new String[] { DebuggerMessages.lbl_name, DebuggerMessages.lbl_value },
        new Integer[] { 150, 275 }, false);
    grp.setData(this.tblHeaders);
  }

  protected void createBodyTab() {
    tabBody = SWTUtil.createTabItem(tabFolder, DebuggerMessages.lbl_body);

    Composite grpBody = new Composite(tabFolder, SWT.NONE);
    grpBody.setLayout(new FormLayout());
    tabBody.setControl(grpBody);

    // Created with an empty id string, unlike the method combo, which uses CMB_METHOD_ID.
    cmbBodyType = SWTUtil.createCombo(grpBody, "");
    SWTUtil.setFormLayoutFldLoc(cmbBodyType, new FormAttachment(0, 10), new FormAttachment(0, 10), null,
        new FormAttachment(100, -10));
    cmbBodyType.add(Messages.lbl_none);
    cmbBodyType.add(Messages.lbl_string_body);
    cmbBodyType.add(Messages.lbl_multipart_body);
    cmbBodyType.add(Messages.lbl_file_body);

    // The three panels overlap in the same area below the combo; only visibility decides which one
    // shows, so each gets the same attachments.
    final Composite grpStringBody = createStringBody(grpBody);
    SWTUtil.setFormLayoutFldLoc(grpStringBody, new FormAttachment(cmbBodyType, 10), new FormAttachment(0, 0),
        new FormAttachment(100, 0), new FormAttachment(100, 0));
    // Only the string panel is hidden here; the other two get their visibility from the modify
    // listener once initializeFields sets the body type.
    grpStringBody.setVisible(false);

    final Composite grpMultipartBody = createMultipartBody(grpBody);
    SWTUtil.setFormLayoutFldLoc(grpMultipartBody, new FormAttachment(cmbBodyType, 10), new FormAttachment(0, 0),
        new FormAttachment(100, 0), new FormAttachment(100, 0));

    final Composite grpFileBody = createFileBody(grpBody);
    SWTUtil.setFormLayoutFldLoc(grpFileBody, new FormAttachment(cmbBodyType, 10), new FormAttachment(0, 0),
        new FormAttachment(100, 0), new FormAttachment(100, 0));

    cmbBodyType.addModifyListener(new ModifyListener() {

      @Override
      public void modifyText(ModifyEvent e) {
        // Each branch shows exactly one panel, or none for Messages.lbl_none; text that matches no
        // label leaves visibility as it was.
        Combo cmbType = (Combo) e.getSource();
        if (Messages.lbl_string_body.equals(cmbType.getText())) {
          grpStringBody.setVisible(true);
          grpMultipartBody.setVisible(false);
          grpFileBody.setVisible(false);
        }
        else if (Messages.lbl_multipart_body.equals(cmbType.getText())) {
          grpStringBody.setVisible(false);
          grpMultipartBody.setVisible(true);
          grpFileBody.setVisible(false);
        }
        else if (Messages.lbl_none.equals(cmbType.getText())) {
          grpStringBody.setVisible(false);
          grpMultipartBody.setVisible(false);
          grpFileBody.setVisible(false);
        }
        else if (Messages.lbl_file_body.equals(cmbBodyType.getText())) {
          grpStringBody.setVisible(false);
          grpMultipartBody.setVisible(false);
          grpFileBody.setVisible(true);
        }
      }
    });

  }

  protected Composite createStringBody(Composite parent) {
    Composite grp = new Composite(parent, SWT.NONE);
    grp.setLayout(new FormLayout());
    grp.setLayoutData(new FormData());

    // Multi-line with a vertical scroll bar, filling its panel with 10-pixel margins on every
    // side.
    this.txtBody = SWTUtil.createTextField(grp, SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
    SWTUtil.setFormLayoutFldLoc(txtBody, new FormAttachment(0, 10), new FormAttachment(0, 10), new FormAttachment(100, -10),
        new FormAttachment(100, -10));
    txtBody.addModifyListener(new ModifyListener() {

      @Override
      public void modifyText(ModifyEvent e) {
        setDialogIsUpdated();
      }
    });

    return grp;
  }

  protected Composite createMultipartBody(Composite parent) {
    Composite grp = new Composite(parent, SWT.NONE);
    grp.setLayout(new FormLayout());
    grp.setLayoutData(new FormData());

    tblParameters = this.createHeaderParameterTable(grp,
        new String[] { DebuggerMessages.lbl_name, DebuggerMessages.lbl_type, DebuggerMessages.lbl_value },
        new Integer[] { 100, 100, 225 }, true);
    grp.setData(tblParameters);

    Label lbl = new Label(grp, SWT.NONE);
    lbl.setText("");
    lbl.setLayoutData(new FormData());
    SWTUtil.setFormLayoutFldLoc(lbl, new FormAttachment(tblParameters, LBL_PADDING_TOP), new FormAttachment(0, 10),
        new FormAttachment(100, -10), null);
    return grp;
  }

  protected Composite createFileBody(Composite parent) {
    Composite grp = new Composite(parent, SWT.NONE);
    grp.setLayout(new FormLayout());
    grp.setLayoutData(new FormData());

    Label lblFile = SWTUtil.createLabel(grp, Messages.lbl_file);
    SWTUtil.setFormLayoutFldLoc(lblFile, new FormAttachment(0, LBL_PADDING_TOP), new FormAttachment(0, LBL_PADDING_LEFT));

    txtFileBody = SWTUtil.createTextField(grp, SWT.MULTI | SWT.BORDER);
    // The field starts at 6% of the panel width plus padding and ends at 90%, leaving room on the
    // right for the Browse button.
    SWTUtil.setFormLayoutFldLoc(txtFileBody, new FormAttachment(0, FLD_PADDING_LEFT), new FormAttachment(6, FLD_PADDING_TOP),
        null, new FormAttachment(90, FLD_PADDING_RIGHT));
    txtFileBody.addModifyListener(new ModifyListener() {

      @Override
      public void modifyText(ModifyEvent e) {
        setDialogIsUpdated();
      }
    });

    Button btnBrowse = SWTUtil.createButton(grp, Messages.lbl_btn_browse);
    SWTUtil.setFormLayoutFldLoc(btnBrowse, new FormAttachment(0, FLD_PADDING_LEFT - 2), new FormAttachment(txtFileBody,
        FLD_PADDING_LEFT), null, new FormAttachment(100, FLD_PADDING_RIGHT));
    btnBrowse.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        txtFileBody.setText(EclipseUtil.browseFiles(getShell(), null, null));
      }
    });
    return grp;
  }

  /**
   * Builds a table with a column of buttons on its right and wires them to it. isParameter selects
   * a parameter table (three columns, a New File button, no duplicate check) over a header table
   * (two columns, duplicate names checked by the dialog). columnTitles and columnWidths are read
   * with the same index, so they must have the same length.
   */
  protected Table createHeaderParameterTable(Composite parent, String[] columnTitles, Integer[] columnWidths,
      final boolean isParameter) {
    final Table table = new Table(parent, SWT.V_SCROLL | SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
    table.setLayoutData(new FormData());
    table.setLinesVisible(true);
    table.setHeaderVisible(true);

    for (int i = 0; i < columnTitles.length; i++) {
      TableColumn column = new TableColumn(table, SWT.NONE);
      column.setText(columnTitles[i]);
      column.setWidth(columnWidths[i]);
    }

    SWTUtil.setFormLayoutFldLoc(table, new FormAttachment(0, 10), new FormAttachment(0, 10), new FormAttachment(100, -10),
        null);

    // Created early so the New, New File and Edit handlers can enable it, but positioned only
    // further down because it attaches below the Remove button.
    final Button btnRemoveAll = SWTUtil.createButton(parent, Messages.lbl_btn_remove_all);

    final Button btnNew = SWTUtil.createButton(parent, DebuggerMessages.lbl_btn_new);
    SWTUtil.setFormLayoutFldLoc(btnNew, new FormAttachment(0, 10), new FormAttachment(table, 10), null, new FormAttachment(100,
        -10));

    // top tracks the last button in the column, so Edit attaches below New File when that button
    // exists and below New otherwise.
    FormAttachment top = new FormAttachment(btnNew, 5);
    Button btnNewFile = null;
    if (isParameter == true) {
      btnNewFile = SWTUtil.createButton(parent, DebuggerMessages.lbl_btn_new_file);
      SWTUtil.setFormLayoutFldLoc(btnNewFile, top, new FormAttachment(table, 10), null, new FormAttachment(100, -10));
      btnNewFile.addSelectionListener(new SelectionListener() {

        @Override
        public void widgetSelected(SelectionEvent e) {
          HeaderParameterDialog dialog = new HeaderParameterDialog(getShell(), isParameter ? DebuggerMessages.lbl_new_parameter
              : DebuggerMessages.lbl_new_header, true, table);
          dialog.open();
          if (dialog.getReturnCode() == Window.OK) {
            TableItem item = new TableItem(table, SWT.NONE);
            // File rows store the combined location, MIME type and encoding string as their value,
            // which validateFileParameters and getConfigParameters later split on '|'.
            item.setText(new String[] { dialog.getName(), Messages.lbl_file,
                getFormattedFileValue(dialog.getValue(), dialog.getMimeType(), dialog.getEncoding()) });
            btnRemoveAll.setEnabled(true);
            setDialogIsUpdated();
          }
        }

        @Override
        public void widgetDefaultSelected(SelectionEvent e) {
        }
      });
      top = new FormAttachment(btnNewFile, 5);
    }

    final Button btnEdit = SWTUtil.createButton(parent, DebuggerMessages.lbl_btn_edit);
    SWTUtil.setFormLayoutFldLoc(btnEdit, top, new FormAttachment(table, 10), null, new FormAttachment(100, -10));
    btnEdit.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        // Edit may stay enabled with no row selected, and then does nothing. With a multi-selection,
        // the first selected index is edited.
        if (table.getSelectionIndex() < 0) {
          return;
        }
        TableItem selectedItem = table.getItem(table.getSelectionIndex());

        HeaderParameterDialog dialog = new HeaderParameterDialog(getShell(), isParameter ? DebuggerMessages.lbl_edit_parameter
            : DebuggerMessages.lbl_edit_header, Messages.lbl_file.equals(selectedItem.getText(1)), table);
        dialog.setUpdateMode(true);
        if (isParameter == false) {
          dialog.setCheckDuplicates(true);
        }
        dialog.open();
        if (dialog.getReturnCode() == Window.OK) {
          // On OK the whole row is rewritten; for parameters the type column follows the dialog's
          // file mode, so an edit can switch a row between string and file.
          if (isParameter) {
            if (dialog.isFileMode()) {
              selectedItem.setText(new String[] { dialog.getName(), Messages.lbl_file,
                  getFormattedFileValue(dialog.getValue(), dialog.getMimeType(), dialog.getEncoding()) });
            }
            else {
              selectedItem.setText(new String[] { dialog.getName(), Messages.lbl_string, dialog.getValue() });
            }
          }
          else {
            selectedItem.setText(new String[] { dialog.getName(), dialog.getValue() });
          }
          setDialogIsUpdated();
        }
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });
    btnEdit.setEnabled(false);

    final Button btnRemove = SWTUtil.createButton(parent, DebuggerMessages.lbl_btn_remove);
    SWTUtil.setFormLayoutFldLoc(btnRemove, new FormAttachment(btnEdit, 5), new FormAttachment(table, 10), null,
        new FormAttachment(100, -10));
    btnRemove.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        // Removes every selected row; once the table is empty, Edit, Remove and Remove All are all
        // disabled since no row is left to act on.
        table.remove(table.getSelectionIndices());
        if (table.getItems().length == 0) {
          btnEdit.setEnabled(false);
          ((Button) e.getSource()).setEnabled(false);
        }
        setDialogIsUpdated();
        if (table.getItems().length == 0) {
          btnRemoveAll.setEnabled(false);
        }

      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });
    btnRemove.setEnabled(false);

    SWTUtil.setFormLayoutFldLoc(btnRemoveAll, new FormAttachment(btnRemove, 5), new FormAttachment(table, 10),
        isParameter ? new FormAttachment(100, -10) : null, new FormAttachment(100, -10));
    btnRemoveAll.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        // The confirmation title names parameters or headers depending on the table; only a
        // confirmed answer clears the table and disables the three row buttons.
        boolean confirmed = MessageDialog.openConfirm(shell, Messages.bind(Messages.msg_remove_all, isParameter ? Messages.lbl_parameters
            : Messages.lbl_headers), Messages.msg_confirm_remove_all);
        if (confirmed) {
          table.removeAll();
          btnEdit.setEnabled(false);
          btnRemove.setEnabled(false);
          btnRemoveAll.setEnabled(false);
        }
        setDialogIsUpdated();
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });
    // Lets initializeFields find this table's Remove All button without keeping a field for each
    // table.
    table.setData(BTN_REMOVE_ALL, btnRemoveAll);

    Label lbl = new Label(parent, SWT.NONE);
    lbl.setLayoutData(new FormData());
    SWTUtil.setFormLayoutFldLoc(lbl, new FormAttachment(btnRemove, 10), new FormAttachment(table, 10),
        new FormAttachment(100, -10), new FormAttachment(100, -10));

    btnNew.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        HeaderParameterDialog dialog = new HeaderParameterDialog(getShell(), isParameter ? DebuggerMessages.lbl_new_parameter
            : DebuggerMessages.lbl_new_header, false, table);

        // Only header dialogs check for duplicate names; parameters may repeat a name.
        if (isParameter == false) {
          dialog.setCheckDuplicates(true);
        }
        dialog.open();
        if (dialog.getReturnCode() == Window.OK) {
          TableItem item = new TableItem(table, SWT.NONE);
          // Rows added through New are always string-typed for parameters; file rows come only
          // from New File.
          if (isParameter) {
            item.setText(new String[] { dialog.getName(), Messages.lbl_string, dialog.getValue() });
          }
          else {
            item.setText(new String[] { dialog.getName(), dialog.getValue() });
          }
          btnRemoveAll.setEnabled(true);
          setDialogIsUpdated();
        }
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });

    // Edit and Remove are enabled only while at least one row is selected.
    table.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        if (table.getSelectionCount() > 0) {
          btnEdit.setEnabled(true);
          btnRemove.setEnabled(true);
        }
        else {
          btnEdit.setEnabled(false);
          btnRemove.setEnabled(false);
        }
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });

    table.addListener(SWT.MouseDoubleClick, new Listener() {

      @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.MouseDoubleClick) {
          // A double-click reuses the Edit button's selection listeners, so it edits the first
          // selected row exactly as pressing Edit would.
          btnEdit.notifyListeners(SWT.Selection, new Event());
        }
      }
    });

    return table;
  }

  /**
   * Column i receives items[i], so the array order must match the column order given to
   * createHeaderParameterTable.
   */
  protected void addItemsToTable(Table table, String[] items) {
    TableItem tableItem = new TableItem(table, SWT.NONE);
    for (int i = 0; i < items.length; i++) {
      tableItem.setText(i, items[i]);
    }
  }

  protected void createTabs(Composite composite) {
    tabFolder = SWTUtil.createTabFolder(composite);
    SWTUtil.setFormLayoutFldLoc(tabFolder, new FormAttachment(txtInternalClientLogFile, 10), new FormAttachment(0, 10),
        new FormAttachment(100, -10), new FormAttachment(100, -5));

    createHeadersTab();
    createBodyTab();
  }

  /**
   * True when any parameter row is typed Messages.lbl_file, whichever body type is currently
   * selected.
   */
  public boolean hasFileParameters() {
    for (TableItem tableItem : tblParameters.getItems()) {
      if (Messages.lbl_file.equals(tableItem.getText(1))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Joins the parts with '|' and labelled '=' pairs: for "/tmp/a.txt", "text/plain" and "UTF-8"
   * the result is the location, then '|', the MIME type label, '=', "text/plain", then '|', the
   * encoding label, '=', "UTF-8".
   */
  public String getFormattedFileValue(String location, String mimeType, String encoding) {
    StringBuilder sbFileVal = new StringBuilder(location);
    sbFileVal.append("|").append(DebuggerMessages.lbl_mime_type).append("=").append(mimeType); //$NON-NLS-1$ //$NON-NLS-2$
    sbFileVal.append("|").append(DebuggerMessages.lbl_encoding).append("=").append(encoding); //$NON-NLS-1$ //$NON-NLS-2$
    return sbFileVal.toString();
  }

  /**
   * Depth-first walk for the button whose text equals the New File label, enabling it for PUT or
   * POST and disabling it otherwise, e.g. for GET. The break ends the scan of the current
   * composite's children once that button is found.
   */
  protected void setButtonNewFileEnable(Control control) {
    if (control instanceof Composite) {
      Composite parent = (Composite) control;
      for (Control child : parent.getChildren()) {
        if (child instanceof Button) {
          Button btn = (Button) child;
          if (DebuggerMessages.lbl_btn_new_file.equals(btn.getText())) {
            btn.setEnabled(methodCanIncludeFileParameter());
            break;
          }
        }
        setButtonNewFileEnable(child);
      }
    }
  }

  protected boolean methodCanIncludeFileParameter() {
    // Matches the exact upper-case names from METHODS; any other text, including an empty one,
    // gives false.
    if ("PUT".equals(cmbMethod.getText()) || "POST".equals(cmbMethod.getText())) { //$NON-NLS-1$ //$NON-NLS-2$
      return true;
    }
    return false;
  }

  /**
   * Save debug configuration into the launch configuration
   * 
   * @throws Exception
   */
  protected void save() throws Exception {
    // Widget values go into the shared debugConfiguration before it is written, so a later
    // openHttpClient sees exactly what save stored.
    debugConfiguration.setUrl(txtUrl.getText());
    debugConfiguration.setMethod(cmbMethod.getText());

    List<ParameterData1> headersList = new ArrayList<ParameterData1>();
    for (TableItem tableItem : tblHeaders.getItems()) {
      // Row order is kept in both lists: header columns 0 and 1 become name and value, and
      // parameter columns 0 to 2 become name, type and value.
      headersList.add(new ParameterData1(tableItem.getText(0), tableItem.getText(1)));
    }
    debugConfiguration.setHeaders(headersList);

    List<ParameterData1> paramsList = new ArrayList<ParameterData1>();
    for (TableItem tableItem : tblParameters.getItems()) {
      paramsList.add(new ParameterData1(tableItem.getText(0), tableItem.getText(1), tableItem.getText(2)));
    }
    debugConfiguration.setParameters(paramsList);

    debugConfiguration.setBodyType(cmbBodyType.getText());
    debugConfiguration.setBody(txtBody.getText());
    debugConfiguration.setInternalClientLogFile(txtInternalClientLogFile.getText());
    debugConfiguration.setFileBody(txtFileBody.getText());

    // Writes through a new working copy of the current target's launch configuration, the same one
    // initializeFields read from.
    DebugConfigManager.saveConfiguration(getDebugLaunchConfiguration().getWorkingCopy(), debugConfiguration, 1, true);
  }

  /**
   * Modify listeners fire on programmatic setText too, e.g. while initializeFields loads values,
   * and btnApply is still null if that happens before the button bar exists.
   */
  protected void setDialogIsUpdated() {
    if (btnApply != null) {
      btnApply.setEnabled(true);
    }
  }

  /**
   * Sends the configured request through the HTTP client trigger
   */
  protected void openHttpClient() {
    SuiteScriptDebugTarget target = this.getDebugTarget();

    try {

      // Relative URL must start with '/'
      StringBuilder sbAlternateUrl = new StringBuilder(debugConfiguration.getUrl());
      if (sbAlternateUrl.toString().startsWith("/") == false) { //$NON-NLS-1$
        sbAlternateUrl.insert(0, "/"); //$NON-NLS-1$
      }

      String requestMethod = debugConfiguration.getMethod();

      // Headers become a map, so of two headers with the same name only the later one is sent.
      Map<String, String> headers = getConfigHeaders(debugConfiguration.getHeaders());

      // Open Debug Client
      HttpClientTrigger httpClientTrigger = new HttpClientTrigger(target.getClient().getHost(), sbAlternateUrl.toString(),
          requestMethod, target.getClient().getJSessionId(), target.getClient().getNSVer(), headers);
      httpClientTrigger.setLogManager(target.getLogManager());

      // Set parameters
      if (Messages.lbl_string_body.equals(cmbBodyType.getText())) {
        httpClientTrigger.setBody(this.debugConfiguration.getBody());
      }
      else if (Messages.lbl_file_body.equals(cmbBodyType.getText())) {
        // The whole file is read into one string using the platform default encoding.
        httpClientTrigger.setBody(FileUtils.readFileToString(new File(this.debugConfiguration.getFileBody())));
      }
      else if (Messages.lbl_multipart_body.equals(cmbBodyType.getText())) {
        Map<String, String> stringParameters = new HashMap<String, String>();
        Map<String, FileBody> fileParameters = new HashMap<String, FileBody>();
        getConfigParameters(debugConfiguration.getParameters(), stringParameters, fileParameters);

        httpClientTrigger.setStringParameters(stringParameters);
        httpClientTrigger.setFileParameters(fileParameters);
      }

      httpClientTrigger.setNsVer(target.getClient().getNSVer());
      httpClientTrigger.setLogFileLocation(this.debugConfiguration.getInternalClientLogFile());
      httpClientTrigger.open();
    } catch (Exception e) {
      Log.error(e);
      target.getLogManager().log(ILogConsole.Type.ERROR, DebuggerMessages.msg_error_init_request);
    }
  }

  protected Map<String, String> getConfigHeaders(List<ParameterData1> headersParameters) {
    Map<String, String> headers = new HashMap<String, String>();
    for (ParameterData1 header : headersParameters) {
      headers.put(header.getName(), header.getValue());
    }
    return headers;
  }

  /**
   * Evaluate String parameters and Multipart parameters and split into two containers.
   * 
   * @throws IOException
   */
  protected void getConfigParameters(List<ParameterData1> parameters, Map<String, String> stringParameters,
      Map<String, FileBody> fileParameters) throws IOException {
    for (ParameterData1 param : parameters) {
      if (Messages.lbl_file.equals(param.getType())) {
        // Expects the three '|'-separated parts written by getFormattedFileValue: location, MIME
        // pair and encoding pair; the MIME type is the text after the first '='. Rows typed
        // neither file nor string are skipped, and a repeated name keeps only its last value.
        String[] fileDetails = param.getValue().split("\\|"); //$NON-NLS-1$
        String filename = fileDetails[0];
        String mimeType = fileDetails[1].split("=")[1]; //$NON-NLS-1$
        // The encoding falls back to "UTF-8" when nothing follows '=', since splitting "label="
        // yields one element because String.split drops trailing empty strings.
        String encoding = fileDetails[2].split("=").length > 1 ? fileDetails[2].split("=")[1] : "UTF-8"; //$NON-NLS-1$ //$NON-NLS-2$
        fileParameters.put(param.getName(), new FileBody(new File(filename), mimeType, encoding));
      }
      else if (Messages.lbl_string.equals(param.getType())) {
        stringParameters.put(param.getName(), param.getValue());
      }
    }
  }

  protected SuiteScriptDebugTarget getDebugTarget() {
    if (DebuggerUtil.getDebugTarget() == null) {
      // When DebuggerUtil has no current target, the first target in the launch manager is used
      // and is expected to be a SuiteScriptDebugTarget.
      return (SuiteScriptDebugTarget) DebugPlugin.getDefault().getLaunchManager().getDebugTargets()[0];
    }
    else {
      return DebuggerUtil.getDebugTarget();
    }
  }

  protected ILaunchConfiguration getDebugLaunchConfiguration() {
    // Used by both initializeFields and save, so reading and writing go to the same launch
    // configuration.
    return getDebugTarget().getLaunch().getLaunchConfiguration();
  }

  /**
   * Trims the URL and keeps only its first line
   * 
   * @param url
   *            Source URL
   * @return cleaned URL
   */
  protected String cleanUrl(final String url) {
    // Null and empty input are returned unchanged.
    String result = url;
    if (StringUtils.isNotEmpty(result)) {
      // Before splitting, clean the URL field
      result = result.trim();
      // Remove the 2nd+ lines (if any)
      result = result.split("[\\r|\\n]")[0]; //$NON-NLS-1$
    }
    return result;
  }

  /**
   * Validates an URL
   * 
   * @param urlString
   *            Source URL
   * @return true if valid, otherwise false
   */
  protected boolean isValidURL(String urlString) {
    URL url = null;
    try {
      url = new URL(urlString);
    } catch (MalformedURLException e) {
      return false;
    }
    try {
      url.toURI();
    } catch (URISyntaxException e) {
      return false;
    }
    return true;
  }
}
