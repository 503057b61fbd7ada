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

/**
 * A set of ContextTestData entries, stored as "<script>.assist.data" beside the script file.
 */
@XStreamAlias("dataset")
public class ContextTestDataSet {

	/** persister */
	private static XStream xstream = getXStream();

	public final static String DATA_FILE_EXT = ".assist.data";

	@XStreamImplicit(itemFieldName = "data")
	private Set<ContextTestData> contents = new HashSet<>();

	/**
	 * @return instance of xstream
	 */
	private static XStream getXStream() {
		XStream xstream = new XStream(new JsonHierarchicalStreamDriver());
		xstream.processAnnotations(ContextTestData.class);
		xstream.processAnnotations(ContextTestDataSet.class);
		return xstream;
	}

	/**
	 * @param scriptFilename
	 * @param contextData
	 * @return data file name
	 * @throws Exception
	 */
	public static String generate(String scriptFilename, AbstractContextData contextData) throws Exception {

		// determine data file name as "<scriptname>.assist.data"
		String dataFilename = ContextTestDataSet.getDataFilename(scriptFilename);

		// read or create the corresponding data file
		File file = new File(dataFilename);
		ContextTestDataSet dataSet = new ContextTestDataSet();
		// Entries already in the file are kept, so each call adds to what was saved before.
		if (file.exists()) {
			dataSet = load(dataFilename);
		}

		// create test data entry for the current offset
		ContextTestData data = new ContextTestData(contextData);

		// add or update
		if (dataSet.getContents().contains(data)) {
			dataSet.getContents().remove(data);
		}
		dataSet.getContents().add(data);

		// save the data set
		save(dataFilename, dataSet);

		return dataFilename;
	}

	/**
	 * @param scriptFilename
	 * @return data file name
	 */
	public static String getDataFilename(String scriptFilename) {
		// For example, "lib/a.js" becomes "lib/a.assist.data".
		return FilenameUtils.removeExtension(scriptFilename) + DATA_FILE_EXT;
	}

	/**
	 * @return the contents
	 */
	public Set<ContextTestData> getContents() {
		return contents;
	}

	/**
	 * @param contents the contents to set
	 */
	public void setContents(Set<ContextTestData> contents) {
		this.contents = contents;
	}

	/**
	 * Serialize the object to JSON
	 *
	 * @param object
	 * @return
	 */
	public static String toJSON(ContextTestDataSet object) {
		return xstream.toXML(object);
	}

	/**
	 * De-serialize JSON to object
	 *
	 * @param json
	 * @return
	 */
	public static ContextTestDataSet fromJSON(String json) {
		return (ContextTestDataSet) XStreamUtil.fromJSON(json, ContextTestData.class, ContextTestDataSet.class);
	}

	/**
	 * Save ContextTestDataSet to the data file
	 *
	 * @param filename
	 * @param dataSet
	 */
	public static void save(String filename, ContextTestDataSet dataSet) throws Exception {
		// The file is rewritten in full with the platform default encoding.
		FileUtils.writeStringToFile(new File(filename), ContextTestDataSet.toJSON(dataSet));
	}

	/**
	 * Get ContextTestDataSet from the data file
	 *
	 * @param filename
	 * @return data set
	 */
	public static ContextTestDataSet load(String filename) throws Exception {
		return (ContextTestDataSet) XStreamUtil.fromJSON(FileUtils.readFileToString(new File(filename)),
				ContextTestData.class, ContextTestDataSet.class);
	}
}
