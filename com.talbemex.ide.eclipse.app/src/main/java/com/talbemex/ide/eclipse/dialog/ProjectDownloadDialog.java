/*
 * Lets the user choose an account and role, fetch the file cabinet listing of four fixed folders,
 * tick files in a checkable tree, and pick a project name option. retrieve clears the tree,
 * creates the file cabinet root node and runs populateList under a busy cursor. populateList
 * fetches the entries, then on the display thread sorts them and builds folder nodes with getNode,
 * attaching a DownloadFileEntry to each file leaf and recording SSP application projects in
 * projectTypes. update enables the tree and radio buttons only after a retrieval and allows OK
 * only when a leaf is checked. perform collects the checked leaves into filesToDownload and checks
 * the project name option.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.webservice.FileCabinet;
import com.talbemex.ide.core.webservice.WebServiceHelper;
import com.talbemex.ide.core.webservice.data.DownloadFileEntry;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FileEntryComparator;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.status.ReportStatus;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * Dialog to select the SuiteScripts to download.
 */
public class ProjectDownloadDialog extends AbstractAccountDialog {

	/**
	 * Marks files hidden in bundles; it is created once, when the class loads, on the current
	 * display.
	 */
	public static final Color gray = new Color(Display.getCurrent(), 120, 120, 120);

	/**
	 * The order of this list sets the order in which folders are placed under the file cabinet
	 * node, because populateList walks the files once per folder in this order.
	 */
	public static List<FileCabinet> folders = new ArrayList<FileCabinet>();
	
	static {
		folders.add(FileCabinet.NSJSUNITTESTS);
		folders.add(FileCabinet.SUITE_BUNDLES);
		folders.add(FileCabinet.SUITE_SCRIPTS);
		folders.add(FileCabinet.WEB_SITE_HOSTING_FILES);
	}

	protected Button btnRetrieve;
	protected Tree root;
	protected TreeItem parentNode;
	protected Shell shell;

	/**
	 * jsFileImage and otherFileImage take the same shared file icon, so script and other files
	 * look alike in the tree.
	 */
	protected Image folderImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
	protected Image jsFileImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
	protected Image otherFileImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);

	protected AccountDetails account;
	protected List<DownloadFileEntry> filesToDownload = new ArrayList<DownloadFileEntry>();

	protected Button rdoUseSelectedFolder;
	protected Button rdoUseProjectName;
	protected Text txtProjectName;
	protected String projectName;

	/** Map of project names and their project type */
	protected Map<String, ProjectType> projectTypes = new HashMap<String, ProjectType>();

	/**
	 * Constructor
	 * @param parentShell
	 * @param title
	 * @throws Exception
	 */
	public ProjectDownloadDialog(Shell parentShell, String title) throws Exception{
		super(parentShell);
		setShellStyle(SWT.RESIZE | SWT.CLOSE | SWT.TITLE | SWT.BORDER);
		setTitle(title);
		setWidth(800);
		setHeight(580);
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.eclipse.dialog.AbstractAccountDialog#setup(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void setup(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 3;
		layout.marginHeight = 3;
		parent.setLayout(layout);

		Composite acctComposite = new Composite(parent, SWT.NONE);
		// The casts below require super.setup to have given acctComposite a GridLayout.
		super.setup(acctComposite);
		((GridLayout) acctComposite.getLayout()).marginWidth = 0;
		((GridLayout) acctComposite.getLayout()).marginHeight = 5;

		btnRetrieve = new Button(acctComposite, SWT.PUSH);
		btnRetrieve.setText(Messages.lbl_btn_get_file_list);
		GridData buttonGridData = new GridData();
		buttonGridData.grabExcessHorizontalSpace = true;
		// END alignment with a span of two columns puts the button at the right edge of the
		// account area.
		buttonGridData.horizontalAlignment = GridData.END;
		buttonGridData.horizontalSpan = 2;
		buttonGridData.minimumWidth = 100;
		btnRetrieve.setLayoutData(buttonGridData);

		btnRetrieve.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}

			public void widgetSelected(SelectionEvent e) {
				// After retrieval, update recalculates which controls and the OK button are
				// enabled.
				retrieve();
				toggleOkButton(update(null));
				root.setFocus();
			}
		});

		createTree(parent);
		createRadioButtons(parent);
		// Before any retrieval parentNode is null, so the tree and radio buttons start disabled.
		toggleOkButton(update(null));
	}

	/**
	 * Creates the tree that displays the list of files to download.
	 * @param parent the parent composite
	 */
	protected void createTree(Composite parent) {
		Composite treeComposite = new Composite(parent, SWT.NONE);
		treeComposite.setLayout(new GridLayout());
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		treeComposite.setLayoutData(gridData);
		
		Label lblFiles = new Label(treeComposite, SWT.NONE);
		lblFiles.setText(Messages.lbl_files_to_download);
		
		root = new Tree(treeComposite, SWT.BORDER | SWT.CHECK | SWT.V_SCROLL | SWT.H_SCROLL);
		root.setLayoutData(gridData);
		
		root.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// This runs on every selection event, check-box clicks included; it copies the
				// item's current checked state down to its whole subtree, so checking a folder
				// checks all its files.
				TreeItem parent = (TreeItem) e.item;
				toggleChildNodes(parent);
				toggleOkButton(update(null));
			}

			/**
			 * Applies the checked state of the node to all its descendants.
			 * @param parent the node whose children are toggled
			 */
			protected void toggleChildNodes(TreeItem parent) {
				if (parent.getItemCount() > 0) {
					for (TreeItem child : parent.getItems()) {
						child.setChecked(parent.getChecked());
						if (child.getItemCount() > 0)
							toggleChildNodes(child);
					}
				}
			}
		});
	}
	
	/**
	 * Creates the "Use Project" radio buttons.
	 * @param parent the parent composite
	 */
	protected void createRadioButtons(Composite parent) {
		//radio buttons
		Composite radioComposite = new Composite(parent, SWT.NONE);
		GridLayout radioGridLayout = new GridLayout();
		radioGridLayout.numColumns = 2;
		radioComposite.setLayout(radioGridLayout);

		rdoUseSelectedFolder = new Button(radioComposite, SWT.RADIO);
		rdoUseSelectedFolder.setText(Messages.lbl_use_existing_project_name);
		rdoUseSelectedFolder.addListener(SWT.Selection, this);
		// The existing-folder option is preselected unless a project name was set before the
		// dialog was built.
		rdoUseSelectedFolder.setSelection(projectName == null);
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		rdoUseSelectedFolder.setLayoutData(gd);

		rdoUseProjectName = new Button(radioComposite, SWT.RADIO);
		rdoUseProjectName.setText(BaseResourceBundle.label(Messages.lbl_use_project));
		rdoUseProjectName.setSelection(projectName != null);
		txtProjectName = new Text(radioComposite, SWT.SINGLE | SWT.BORDER);
		if (projectName != null) {
			txtProjectName.setText(projectName);
		}
		txtProjectName.setLayoutData(getFullWidthGridData());
		rdoUseProjectName.addListener(SWT.Selection, this);
	}

	/**
	 * Gets the tree node at the given path elements if found.
	 * Otherwise creates the node.
	 * @param start the TreeItem to start with
	 * @param dirs the path elements
	 * @param index the current index in the path elements. Used to iterate recursively over the path elements.
	 * @param max the max index in the path elements.
	 * @return the found or created node.
	 */
	protected TreeItem getNode(TreeItem start, final String[] dirs, int index, final int max) {
		// Siblings are scanned linearly; if several share the text, the last match is used.
		TreeItem found = null;
		for (TreeItem t : start.getItems()) {
			if (t.getText().equals(dirs[index])) {
				found = t;
			}
		}
		// A missing path segment becomes a new folder node, so repeated calls for the same path
		// reuse the nodes.
		if (found == null) {
			found = new TreeItem(start, SWT.NONE);
			found.setText(dirs[index]);
			found.setImage(folderImage);
		}

		// The pre-increment moves on to the next segment: for dirs {"A","B"} and max 2, index 0
		// finds or creates "A", index 1 finds or creates "B" under it, and "B" is returned; dirs
		// must hold at least one element.
		if (++index < max) {
			found = getNode(found, dirs, index, max);
		}
		return found;
	}

	/**
	 * Retrieve the list of files from NetSuite and inserts them in the tree.
	 */
	@SuppressWarnings("deprecation")
	public void retrieve() {		
		// Clearing first means a failed retrieval, or one with no account selected, leaves an
		// empty tree.
		root.removeAll();
		try {
			if (cmbAccounts.getSelectionIndex() >= 0) {
				// Account details are stored on the combo under the string form of their index.
				account = (AccountDetails) cmbAccounts.getData( String.valueOf(cmbAccounts.getSelectionIndex()));
				account.setPrimaryRole(cmbRoles.getText());				
				
				parentNode = new TreeItem(root, SWT.NONE);
				parentNode.setText(Messages.lbl_file_cabinet);
				parentNode.setImage(folderImage);

				IWorkbench wb = PlatformUI.getWorkbench();
				// Run the retrieve in a busy cursor
				IProgressService ps = wb.getProgressService();
				// busyCursorWhile runs the runnable off the UI thread, which is why populateList
				// builds the tree inside syncExec.
				ps.busyCursorWhile(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						populateList(monitor);
					}
				});
			}

		} catch (Exception ex) {
			// Dropping parentNode makes update disable the tree and the radio buttons after an
			// error.
			root.removeAll();
			parentNode = null;
			ReportStatus.showError(title, ex);
		}
	}

	/**
	 * Runs the file retrieval in a monitor.
	 * @param monitor the progress monitor
	 */
	protected void populateList(final IProgressMonitor monitor) {
		try {
			monitor.beginTask(Messages.lbl_progress_accessing_file_cabinet, folders.size());
			try {
				// One call fetches the entries of all four folders at once.
				final List<FileEntry> files = DialogHelper.getFilesInFolder(shell, account, WebServiceHelper.toFolderEntry(folders.toArray(new FileCabinet[0])));
				// Tree widgets may only be touched on the display thread.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						projectTypes.clear();
						// Sorting first decides the order in which file nodes, and the folder
						// nodes getNode creates, appear in the tree.
						Collections.sort(files, new FileEntryComparator());
						for (FileCabinet fc : folders) {
							for (FileEntry f : files) {
								// Cancellation is checked before each file; the tree is then
								// cleared and parentNode set to null, so nothing partial is left
								// and update disables the tree.
								if (monitor.isCanceled()) {
									monitor.done();
									root.removeAll();
									parentNode = null;
									return;
								}

								// A file belongs to the current folder when its parent path starts
								// with the folder's name.
								if (f.getParentFolder().startsWith(fc.name)) {
									// Each path segment becomes one folder level under the file
									// cabinet node, and the file goes under the deepest one.
									String[] dirs = f.getParentFolder().split("/"); //$NON-NLS-1$
									if (FileCabinet.isValidFolder(fc, dirs)) {
										TreeItem node = new TreeItem(getNode(parentNode, dirs, 0, dirs.length), SWT.NONE);
										node.setText(f.getName());
										DownloadFileEntry dfe = new DownloadFileEntry(f);
										node.setData(dfe);

										if (BooleanUtils.isTrue(dfe.getHideInBundle())) {
											node.setForeground(gray);
										}

										// A project is flagged as an SSP application if any of its
										// files is in the web hosting folder or ends in .ss or
										// .ssp; projects without such files get no entry.
										if (fc == FileCabinet.WEB_SITE_HOSTING_FILES ||
												f.getName().endsWith(".ss") || //$NON-NLS-1$
												f.getName().endsWith(".ssp")) { //$NON-NLS-1$
											projectTypes.put(dfe.getOriginalProjectName(), ProjectType.SSP_APPLICATION);
										}
										// .ss, .ssp and .js files all get the script icon; every
										// other file gets the plain file icon.
										if (f.getName().endsWith(".ss") || f.getName().endsWith(".ssp")) { //$NON-NLS-1$ //$NON-NLS-2$
											node.setImage(jsFileImage );
										} else if (f.getName().endsWith(".js")) { //$NON-NLS-1$
											node.setImage(jsFileImage );
										} else {
											node.setImage(otherFileImage );
										}
									}
								}

							}
						}
						parentNode.setExpanded(true);
						monitor.worked(1);
					}
				});
			} finally {
				// done is called even when fetching fails, before the error is reported below.
				monitor.done();
			}
		} catch (Exception e) {
			ReportStatus.showError(title, e);
		}
	}

	/**
	 * Retrieves the selected files.
	 * @param node
	 */
	protected void getSelected(TreeItem node) {
		// Only leaves are collected; a folder node is always created together with a file under
		// it, so each leaf carries a DownloadFileEntry.
		if (node != null) {
			for (TreeItem itm : node.getItems()) {
				if (itm.getItemCount() == 0) {
					if (itm.getChecked()) {
						filesToDownload.add((DownloadFileEntry) itm.getData());
					}
				} else {
					getSelected(itm);
				}
			}
		}
	}

	public AccountDetails getAccountDetails() { return account; }
	public void setAccountDetails(AccountDetails account) { this.account = account; }
	public List<DownloadFileEntry> getFilesToDownload() { return filesToDownload; }
	public void setFilesToDownload(List<DownloadFileEntry> filesToDownload) { this.filesToDownload = filesToDownload; }
	public String getProjectName() { return projectName; }
	public void setProjectName(String projectName) { this.projectName = projectName; }

	@Override
	protected void perform() throws Exception {
		//get the files to download and make sure the user enters a project option
		filesToDownload.clear();
		// Without a successful retrieval parentNode is null, so no files are found and the
		// mandatory-field error is raised.
		getSelected(parentNode);
		if (filesToDownload.size() == 0) {
			throw new Exception(BaseResourceBundle.mandatory(Messages.lbl_files_to_download));
		}
		// projectName is reset on each submit and stays null when the existing-folder option is
		// chosen.
		projectName = null;
		if (rdoUseProjectName.getSelection()) {
			// Only an empty name is rejected; focus moves to the field so the user can type one.
			if (txtProjectName.getText() == null || txtProjectName.getText().length() == 0) {
				txtProjectName.setFocus();
				throw new Exception(BaseResourceBundle.mandatory(Messages.lbl_project_name));
			} else {
				projectName = txtProjectName.getText();
			}
		}
	}

	/**
	 * Checks if the tree has one selection or more.
	 * @param node the base node, usually root. 
	 * @return true if there is at least one element selected.
	 */
	protected boolean hasSelection(TreeItem node) {
		// The search stops at the first checked leaf found anywhere in the subtree.
		if (node != null) {
			for (TreeItem itm : node.getItems()) {
				if (itm.getItemCount() == 0) {
					if (itm.getChecked()) {
						return true;
					}
				} else if(hasSelection(itm)){
					return true;
				}
			}
			return false;
		}
		return false;
	}

	@Override
	protected boolean update(Event event) {
		boolean enabled = super.update(event);
		// btnRetrieve is null until setup has built the controls; until then the base result is
		// returned unchanged.
		if (btnRetrieve != null) {
			btnRetrieve.setEnabled(enabled);
			// The tree is usable only once a retrieval has built the file cabinet node.
			root.setEnabled(parentNode != null);
			rdoUseSelectedFolder.setEnabled(root.isEnabled());
			rdoUseProjectName.setEnabled(root.isEnabled());
			txtProjectName.setEnabled(rdoUseProjectName.getSelection() && root.isEnabled());
			// OK is enabled only when the tree is usable and at least one file is checked; setup
			// and the listeners pass this result to toggleOkButton.
			if (root.isEnabled() && hasSelection(parentNode)) {
				return true;
			}
			return false;
		}
		return enabled;
	}

	/**
	 * The map is cleared and filled again by each retrieval.
	 */
	public Map<String, ProjectType> getProjectTypes() { return projectTypes; }
}
