/*
 * Shared constants for SDF metadata: the default metadata version, the metadata file and list
 * directory names, and two marker strings.
 */
package com.talbemex.ide.core.suiteapp;

public class SdfMetadataConstants {
	public static final float SDF_METADATA_DEFAULT_VERSION = 1f;
	
	public static final String SDF_METADATA_FILENAME = "sdf_metadata.xml";
	
	public static final String SDF_METADATA_LIST_DIR_NAME = "list";
	
	public static final String CONDITION_VALUE_EMPTY = "EMPTY";
	
	public static final String TAG_FRAGMENT = "fragment";
			
	
}
