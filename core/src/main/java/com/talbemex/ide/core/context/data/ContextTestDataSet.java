/*
 * Keeps a set of ContextTestData records for one script in a sibling file and serializes the whole
 * set as JSON through XStream. generate loads that file if it exists, puts in the record for the
 * context's offset and writes the file back, so each call rewrites the file in full.
 */
package com.talbemex.ide.core.context.data;

import com.talbemex.ide.util.XStreamUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.io.json.JsonHierarchicalStreamDriver;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

@XStreamAlias("dataset")
public class ContextTestDataSet {
    /**
     * Built eagerly when the class loads and shared by all calls to toJSON.
     */
    private static XStream xstream = getXStream();

    public static final String DATA_FILE_EXT = ".assist.data";

    @XStreamImplicit(itemFieldName = "data")
    private Set<ContextTestData> contents = new HashSet<ContextTestData>();

    private static XStream getXStream() {
        XStream xstream = new XStream(new JsonHierarchicalStreamDriver());
        xstream.processAnnotations(ContextTestData.class);
        xstream.processAnnotations(ContextTestDataSet.class);
        return xstream;
    }

    /**
     * A script "scripts/calc.js" maps to "scripts/calc.assist.data". Any earlier record at the
     * same offset is removed first because HashSet.add leaves an existing equal element in place;
     * without the removal, the old record would be kept.
     */
    public static String generate(String filename, AbstractContextData contextData) throws Exception {
    	String dataFilename = getDataFilename(filename);
        File f = new File(dataFilename);
        ContextTestDataSet dataSet = new ContextTestDataSet();
        if (f.exists()) {
            dataSet = load(dataFilename);
        }

        ContextTestData contextTestData = new ContextTestData(contextData);
        if (dataSet.getContents().contains(contextTestData)) {
        	dataSet.getContents().remove(contextTestData);
        }
        dataSet.getContents().add(contextTestData);
        save(dataFilename, dataSet);
        return dataFilename;
    }
    
    /**
     * removeExtension drops only the last extension, so "a.b.js" becomes "a.b.assist.data".
     */
    public static String getDataFilename(String scriptFilename) {
    	return FilenameUtils.removeExtension(scriptFilename) + DATA_FILE_EXT;    	
    }
    
    public Set<ContextTestData> getContents() {
        return contents;
    }

    public void setContents(Set<ContextTestData> contents) {
        this.contents = contents;
    }

    public static String toJSON(ContextTestDataSet object) {
        return xstream.toXML(object);
    }

    public static ContextTestDataSet fromJSON(String json) {
        return (ContextTestDataSet)XStreamUtil.fromJSON(json, ContextTestData.class, ContextTestDataSet.class);
    }

    public static void save(String filename, ContextTestDataSet dataSet) throws Exception {
        // This writeStringToFile overload takes no charset argument and so writes with the
        // platform default charset.
        FileUtils.writeStringToFile(new File(filename), toJSON(dataSet));
    }

    public static ContextTestDataSet load(String filename) throws Exception {
        return (ContextTestDataSet)XStreamUtil.fromJSON(FileUtils.readFileToString(new File(filename)),
        		ContextTestData.class, ContextTestDataSet.class);
    }
}
