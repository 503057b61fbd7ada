/*
 * Adds a file section to the tooltip of workspace files, then passes control down the chain.
 * Projects whose type has the suite-app nature id get no file section. Otherwise the file's stored
 * attributes are looked up in the project settings by its portable full path. A missing entry is
 * replaced by a new one that carries only the resource's name and path, so a section is still
 * written.
 */
package com.talbemex.ide.eclipse.jsdt.view;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.project.IProjectSettings;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.eclipse.nature.INetSuiteProject;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.project.ProjectSettingsFactory;

import org.apache.commons.lang.BooleanUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class FileResourceTooltipDecorator extends AbstractResourceTooltipDecorator {

    public FileResourceTooltipDecorator() {
    }

    public FileResourceTooltipDecorator(final IResourceTooltipDecorator nextDecorator) {
        super(nextDecorator);
    }

    @Override
    public void decorate(final IResource resource, final StringBuilder text) throws Exception {
        // Resources that are not files skip straight to the next decorator.
        if (resource instanceof IFile) {
            IProject proj = ((IFile) resource).getProject();
            ProjectType pt = ProjectType.fromProject(proj);
            INetSuiteProject netSuiteProj = pt.projectInstance;
            if (netSuiteProj.getNatureId().equals(
                    "com.talbemex.ide.eclipse.app.suiteAppNature")) {
                // Returning here lets the next decorator run once instead of also reaching the
                // call at the end.
                super.decorate(resource, text);
                return;
            }
            IProjectSettings projSettings = ProjectSettingsFactory.getProjectSettings(resource
                    .getProject());
            FileEntry fileEntry = projSettings.getFileAttributes(resource.getFullPath()
                    .toPortableString());

            if (fileEntry == null) {
                fileEntry = new FileEntry();
                fileEntry.setName(resource.getName());
                fileEntry.setRelativeName(resource.getFullPath().toPortableString());
            }
            addNewLineIfNotEmpty(text);
            addLabelStringValue(text, Messages.lbl_file, fileEntry.getName());
            // BooleanUtils.isTrue maps a null flag to false, so an unset attribute shows as no
            // instead of failing on unboxing.
            addLabelBooleanValue(text, Messages.lbl_available_for_suitebundles,
                    BooleanUtils.isTrue(fileEntry.getBundleable()));
            addLabelBooleanValue(text, Messages.lbl_hide_in_suitebundles,
                    BooleanUtils.isTrue(fileEntry.getHideInBundle()));
            addLabelBooleanValue(text, Messages.lbl_available_without_login,
                    BooleanUtils.isTrue(fileEntry.getIsOnline()));
        }

        super.decorate(resource, text);
    }

}
