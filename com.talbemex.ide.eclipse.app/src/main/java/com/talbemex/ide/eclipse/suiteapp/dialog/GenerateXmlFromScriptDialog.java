/*
 * Shows a dialog that picks a script template, an XML file name and a script name for a given
 * script file, then hands them back to the caller. setup builds the fields, loads the templates
 * from the template config file, and fills the read-only combo with only those whose label starts
 * with "Script -". It preselects the template matching the script type passed in. The OK button is
 * enabled only while the combo has a selection. perform copies the field values and resolves the
 * chosen template, which the getters then return. The dialog also serves as the tooltip handler
 * for the combo.
 */
package com.talbemex.ide.eclipse.suiteapp.dialog;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.template.CodeTemplateFactory;
import com.talbemex.ide.core.template.data.CodeTemplate;
import com.talbemex.ide.eclipse.dialog.AbstractDialog;
import com.talbemex.ide.eclipse.dialog.ToolTipListener;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.eclipse.wizards.CodeTemplateAdapter;
import com.talbemex.ide.util.Log;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GenerateXmlFromScriptDialog extends AbstractDialog implements ToolTipListener.IToolTipHandler<String>
{
  /**
   * scriptType is a type key used to preselect a template; empty means no preselection. fileName
   * starts as "customscript_.xml" and scriptName as "", so the getters never return null before
   * perform runs.
   */
  public GenerateXmlFromScriptDialog(Shell parentShell, String title, String scriptFile, String nScriptType)
  {
    super(parentShell, title);
    this.scriptFile = scriptFile;
    this.nScriptType = nScriptType;
    this.fileName = "customscript_.xml";
    this.scriptName = "";

  }

  @Override
  protected void setup(Composite composite) throws Exception
  {
    // Two grid columns let createFields lay out each label and field as one row.
    SWTUtil.setGridLayoutColumns(composite, 2);
    createFields(composite);
    String suiteScriptConfigFile = "suiteapp_templates.xml"; //$NON-NLS-1$
    try
    {
      // If loading fails, the exception is only logged at debug level.
      factory = new CodeTemplateFactory(new CodeTemplateAdapter(), suiteScriptConfigFile);
    }
    catch (Exception e)
    {
      Log.debug(e);
    }
    // Each kept template is stored on the combo under its own label, so getMessage can look it up
    // by the item text shown.
    for (CodeTemplate t: factory.getCodeTemplates().getTemplates())
    {
      if (t.getLabel().startsWith("Script -"))
      {
        cmbFileTypes.add(t.getLabel());
        cmbFileTypes.setData(t.getLabel(), t);
      }
    }

    // setSelection needs an exact label match; if nothing matches, the combo stays unselected and
    // OK stays disabled.
    if (!nScriptType.equals(""))
    {
      setSelection(factory.getCodeTemplates().getTemplateByNScriptType(nScriptType).getLabel());
    }

    txtScriptFile.setText(scriptFile);
    txtFileName.setText(fileName);


    // initial
    toggleOkButton(update(null));
  }

  @Override
  protected Control createContents(Composite parent)
  {
    super.createContents(parent);

    // initial
    toggleOkButton(update(null));

    return parent;
  }

  /**
   * update may run before the button bar exists, which is why it checks for a null OK button.
   * createContents runs the same check again once super.createContents has built the whole dialog.
   */
  @Override
  protected boolean update(Event event)
  {
    // check for valid selection
    boolean enabled = cmbFileTypes.getSelectionIndex() != -1;
    if (getButton(IDialogConstants.OK_ID) != null)
    {
      getButton(IDialogConstants.OK_ID).setEnabled(enabled);
    }
    return enabled;
  }

  @Override
  protected void validate() throws Exception
  {}

  @Override
  protected void perform() throws Exception
  {
    // From here on the field holds the selected combo label, not the type key it had on entry.
    nScriptType = cmbFileTypes.getText();
    scriptFile = txtScriptFile.getText();
    fileName = txtFileName.getText();
    scriptName = txtScriptName.getText();
    for (CodeTemplate t: factory.getCodeTemplates().getTemplates())
    {
      // If several templates share the label, the last one wins. Because the combo only lists
      // "Script -" labels, a selected item always finds a match.
      if (t.getLabel().equals(nScriptType) && t.getLabel().startsWith("Script -"))
      {
        template = t;
      }
    }
  }

  @Override
  public void setSelection(String item)
  {
    // Stops at the first exact match; an unknown item leaves the current selection as it was.
    for (int i = 0; i < cmbFileTypes.getItemCount(); i++)
    {
      if (item.equals(cmbFileTypes.getItem(i)))
      {
        cmbFileTypes.select(i);
        break;
      }
    }
  }

  @Override
  public void notifyListeners(Event event)
  {
    // Re-fires the event as a Selection on the combo, so its listeners, including this dialog, run
    // as if the user picked an item.
    cmbFileTypes.notifyListeners(SWT.Selection, event);
  }

  @Override
  public void setFocus()
  {
    cmbFileTypes.setFocus();
  }

  /**
   * Created with the field declarations, before the constructor body runs, so createFields can
   * attach it to the combo and composite.
   */
  private ToolTipListener<String> toolTipListener = new ToolTipListener<String>(this);
  private String nScriptType;
  private String scriptFile;
  private String fileName;
  private String scriptName;

  private Combo cmbFileTypes;
  private Text txtScriptFile;
  private Text txtFileName;
  private Text txtScriptName;

  private CodeTemplateFactory factory;
  private CodeTemplate template;

  @Override
  public String getItem(Point coords)
  {
    // The mouse position is ignored; the tooltip always refers to the selected item, or there is
    // none when nothing is selected.
    int index = cmbFileTypes.getSelectionIndex();
    return index == -1 ? null : cmbFileTypes.getItem(index);
  }

  @Override
  public Display getDisplay()
  {
    return cmbFileTypes.getDisplay();
  }

  @Override
  public String getMessage(String item)
  {
    // setup stores each template under its label, the item shown.
    return ((CodeTemplate) cmbFileTypes.getData(item)).getLabel();
  }

  @Override
  public Rectangle getToolTipRectangle(String item, Point size)
  {
    // The combo bounds are relative to its parent, so the origin is converted to display
    // coordinates and shifted 20 pixels right and down. The tooltip is then sized as requested.
    Rectangle rect = cmbFileTypes.getBounds();
    Point pt = cmbFileTypes.getShell().toDisplay(rect.x, rect.y);
    return new Rectangle(pt.x + 20, pt.y + 20, size.x, size.y);
  }

  private void createFields(Composite composite)
  {
    Label lblFileTypes = new Label(composite, SWT.NONE);
    lblFileTypes.setText(Messages.label(Messages.lbl_suiteapp_file_type));

    // combo box
    cmbFileTypes = new Combo(composite, SWT.READ_ONLY);
    cmbFileTypes.setLayoutData(getFullWidthGridData());
    cmbFileTypes.addListener(SWT.Dispose, this.toolTipListener);
    cmbFileTypes.addListener(SWT.KeyDown, this.toolTipListener);
    cmbFileTypes.addListener(SWT.MouseMove, this.toolTipListener);
    // Mouse moves over the surrounding composite are also routed to the tooltip listener,
    // presumably so it can react when the pointer leaves the combo.
    composite.addListener(SWT.MouseMove, this.toolTipListener);
    cmbFileTypes.addListener(SWT.MouseHover, this.toolTipListener);
    cmbFileTypes.addListener(SWT.Selection, this);

    // Each call adds a label and a text in the two-column grid, so the order here fixes the row
    // order.
    txtFileName = SWTUtil.addColumnLayoutLabelText(composite, BaseResourceBundle.label(Messages.lbl_filename), this);
    txtFileName.setLayoutData(getFullWidthGridData());

    txtScriptFile = SWTUtil.addColumnLayoutLabelText(composite, BaseResourceBundle.label(Messages.lbl_script_file), this);
    txtScriptFile.setLayoutData(getFullWidthGridData());
    // The script file is shown for reference only; perform still reads it back.
    txtScriptFile.setEditable(false);

    txtScriptName = SWTUtil.addColumnLayoutLabelText(composite, BaseResourceBundle.label(Messages.lbl_script_name), this);
    txtScriptName.setLayoutData(getFullWidthGridData());
  }

  public CodeTemplate getTemplate()
  {
    return template;
  }

  public String getFileName()
  {
    return fileName;
  }

  public String getScriptName()
  {
    return scriptName;
  }
}
