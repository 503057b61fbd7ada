/*
 * Adds a folder section to the tooltips of folders and of projects themselves, then passes control
 * down the chain. The section holds the name and whether the folder is available for bundles.
 * Projects whose type has the suite-app nature id get no section. Attributes come from the project
 * settings: a folder is looked up by its portable full path and a project by an empty path. If
 * nothing is stored, a new entry carrying only the resource's name and path is shown.
 */
package com.talbemex.ide.eclipse.jsdt.view;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.project.IProjectSettings;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.ide.eclipse.nature.INetSuiteProject;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.project.ProjectSettingsFactory;

import org.apache.commons.lang.BooleanUtils;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class FolderResourceTooltipDecorator extends AbstractResourceTooltipDecorator {

    public FolderResourceTooltipDecorator() {
    }

    public FolderResourceTooltipDecorator(final IResourceTooltipDecorator nextDecorator) {
        super(nextDecorator);
    }

    @Override
    public void decorate(final IResource resource, final StringBuilder text) throws Exception {
        if (resource instanceof IFolder || resource instanceof IProject) {
            // A project stands for itself, and a folder is asked for the project that contains it.
            // Because projects are handled here too, a project's tooltip gets both the project
            // section and this folder section when this decorator follows
            // ProjectResourceTooltipDecorator, as it does in the package explorer.
            IProject proj = resource instanceof IProject ? (IProject) resource
                    : ((IFolder) resource).getProject();
            ProjectType pt = ProjectType.fromProject(proj);
            INetSuiteProject netSuiteProj = pt.projectInstance;
            if (netSuiteProj.getNatureId().equals(
                    "com.talbemex.ide.eclipse.app.suiteAppNature")) {
                // The early return makes sure the next decorator runs exactly once.
                super.decorate(resource, text);
                return;
            }
            IProjectSettings projSettings = ProjectSettingsFactory.getProjectSettings(resource
                    .getProject());

            FolderEntry folderEntry;
            if (resource instanceof IProject) {
                folderEntry = projSettings.getFolderAttributes("");
            } else {
                folderEntry = projSettings.getFolderAttributes(resource.getFullPath()
                        .toPortableString());
            }

            if (folderEntry == null) {
                folderEntry = new FolderEntry();
                folderEntry.setName(resource.getName());
                folderEntry.setRelativeName(resource.getFullPath().toPortableString());
            }
            addNewLineIfNotEmpty(text);
            addLabelStringValue(text, Messages.lbl_folder, folderEntry.getName());
            addLabelBooleanValue(text, Messages.lbl_available_for_suitebundles,
                    BooleanUtils.isTrue(folderEntry.getBundleable()));
        }

        super.decorate(resource, text);
    }

}
