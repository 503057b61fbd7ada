/*
 * Gathers the names and paths used to find the SDF metadata resources: each file and the list
 * folder sit under one resource folder, next to a default version, a jar URI scheme name, and two
 * strings used for conditions and tags.
 */
package com.talbemex.ide.core.suiteapp;

public class SdfMetadataConstants {

    public static final float SDF_METADATA_DEFAULT_VERSION = 1.0f;
    public static final String SDF_METADATA_RESOURCE_FOLDER = "/sdf_metadata"; //$NON-NLS-1$
    public static final String SDF_METADATA_XML_FILE_NAME = "sdf_metadata.xml"; //$NON-NLS-1$
    public static final String SDF_METADATA_XSD_FILE_NAME = "sdf_metadata.xsd"; //$NON-NLS-1$
    /**
     * Joins the folder and the file name with a slash, which gives
     * "/sdf_metadata/sdf_metadata.xml". The extensions file and the list folder are built the same
     * way.
     */
    public static final String SDF_METADATA_FILE = SDF_METADATA_RESOURCE_FOLDER + "/" + SDF_METADATA_XML_FILE_NAME; //$NON-NLS-1$
    public static final String SDF_METADATA_EXTENSIONS_FILE_NAME = "sdf_metadata_extensions.xml"; //$NON-NLS-1$
    public static final String SDF_METADATA_EXTENSIONS_FILE = SDF_METADATA_RESOURCE_FOLDER + "/" + SDF_METADATA_EXTENSIONS_FILE_NAME; //$NON-NLS-1$
    public static final String SDF_METADATA_LIST_FOLDER = SDF_METADATA_RESOURCE_FOLDER + "/" + "list"; //$NON-NLS-1$ //$NON-NLS-2$

    public static final String SDF_METADATA_RESOURCE_FOLDER_URI_SCHEME_JAR = "jar"; //$NON-NLS-1$

    public static final String CONDITION_VALUE_EMPTY = "EMPTY";

    public static final String TAG_FRAGMENT = "fragment";

}
