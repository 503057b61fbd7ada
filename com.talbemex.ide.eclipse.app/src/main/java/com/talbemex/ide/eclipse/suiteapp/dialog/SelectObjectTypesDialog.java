/*
 * Edits a comma-separated list of object types with two lists: on the left, the record types not
 * yet chosen, and on the right, the chosen ones. The record types come from the SDF metadata file
 * for the project's engine version. The string passed in is split into the two lists at start. The
 * >>, >, < and << buttons move items between the lists, and OK is enabled only when the chosen set
 * differs from the initial string. perform writes the right-hand list back as a string joined with
 * ", ", which getSelectedObjectTypes returns.
 */
package com.talbemex.ide.eclipse.suiteapp.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.metadata.RecordType;
import com.talbemex.ide.core.sdf.metadata.SdfMetadata;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.dialog.AbstractDialog;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.util.Log;

import java.io.File;

import org.apache.axis.utils.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class SelectObjectTypesDialog extends AbstractDialog
{
  private IProject project;

  private List lstAvailableObjectTypes;
  private List lstSelectedObjectTypes;

  /**
   * Holds the initial selection until perform replaces it with the edited one. The membership
   * checks expect items to be separated by ", ", the same format perform writes.
   */
  private String selectedObjectTypes;

  public SelectObjectTypesDialog(Shell parentShell, String title, IProject project, String selectedObjectTypes)
  {
    super(parentShell, title);
    this.project = project;
    this.selectedObjectTypes = selectedObjectTypes;
  }

  @Override
  protected void setup(Composite composite) throws Exception
  {
    // Three columns place the available list, the buttons and the selected list side by side.
    SWTUtil.setGridLayoutColumns(composite, 3);

    // Create the available object types composite
    createAvailableObjectTypes(composite);
    // Create the control buttons composite
    createButtons(composite);
    // Create the selected object types composite
    createSelectedObjectTypes(composite);

    // Initialize the state of the lists
    initializeState();
  }

  @Override
  protected boolean update(Event event)
  {
    // Returns true when the selection changed. Example: with initial "A, B", the list [A, B]
    // passes both checks and returns false. Adding C fails the search for ", C," and returns true.
    // Removing B leaves one item against two, which also returns true. A different order alone is
    // not a change.
    boolean noChange = true;
    // check whether the selected object types differ from the initial ones
    String[] selectedItems = this.lstSelectedObjectTypes.getItems();
    for (String selectedItem: selectedItems)
    {
      // Wrapping both sides as ", X," makes the search match whole items only. Example: searching
      // ", Cust," in ", CustomRecord, Form," finds nothing, though "Cust" is a prefix of
      // "CustomRecord".
      if ((new StringBuilder(", ").append(this.selectedObjectTypes).append(",").toString()).indexOf(new StringBuilder(", ").append(selectedItem).append(",").toString()) < 0)
      {
        noChange = false;
        break;
      }
    }
    if (noChange)
    {
      int selectedItemsCnt = this.lstSelectedObjectTypes.getItemCount();
      selectedItemsCnt = 0;
      // Splitting on "," counts the items of the initial string. For example, "A, B" counts as 2,
      // and an empty or null string counts as 0.
      if (!StringUtils.isEmpty(this.selectedObjectTypes))
      {
        selectedItemsCnt = this.selectedObjectTypes.split(",").length;
      }
      if (this.lstSelectedObjectTypes.getItemCount() != selectedItemsCnt)
      {
        noChange = false;
      }
    }
    return !noChange;
  }

  @Override
  protected void validate() throws Exception
  {}

  @Override
  protected void perform() throws Exception
  {
    if (this.lstSelectedObjectTypes.getItemCount() == 0)
    {
      this.selectedObjectTypes = "";
    }
    else
    {
      // Example: [A, B] builds "A, B, " and dropping the last two characters gives "A, B".
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < this.lstSelectedObjectTypes.getItemCount(); i++)
      {
        sb.append(this.lstSelectedObjectTypes.getItem(i)).append(", ");
      }
      this.selectedObjectTypes = sb.substring(0, sb.length() - 2);
    }
  }

  private void initializeState()
  {
    // objTypes is a snapshot, so removing by value inside the loop does not disturb the loop. The
    // second pass adds the matches to the selected list in the available list's sorted order.
    // Initial types absent from the metadata are dropped.
    String[] objTypes = this.lstAvailableObjectTypes.getItems();
    for (String objType: objTypes)
    {
      if ((new StringBuilder(", ").append(this.selectedObjectTypes).append(",").toString()).indexOf(new StringBuilder(", ").append(objType).append(",").toString()) >= 0)
      {
        this.lstAvailableObjectTypes.remove(objType);
      }
    }
    for (String objType: objTypes)
    {
      if ((new StringBuilder(", ").append(this.selectedObjectTypes).append(",").toString()).indexOf(new StringBuilder(", ").append(objType).append(",").toString()) >= 0)
      {
        this.lstSelectedObjectTypes.add(objType);
      }
    }
  }

  private void createSelectedObjectTypes(Composite parentComposite) throws Exception
  {
    Composite compositeSelectedObjTypes = new Composite(parentComposite, SWT.NONE);

    SWTUtil.setGridLayoutColumns(compositeSelectedObjTypes, 1);

    Label lbl = SWTUtil.addLabel(compositeSelectedObjTypes, Messages.lbl_selected_object_types + ":");
    lbl.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, true));
    // The selected list gets the same size and listener arguments as the available list.
    this.lstSelectedObjectTypes = SWTUtil.addGridLayoutList(compositeSelectedObjTypes, 25, 30, true, true, this);
  }

  private void createButtons(Composite parentComposite)
  {
    Composite compositeBtns = new Composite(parentComposite, SWT.NONE);

    SWTUtil.setGridLayoutColumns(compositeBtns, 1);

    Button btnSelAllObjTypes = SWTUtil.addButton(compositeBtns, ">>", null);
    btnSelAllObjTypes.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
    btnSelAllObjTypes.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent selectionEvent)
      {
        try
        {
          // Clears the available list and refills the selected one with every record type. The
          // Selection event makes the list's listeners react as they would to a user click.
          SelectObjectTypesDialog.this.lstAvailableObjectTypes.removeAll();
          SelectObjectTypesDialog.this.populateListWithAllRecordTypes(SelectObjectTypesDialog.this.lstSelectedObjectTypes);
          SelectObjectTypesDialog.this.lstSelectedObjectTypes.notifyListeners(SWT.Selection, null);
        }
        catch (Exception e)
        {
          Log.debug(e);
        }
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e)
      {}
    });
    Button btnSelectObjTypes = SWTUtil.addButton(compositeBtns, ">", null);
    btnSelectObjTypes.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
    btnSelectObjTypes.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        // With nothing selected in the available list, the button does nothing.
        if (SelectObjectTypesDialog.this.lstAvailableObjectTypes.getSelectionIndices().length <= 0)
        {
          return;
        }
        for (Integer selectionIdx: SelectObjectTypesDialog.this.lstAvailableObjectTypes.getSelectionIndices())
        {
          // Each item goes into the selected list at its alphabetical place, so that list stays
          // sorted.
          SWTUtil.insertItemToListAlphabetically(SelectObjectTypesDialog.this.lstSelectedObjectTypes, SelectObjectTypesDialog.this.lstAvailableObjectTypes.getItem(selectionIdx));
        }
        // Items are copied before they are removed, because the selection indices refer to
        // positions in the list before the removal.
        SelectObjectTypesDialog.this.lstAvailableObjectTypes.remove(SelectObjectTypesDialog.this.lstAvailableObjectTypes.getSelectionIndices());
        SelectObjectTypesDialog.this.lstAvailableObjectTypes.notifyListeners(SWT.Selection, null);
      }

      public void widgetDefaultSelected(SelectionEvent e)
      {}
    });
    Button btnRemoveObjTypes = SWTUtil.addButton(compositeBtns, "<", null);
    btnRemoveObjTypes.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
    btnRemoveObjTypes.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent e)
      {
        if (SelectObjectTypesDialog.this.lstSelectedObjectTypes.getSelectionIndices().length <= 0)
        {
          return;
        }
        // Mirror of the > button: copies each selected item back into the available list in
        // alphabetical order, then removes it from the selected list.
        for (Integer selectionIdx: SelectObjectTypesDialog.this.lstSelectedObjectTypes.getSelectionIndices())
        {
          SWTUtil.insertItemToListAlphabetically(SelectObjectTypesDialog.this.lstAvailableObjectTypes, SelectObjectTypesDialog.this.lstSelectedObjectTypes.getItem(selectionIdx));
        }
        SelectObjectTypesDialog.this.lstSelectedObjectTypes.remove(SelectObjectTypesDialog.this.lstSelectedObjectTypes.getSelectionIndices());
        SelectObjectTypesDialog.this.lstAvailableObjectTypes.notifyListeners(SWT.Selection, null);
      }

      public void widgetDefaultSelected(SelectionEvent e)
      {}
    });
    Button btnRemoveAllObjTypes = SWTUtil.addButton(compositeBtns, "<<", null);
    btnRemoveAllObjTypes.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
    btnRemoveAllObjTypes.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent selectionEvent)
      {
        try
        {
          // Mirror of >>: clears the selected list and refills the available one with every record
          // type. Errors while loading the metadata are only logged at debug level here.
          SelectObjectTypesDialog.this.lstSelectedObjectTypes.removeAll();
          SelectObjectTypesDialog.this.populateListWithAllRecordTypes(SelectObjectTypesDialog.this.lstAvailableObjectTypes);
          SelectObjectTypesDialog.this.lstAvailableObjectTypes.notifyListeners(SWT.Selection, null);
        }
        catch (Exception e)
        {
          Log.debug(e);
        }
      }

      public void widgetDefaultSelected(SelectionEvent e)
      {}
    });
  }

  private void createAvailableObjectTypes(Composite parentComposite) throws Exception
  {
    Composite compositeAvailableObjTypes = new Composite(parentComposite, SWT.NONE);

    SWTUtil.setGridLayoutColumns(compositeAvailableObjTypes, 1);

    Label lbl = SWTUtil.addLabel(compositeAvailableObjTypes, Messages.lbl_available_object_types);
    lbl.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, true));
    this.lstAvailableObjectTypes = SWTUtil.addGridLayoutList(compositeAvailableObjTypes, 25, 30, true, true, this);
    populateListWithAllRecordTypes(this.lstAvailableObjectTypes);
  }

  private void populateListWithAllRecordTypes(List lstField) throws Exception
  {
    // A null list is ignored; otherwise any existing items are cleared before the refill.
    if (lstField == null)
    {
      return;
    }
    lstField.removeAll();
    ManifestModel manifestModel = SuiteAppUtil.getManifestModel(this.project.getLocation().toFile());
    // Without a manifest or an engine version, version 1.0 metadata is used. Example: an engine
    // version of "2.0" selects the metadata folder for 2.0. A version that cannot be parsed throws
    // NumberFormatException to the caller.
    Float metadataVersion = 1.0F;
    if ((manifestModel != null) && (!StringUtils.isEmpty(manifestModel.getEngineVersion())))
    {
      metadataVersion = Float.valueOf(Float.parseFloat(manifestModel.getEngineVersion()));
    }
    SdfMetadata sdfMetadata = SdfMetadataUtils.getSdfMetadata(new File(SdfMetadataUtils.getMetadataFileParentFolderPath(Activator.getDefault().getDirectory(), metadataVersion.floatValue())));

    java.util.List<RecordType> recTypes = sdfMetadata.getRecordTypes();
    if (recTypes != null)
    {
      for (RecordType recType: recTypes)
      {
        lstField.add(recType.getName());
      }
    }
    // Sorting keeps the list in the order the alphabetical inserts of the move buttons rely on.
    SWTUtil.sortList(lstField);
  }

  public String getSelectedObjectTypes()
  {
    return this.selectedObjectTypes;
  }
}
