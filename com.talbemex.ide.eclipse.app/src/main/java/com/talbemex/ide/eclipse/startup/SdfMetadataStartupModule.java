/*
 * On each startup, builds a folder path from the plugin directory and 1.0F. Only a missing folder
 * leads to creating it and unzipping the SDF metadata into it, so an existing but incomplete
 * folder is left as it is.
 */
package com.talbemex.ide.eclipse.startup;

import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.eclipse.app.Activator;

import java.io.File;

public class SdfMetadataStartupModule implements IStartupModule {

	@Override
	public int getType() {
		return EVERYTIME;
	}

	@Override
	public void execute() throws Exception {
		File workspaceMetadataDefaultFolder = new File(SdfMetadataUtils.getMetadataFileParentFolderPath(Activator.getDefault().getDirectory(), 1.0F));
		
		if (!workspaceMetadataDefaultFolder.exists()) {
			workspaceMetadataDefaultFolder.mkdirs();
			SdfMetadataUtils.unzipSdfMetadata(workspaceMetadataDefaultFolder);
		}
	}

}
