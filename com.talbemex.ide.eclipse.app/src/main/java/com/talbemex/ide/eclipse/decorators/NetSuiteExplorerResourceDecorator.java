/*
 * Colors labels in the resource explorer for resources inside open projects that have a recognized
 * project type. `decorate` asks `getType` to classify each resource, then maps SYSTEM to a maroon
 * foreground, INACTIVE to a gray background and EXCLUDE to a gray foreground, and leaves NORMAL
 * labels untouched. `refresh` asks the workbench decorator manager to run this decorator again by
 * its ID. Any exception during classification is logged, and the label is left undecorated.
 */
package com.talbemex.ide.eclipse.decorators;

import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.util.Log;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.PlatformUI;

public class NetSuiteExplorerResourceDecorator extends LabelProvider implements ILightweightLabelDecorator {
    public static String ID = "com.talbemex.ide.eclipse.netSuiteExplorerResourceDecorator"; //$NON-NLS-1$

    /**
     * These are built with Display.getCurrent(), which returns null on a thread without a display,
     * so the class must first be loaded on the UI thread.
     */
    protected static final Color gray = new Color(Display.getCurrent(), 120, 120, 120);
    protected static final Color blue = new Color(Display.getCurrent(), 71, 117, 163);
    protected static final Color maroon = new Color(Display.getCurrent(), 102, 0, 51);
    protected static final Color green = new Color(Display.getCurrent(), 0, 100, 0);

    public static enum Type {
        SYSTEM, NORMAL, INACTIVE, EXCLUDE
    }

    public static void refresh() {
        // asyncExec lets callers on any thread trigger the update, which the decorator manager
        // must receive on the UI thread.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                IDecoratorManager idm = PlatformUI.getWorkbench().getDecoratorManager();
                idm.update(ID);
            }
        });
    }

    protected boolean isNetSuiteProject(IProject prj) throws CoreException {
        // Any non-null project type counts as a NetSuite project; a CoreException from the lookup
        // propagates to decorate, which logs it.
        ProjectType pt = ProjectType.fromProject(prj);
        if (pt != null) {
            return true;
        }

        return false;
    }

    public void decorate(Object object, IDecoration decoration) {
        Type type = Type.NORMAL;

        try {
            // Only resources inside open NetSuite projects get a type other than NORMAL
            if (object instanceof IResource) {
                IResource res = (IResource)object;

                // getProject() is null for the workspace root, and checking isOpen first keeps
                // closed projects NORMAL without reading their project type.
                if (res.getProject() != null && res.getProject().isOpen() && isNetSuiteProject(res.getProject())) {
                    type = getType(res);
                }
            }
            // Set the decoration for the resource
            switch (type) {
                case SYSTEM:
                    decoration.setForegroundColor(maroon);
                    break;
                case INACTIVE:
                    decoration.setBackgroundColor(gray);
                    break;
                case EXCLUDE:
                    decoration.setForegroundColor(gray);
                    break;
                default: /* DO nothing */
            }

        } catch (Exception e) {
            Log.error(e);
        }
    }

    protected Type getType(IResource resource) throws Exception {
        // Files accepted by EclipseUtil.isValidFile are NORMAL without further checks. Otherwise a
        // file that is not a property file, or a folder that is not an attribute folder under the
        // project location, is SYSTEM. For example, an IFile failing both checks becomes SYSTEM
        // and is shown in maroon. Projects and the workspace root fall through to NORMAL.
        if(EclipseUtil.isValidFile(resource)) {
            return Type.NORMAL;
        }
        // all folders and all files are currently okay unless they meet
        // any of the following criteria
        if ((resource instanceof IFile && !SuiteAppUtil.fileIsPropertyFile(resource.getLocation().toFile()))
                || (resource instanceof IFolder && !SuiteAppUtil.folderIsAnAttributeFolder(resource.getProject()
                        .getLocation().toFile(), resource.getLocation().toFile()))) {
            return Type.SYSTEM;
        }
        return Type.NORMAL;
    }
}
