/*
 * Returns the raw contents of a bundled data-file template chosen by the parent object's root
 * element and the data file's extension. No substitution is done.
 */
package com.talbemex.ide.core.codetemplate;

import com.talbemex.ide.core.sdf.metadata.DataFile;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class CustomObjectDataFileGenerator {

    private final DataFile dataFile;
    private final String parentCustomObjectRootElement;

    public CustomObjectDataFileGenerator(DataFile dataFile, String parentCustomObjectRootElement) {
        this.dataFile = dataFile;
        this.parentCustomObjectRootElement = parentCustomObjectRootElement;
    }

    public String generateDataFileContent() throws Exception {
        // The root element "customrecordtype" with extension "xml" selects
        // "suiteapp_customrecordtype.xml".
        String dataFileFilename = "suiteapp_" + parentCustomObjectRootElement + "." + dataFile.getExtension();
        // The leading slash makes Class.getResourceAsStream resolve from the classpath root
        // instead of this class's package.
        try (InputStream srcDataFileTemplateFileInputStream = CustomObjectDataFileGenerator.class.getResourceAsStream("/templates/" + dataFileFilename)) {
            return IOUtils.toString(srcDataFileTemplateFileInputStream);
        }
    }

}
