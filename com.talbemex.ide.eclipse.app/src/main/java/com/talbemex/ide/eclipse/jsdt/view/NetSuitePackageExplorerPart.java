/*
 * A JavaScript package explorer view that shows hover tooltips for tree items, built from chains
 * of resource decorators. createPartControl registers one ToolTipListener on the tree for dispose,
 * key, mouse-move and hover events. The listener calls back through the handler methods here to
 * find the item under the cursor, place the tooltip and get its text. getMessage chooses one of
 * two chains for each resource: the project, folder and file chain for valid files, or the
 * system-file chain otherwise. The static helpers find or show this view by its view id in the
 * active workbench page.
 */
package com.talbemex.ide.eclipse.jsdt.view;

import com.talbemex.ide.eclipse.dialog.ToolTipListener;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.project.ProjectListener;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.EclipseUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DragDetectListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.wst.jsdt.internal.ui.JavaScriptPlugin;
import org.eclipse.wst.jsdt.internal.ui.packageview.PackageExplorerPart;

public class NetSuitePackageExplorerPart extends PackageExplorerPart implements
        ToolTipListener.IToolTipHandler<TreeItem> {

    /**
     * The same listener instance is registered for all four tree events in createPartControl.
     */
    protected final Listener treeListener = new ToolTipListener<TreeItem>(this);
    protected DragDetectListener dragDetectListener = ProjectListener.getInstance();
    /**
     * The chain runs project, folder, then file, and each decorator appends its section before
     * delegating. A project can therefore get both a project and a folder section, while a file
     * gets only the file section.
     */
    protected IResourceTooltipDecorator tooltipDecorators = new ProjectResourceTooltipDecorator(
        new FolderResourceTooltipDecorator(new FileResourceTooltipDecorator()));
    protected IResourceTooltipDecorator systemFilesTooltipDecorators = new SystemFilesTooltipDecorator();


    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.wst.jsdt.internal.ui.packageview.PackageExplorerPart#createPartControl(org.
     * eclipse.swt.widgets.Composite)
     */
    @Override
    public void createPartControl(Composite parent) {
        // The tree exists only after the superclass has built the viewer, so the listeners are
        // added afterwards.
        super.createPartControl(parent);
        Tree t = getTreeViewer().getTree();
        t.addListener(SWT.Dispose, treeListener);
        t.addListener(SWT.KeyDown, treeListener);
        t.addListener(SWT.MouseMove, treeListener);
        t.addListener(SWT.MouseHover, treeListener);
        t.addDragDetectListener(dragDetectListener);
    }

    public static PackageExplorerPart getFromActivePerspective() {
        IWorkbenchPage activePage = JavaScriptPlugin.getActivePage();
        if (activePage == null)
            return null;

        IViewPart view = activePage.findView("com.talbemex.ide.eclipse.view.packageExplorer");
        // findView returns null when the view is not open, which fails this check and falls
        // through to the null return.
        if (view instanceof PackageExplorerPart) {
            return (PackageExplorerPart) view;
        }

        return null;
    }

    /**
     * Shows the NetSuite package explorer view in the active page. Returns null if the view
     * cannot be initialized.
     */
    public static PackageExplorerPart openInActivePerspective() {
        try {
            return (PackageExplorerPart) JavaScriptPlugin.getActivePage().showView(
                "com.talbemex.ide.eclipse.view.packageExplorer");
        } catch (PartInitException e) {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talbemex.ide.eclipse.dialog.ToolTipListener.IToolTipHandler#setSelection(java.lang
     * .Object)
     */
    @Override
    public void setSelection(final TreeItem item) {
        getTreeViewer().getTree().setSelection(new TreeItem[] { item });
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.talbemex.ide.eclipse.dialog.ToolTipListener.IToolTipHandler#notifyListeners(org.eclipse
     * .swt.widgets.Event)
     */
    @Override
    public void notifyListeners(final Event event) {
        // Sends the given event to the tree as an SWT.Selection event, so the tree's selection
        // listeners receive it.
        getTreeViewer().getTree().notifyListeners(SWT.Selection, event);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talbemex.ide.eclipse.dialog.ToolTipListener.IToolTipHandler#getItem(org.eclipse.swt
     * .graphics.Point)
     */
    @Override
    public TreeItem getItem(final Point coords) {
        return getTreeViewer().getTree().getItem(coords);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talbemex.ide.eclipse.dialog.ToolTipListener.IToolTipHandler#getShell()
     */
    @Override
    public Shell getShell() {
        return getTreeViewer().getTree().getShell();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talbemex.ide.eclipse.dialog.ToolTipListener.IToolTipHandler#getDisplay()
     */
    @Override
    public Display getDisplay() {
        return getTreeViewer().getTree().getDisplay();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.talbemex.ide.eclipse.dialog.ToolTipListener.IToolTipHandler#getToolTipRectangle(java.
     * lang.Object, org.eclipse.swt.graphics.Point)
     */
    @Override
    public Rectangle getToolTipRectangle(final TreeItem item, Point size) {
        // The tooltip sits 20 pixels right of and below the item's first column, in display
        // coordinates. For example, an item at (5, 40) in a tree whose origin is at (100, 200) on
        // the display maps to (105, 240), giving a rectangle at (125, 260) of the requested size.
        Rectangle rect = item.getBounds(0);
        Point pt = getTreeViewer().getTree().toDisplay(rect.x, rect.y);
        return new Rectangle(pt.x + 20, pt.y + 20, size.x, size.y);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.talbemex.ide.eclipse.dialog.ToolTipListener.IToolTipHandler#getMessage(java.lang.Object)
     */
    @Override
    public String getMessage(TreeItem object) {
        try {

            // Tree items whose data is not a resource get no tooltip.
            if (object.getData() instanceof IResource) {
                IResource resource = (IResource) object.getData();

                IProject project = resource.getProject();
                // The open state is saved before anything changes, so the finally block closes
                // only a project that was opened here.
                boolean isOpen = project.isOpen();
                try {
                    if (!project.isOpen()) {
                        // The decorators read project settings and configuration, so a closed
                        // project is opened while the text is built; the null argument means no
                        // progress monitor.
                        project.open(null);
                    }
                    // Projects of no known type get no tooltip, and the finally block still
                    // restores the closed state.
                    if (ProjectType.fromProject(project) == null)
                        return null;

                    StringBuilder text = new StringBuilder(300);

                    if (EclipseUtil.isValidFile(resource)) {
                        tooltipDecorators.decorate(resource, text);
                    } else {
                        systemFilesTooltipDecorators.decorate(resource, text);
                    }

                    // An empty builder means no decorator wrote anything, which is returned as
                    // null instead of an empty string.
                    return text.length() == 0 ? null : text.toString();

                } finally {
                    if (!isOpen) {
                        project.close(null);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while opening, decorating or closing is reported, and the method then
            // returns null.
            ReportStatus.error(e);
        }

        return null;
    }
}
