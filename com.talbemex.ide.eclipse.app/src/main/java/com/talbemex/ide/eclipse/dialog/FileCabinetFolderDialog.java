/*
 * A modeless, resizable dialog shows the file cabinet folders configured for a project type as a
 * tree and returns the slash-joined path of the chosen folder. createDialogArea calls getFileList,
 * which checks the account password and lists every folder under a busy cursor while the web
 * service context is locked. It then posts the tree build to the UI thread. Each configured folder
 * is expanded into the paths of its descendants, and addFolderNode merges those paths into shared
 * nodes. On OK the selected node's path is stored for getFileCabinetFolder. setAccountDetails must
 * be called before the dialog opens.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.webservice.CommonFileWebService;
import com.talbemex.ide.core.webservice.FileCabinet;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.ide.eclipse.app.Images;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class FileCabinetFolderDialog extends Dialog
{
	private Tree root;
	private TreeItem parentNode;
	private Shell shell;

	/**
	 * This is a workbench shared image, so it is owned by the workbench and must not be disposed
	 * here.
	 */
	private final Image folderImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);

	private AccountDetails	account;
	/**
	 * This can be preset, but okPressed overwrites it with the selected node's path.
	 */
	private String			fileCabinetFolder;	
	private final ProjectType projectType;

    public FileCabinetFolderDialog(
    	Shell parentShell,
		ProjectType projectType
	) throws Exception {
        super(parentShell);
		this.projectType = projectType;
        setShellStyle(SWT.DIALOG_TRIM | SWT.MODELESS  | SWT.RESIZE);
    }

    /**
     * The tree is enabled only after the top node has been built, so this reports whether the
     * folder listing produced a tree.
     */
    public boolean isSuccessful() {
        if (root != null && root.isEnabled() && root.getItemCount() > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected Control createContents(Composite parent) {
        // The parent composite is returned in place of the control built by super.
        super.createContents(parent);
        return parent;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite composite = (Composite) super.createDialogArea(parent);
        composite.setLayout(new FormLayout());

        Label lblFiles = new Label(composite, SWT.NONE);
        lblFiles.setText(Messages.label(Messages.lbl_select_folder));
        FormData fd = new FormData();
        fd.top = new FormAttachment(0, 15);
        fd.left = new FormAttachment(0, 10);
        fd.right = new FormAttachment(100, -10);
        lblFiles.setLayoutData(fd);

        root = new Tree(composite,
        	SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.SINGLE);
        
        fd = new FormData();
        fd.top = new FormAttachment(lblFiles, 10);
        fd.left = new FormAttachment(0, 10);
        fd.right = new FormAttachment(100, -10);
        fd.bottom = new FormAttachment(100, -10);
        root.setLayoutData(fd);

		root.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Selecting an item copies its checked state to every descendant, recursing
				// through each child that has its own children, and then refreshes the buttons.
				TreeItem parent = (TreeItem)e.item;
				toggleChildNodes(parent);
			}

			private void toggleChildNodes(TreeItem parent) {
				if (parent.getItemCount() > 0) {
					for (TreeItem child : parent.getItems()) {
						child.setChecked(parent.getChecked());
						if (child.getItemCount() > 0) {
							toggleChildNodes(child);
						}
					}
				}
				updateDialogControls();
			}
        });

		// The tree stays disabled while parentNode is null, which is the case until the posted
		// tree build has run.
		getFileList();
		updateDialogControls();

        return composite;
    }

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setSize(500, 550);
		newShell.setText(Messages.lbl_dialog_file_cabinet_folder);
		// The shell is centred on its parent. For example, a 1000x800 parent at (100,50) and a
		// 500x550 shell give a location of (350,175).
		Rectangle ps = newShell.getParent().getBounds();
		Rectangle ns = newShell.getBounds();
		newShell.setLocation(
			ps.x + (ps.width  - ns.width)  / 2,
			ps.y + (ps.height - ns.height) / 2);

		shell = newShell;
		shell.setImage(Images.getInstance().load("app.gif"));
	}

	/**
	 * Walks dirs[index..max-1], reusing a child whose text matches or creating one. For example,
	 * dirs [A,B,C] with max 2 yields nodes A and A/B, but no C. When several children match, the
	 * last one found is used.
	 */
	private void addFolderNode(TreeItem start, String[] dirs, int index, int max)
	{
		TreeItem found = null;
		for (TreeItem t : start.getItems()) {
			if (t.getText().equals(dirs[index])) {
				found = t;
			}
		}

		if (found == null) {
			found = new TreeItem(start, SWT.NONE);
			found.setText(dirs[index]);
			found.setImage(folderImage);

			/*
			 * Build the path from the first directory down to this one,
			 * not only the directory name.
			 */
			StringBuilder sb = new StringBuilder(100);
			// For dirs [Templates, Proj] and index 1 this stores "Templates/Proj", and okPressed
			// later returns this path.
			for (int i = 0; i <= index; ++i) {
				if (i > 0)
					sb.append("/");
				sb.append(dirs[i]);
			}

			// to know the full path later
			found.setData(sb.toString());
		}

		// go deeper?
		if (++index < max) {
			// Recursion stops when index reaches max, so at most max levels are created below
			// start.
			addFolderNode(found, dirs, index, max);
		}
	}

	/**
	 * Keeps list order. parentId must not be null, because equals is called on it.
	 */
	private List<FolderEntry> getChildern(List<FolderEntry> list, Integer parentId) 
	{
		List<FolderEntry> data = new ArrayList<FolderEntry>();
		for (FolderEntry fd : list) {
			if (parentId.equals(fd.getParentInternalId())) {
				data.add(fd);
			}
		}
		return data;
	}

	/**
	 * Collects, depth first, the paths of every descendant of parentId, each child's subtree
	 * before the child itself. For example, "Templates" with child A, which has child B, adds
	 * "Templates/A/B" and then "Templates/A". The starting folder is not added, and a null path
	 * becomes "null" through String.valueOf.
	 */
	private void getFolderPath(List<String> selectedFolders, String path, List<FolderEntry> allFolders, Integer parentId) 
	{
		for (FolderEntry fd : getChildern(allFolders, parentId)) {
			String newPath = new StringBuilder(String.valueOf(path)).append("/").append(fd.getName()).toString();
			getFolderPath(selectedFolders, newPath, allFolders, fd.getInternalId());
			selectedFolders.add(newPath);
		}
	}
	
    public void getFileList() {
		root.removeAll();
		try {
			IWorkbench wb = PlatformUI.getWorkbench();
			IProgressService ps = wb.getProgressService();
			ps.busyCursorWhile(new IRunnableWithProgress() {
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						// The task is declared as six units and done ends the progress whatever
						// was reached.
						monitor.beginTask(Messages.lbl_progress_accessing_file_cabinet, 6);
						monitor.worked(1);
						try {
							/*
							 * Verify the account password and list the folders while the web service context is locked.
							 */
							final CommonFileWebService webService = new CommonFileWebService(new WebServiceContext(account));
							// The lock covers both the password check and the listing, and the
							// finally unlocks even if either throws.
							webService.getContext().lock();
							try {
								final PasswordVerifier verifier = new PasswordVerifier(shell, webService, true);
								verifier.verify(account);

								monitor.worked(1);
								final List<FolderEntry> allFolders = webService.listFolders();
								monitor.worked(1);

								// Tree widgets must be created on the UI thread, so the build is
								// posted there and the background job does not wait for it.
								Display.getDefault().asyncExec(new Runnable() {
									@Override
									public void run() {
			                    		try {
											// Calculate the tree
											parentNode = new TreeItem(root, SWT.NONE);
											parentNode.setText(Messages.lbl_file_cabinet);
											parentNode.setImage(folderImage);
											// Each folder configured on the project instance is
											// translated into an entry, then expanded into its
											// descendant paths from allFolders.
											List<FolderEntry> folders = webService.translateFileCabinetFolders(Arrays.asList(projectType.projectInstance.getFileCabinetFolders()));
											for (FolderEntry fe : folders) {
												final List<String> selectedFolders = new ArrayList<>();
												try {
													getFolderPath(selectedFolders, fe.getName(), allFolders, fe.getInternalId());
												} catch (Exception e) {
													Log.error(e);
												}
												for (String path : selectedFolders) {
													// Cancelling clears the tree and nulls parentNode,
													// which keeps the tree and the OK button disabled.
													if (monitor.isCanceled())
													{
														monitor.done();
														root.removeAll();
														parentNode = null;
														return;
													}
													String[] dirs = path.split("/");
													FileCabinet fc = FileCabinet.fromFolderEntry(fe);
													// Only paths accepted by isValidFolder are added. A
													// positive projectNameOffset cuts the path, so dirs
													// [a,b,c,d] with offset 2 adds only a and a/b.
													if (FileCabinet.isValidFolder(fc, dirs)) {
														int max = dirs.length;
														if (fc.projectNameOffset > 0) {
															max = fc.projectNameOffset;
														}
														addFolderNode(parentNode, dirs, 0, max);
													}
												}
											}
				                            parentNode.setExpanded(true);
			                    		} catch (Exception e) {
			    							Log.error(e);
			                    		}
									}
								});
								monitor.worked(1);
							} finally {
								webService.getContext().unlock();
							}
	                    } finally {
	                        monitor.done();
	                    }
					} catch (final Exception e) {
						// Any failure, including a wrong password, is reported and the dialog is
						// closed on the UI thread.
						ReportStatus.showError(Messages.lbl_dialog_netsuite, e);
						Display.getDefault().syncExec(
							new Runnable() {
								public void run() {
			                        close();
								}
							}
						);
					}
				}
			});
		} catch (Exception ex) {
			// This catches failures from starting the busy-cursor run itself.
			ReportStatus.showError(Messages.lbl_dialog_netsuite, ex);
		}
    }

    @Override
	public void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		Button btnOK = getButton(IDialogConstants.OK_ID);
		btnOK.setText(Messages.lbl_btn_select_and_close);
		GridData data = (GridData)btnOK.getLayoutData();
		// The wider hint fits the longer OK label, and Cancel gets fresh default layout data for
		// its new text.
		data.widthHint = 135;
		btnOK.setLayoutData(data);
		
		Button btnCancel = getButton(IDialogConstants.CANCEL_ID);
		btnCancel.setText(Messages.lbl_btn_close);
		setButtonLayoutData(btnCancel);
	}

    public void updateDialogControls() {
		// OK is enabled only when the tree has been built and the selected item is not the top
		// "file cabinet" node, which carries no path data.
		root.setEnabled((parentNode != null));
		if (getButton(IDialogConstants.OK_ID) != null) {
			getButton(IDialogConstants.OK_ID).setEnabled(root.isEnabled() && root.getSelection()[0] != parentNode);
		}
    }

	@Override
	protected void okPressed() {
		// The selected node's path is stored before super closes the dialog with the OK code.
		getSelected(parentNode);
		super.okPressed();
	}

	private void getSelected(TreeItem node) {
		for (TreeItem item : root.getSelection()) {
			// The tree allows a single selection, so at most one path is read here.
			fileCabinetFolder = (String)item.getData();
		}
	}

	public AccountDetails getAccountDetails() {
		return account;
	}

	/**
	 * getFileList reads this field while the dialog area is being created, so it must be set
	 * before open.
	 */
	public void setAccountDetails(AccountDetails account) {
		this.account = account;
	}

	public String getFileCabinetFolder() {
		return fileCabinetFolder;
	}

	public void setFileCabinetFolder(String fileCabinetFolder) {
		this.fileCabinetFolder = fileCabinetFolder;
	}

}
