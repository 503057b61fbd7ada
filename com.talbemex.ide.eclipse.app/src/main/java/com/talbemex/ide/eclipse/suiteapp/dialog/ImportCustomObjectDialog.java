/*
 * Lets the user choose which of a given list of custom objects to import, through a checkable
 * table with a blank check column, a script id column and a type column. Every row starts ticked,
 * and Select all / Deselect all buttons tick or clear every row. OK stays enabled only while at
 * least one row is ticked. When OK is pressed, perform maps the ticked rows back to their
 * CustomObjectInfo objects, which getSelectObjects returns; the result is null when nothing was
 * ticked or OK was never pressed.
 */
package com.talbemex.ide.eclipse.suiteapp.dialog;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.dialog.AbstractDialog;
import com.talbemex.ide.eclipse.util.SWTUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class ImportCustomObjectDialog extends AbstractDialog
{
  /**
   * Column 0 only carries the checkbox, so the script id used for lookup sits in column 1.
   */
  private static final int SCRIPT_INDEX = 1;
  private Table table;
  private List<CustomObjectInfo> selectedObjects;
  private List<CustomObjectInfo> allObjects;

  public ImportCustomObjectDialog(Shell parentShell, String title, List<CustomObjectInfo> allObjects)
  {
    // Fixed initial size of 600 by 400; allObjects is what populateList shows and getSelected
    // searches.
    super(parentShell, title, 600, 400);
    this.allObjects = allObjects;
  }

  @Override
  protected void setup(Composite composite) throws Exception
  {
    composite.setLayout(new GridLayout());
    GridData compositeData = new GridData(GridData.FILL_BOTH);
    compositeData.grabExcessVerticalSpace = true;
    composite.setLayoutData(compositeData);

    table = new Table(composite, SWT.CHECK | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);

    GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
    gridData.grabExcessVerticalSpace = true;
    gridData.grabExcessHorizontalSpace = true;
    table.setLayoutData(gridData);
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    table.addListener(SWT.Selection, this);
    // prepare for buttons which will be select all/deselect all
    Composite sub = new Composite(composite, SWT.NONE);
    sub.setLayout(new RowLayout());
    final Button btnSelectAll = new Button(sub, SWT.PUSH);
    SWTUtil.setRowLayoutButtonWidth(btnSelectAll, SWTUtil.BUTTON_WIDTH);
    btnSelectAll.setText(Messages.lbl_btn_select_all);
    final Button btnDeselectAll = new Button(sub, SWT.PUSH);
    SWTUtil.setRowLayoutButtonWidth(btnDeselectAll, SWTUtil.BUTTON_WIDTH);
    btnDeselectAll.setText(Messages.lbl_btn_deselect_all);
    // One listener serves both buttons: a click on btnSelectAll ticks every row, and any other
    // click clears them all. The OK state is then recomputed from the table.
    final Listener listener = new Listener()
    {
      public void handleEvent(Event event)
      {
        SWTUtil.setCheckBox(table, event.widget == btnSelectAll);
        toggleOkButton(SWTUtil.hasCheckBoxTicked(table));
      }
    };
    btnSelectAll.addListener(SWT.Selection, listener);
    btnDeselectAll.addListener(SWT.Selection, listener);
    SWTUtil.defineTableColumnWidth(table, "", 25); //$NON-NLS-1$
    SWTUtil.defineTableColumnWidth(table, Messages.lbl_script_id, 360);
    SWTUtil.defineTableColumnWidth(table, Messages.lbl_type, 180);
    // Columns can be sorted, so rows may move; getSelected therefore matches rows by script id
    // text, not by position.
    SWTUtil.maketTableColumnsSortable(table);
    populateList();
  }

  @Override
  protected Control createContents(Composite parent)
  {
    super.createContents(parent);
    // initial
    toggleOkButton(true);
    return parent;
  }

  private void populateList()
  {
    table.removeAll();
    for (CustomObjectInfo obj: this.allObjects)
    {
      String scriptId = obj.getScriptId();
      SWTUtil.addTableRow(table, new String[]
      {
          "", scriptId, obj.getType()
      });
    }
    // All rows start ticked, so by default the whole list is imported.
    SWTUtil.setCheckBox(table, true);
  }

  private List<CustomObjectInfo> getSelected()
  {
    List<CustomObjectInfo> list = new ArrayList<CustomObjectInfo>();
    for (TableItem tableItem: table.getItems())
    {
      if (tableItem.getChecked())
      {
        // If two objects share a script id, both ticked rows resolve to the first such object in
        // allObjects.
        list.add(getCustomObject(allObjects, tableItem.getText(ImportCustomObjectDialog.SCRIPT_INDEX)));
      }
    }
    // Returns null rather than an empty list when no row is ticked.
    return list.size() == 0 ? null : list;
  }

  /**
   * Linear search that returns the first object whose script id equals scriptId, or null when none
   * does.
   */
  public CustomObjectInfo getCustomObject(List<CustomObjectInfo> customObjects, String scriptId)
  {
    for (CustomObjectInfo obj: customObjects)
    {
      if (obj.getScriptId().equals(scriptId))
      {
        return obj;
      }
    }
    return null;
  }

  public List<CustomObjectInfo> getSelectObjects()
  {
    return selectedObjects;
  }

  @Override
  protected boolean update(Event event)
  {
    return SWTUtil.hasCheckBoxTicked(table);
  }

  @Override
  protected void validate() throws Exception
  {}

  @Override
  protected void perform() throws Exception
  {
    selectedObjects = getSelected();
  }
}
