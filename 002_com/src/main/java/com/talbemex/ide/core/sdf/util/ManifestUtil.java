package com.talbemex.ide.core.sdf.util;

import com.talbemex.ide.core.sdf.manifest.Application;
import com.talbemex.ide.core.sdf.manifest.Objects;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.suiteapp.ManifestModel;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class ManifestUtil {

	/**
	 * Retrieve if the passed file is already referenced in a manifest file
	 * dependencies
	 * 
	 * @param parentProject the parent project of the passed file
	 * @param filePath      the file path of the passed file
	 * @return true if the filePath is referenced in the manifest
	 *         otherwise false
	 */
	public static boolean fileReferenceIsInManifestFileDependencies(File parentProject, String filePath) {
		try {
			// Any IOException while reading the manifest is treated as "not referenced" rather
			// than propagated.
			ManifestService manifestService = new ManifestService();
			ManifestModel manifestModel = manifestService.getManifestModel(parentProject);

			// false if the manifest model could not be retrieved
			if (manifestModel == null) {
				return false;
			}

			return manifestModel.filePathDependencyExists(filePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns the live object set of the application, creating the Objects wrapper or its set on
	 * demand so callers can add to it directly. A newly created Objects is returned without
	 * setting a set, so its getObjects value is whatever a new Objects holds.
	 */
	public static Set<com.talbemex.ide.core.sdf.manifest.Object> getOrCreateApplicationObjectList(Application application) {
		Objects objects = application.getObjects();

		if (objects == null) {
			objects = new Objects();
			application.setObjects(objects);
		} else {
			Set<com.talbemex.ide.core.sdf.manifest.Object> objectList = objects.getObjects();
			if (objectList == null) {
				objects.setObjects(new HashSet<>());
			}
		}
		return objects.getObjects();
	}
}
