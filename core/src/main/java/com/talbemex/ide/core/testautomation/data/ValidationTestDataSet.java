package com.talbemex.ide.core.testautomation.data;

import com.talbemex.ide.util.XStreamUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.io.json.JsonHierarchicalStreamDriver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Test data set
 */
@XStreamAlias("dataset")
public class ValidationTestDataSet {

	/**
	 * X Stream object to write the data model out as JSON.
	 */
	private static XStream xstream;
	
	/**
	 * Extensions for a data file.
	 */
	public static final String DATA_FILE_EXT = ".valid.data";
		
	
	/**
	 * Data collection.
	 */
	@XStreamImplicit(itemFieldName = "data")
	private List<ValidationTestData> data = new ArrayList<ValidationTestData>();
	
	
	/**
	 * Load data file, creating it if it does not exist
	 * @param dataFilename
	 * @return the loaded data set
	 * @throws Exception 
	 */
	public static ValidationTestDataSet load(String dataFilename) throws Exception {
		
		// A missing file is created empty before reading, so the parse starts from empty content.
		File dataFile = new File(dataFilename);
		if (!dataFile.exists()) {
			dataFile.createNewFile();
		}
		
		return (ValidationTestDataSet) XStreamUtil.fromJSON(
		        FileUtils.readFileToString(new File(dataFilename)), 
		        ValidationTestData.class, 
		        ValidationTestDataSet.class);
	}
	
	/**
	 * Save data file
	 * @param dataFilename
	 * @param json
	 * @return the data filename
	 * @throws IOException
	 */
	public static String save(String dataFilename, String json) throws IOException {
		File file = new File(dataFilename);
		file.exists();
		
		file.getAbsolutePath();
		
		FileUtils.writeStringToFile(new File(dataFilename), json);
		
		return dataFilename;
	}
	
	/**
	 * Build JSON string
	 * @return the JSON representation of the data set
	 */
	public static String toJson(ValidationTestDataSet object) {
		
		// The JSON writer is built lazily once and reused; this initialisation is not
		// synchronised.
		if (xstream == null) {
			xstream = new XStream(new JsonHierarchicalStreamDriver());
			xstream.processAnnotations(ValidationTestData.class);
			xstream.processAnnotations(ValidationTestDataSet.class);
		}
		
		// With the JSON driver, toXML writes JSON rather than XML.
		String ret = xstream.toXML(object);
		
		return ret;
		
	}
	
	/**
	 * Append test data, replacing an equal entry
	 * @param dataFilename
	 * @param testData
	 * @return the updated data set
	 * @throws Exception 
	 */
	public static ValidationTestDataSet addTestData(String dataFilename, ValidationTestData testData) throws Exception {
		
		File f = new File(dataFilename);
		
		// When the file does not exist, the result starts as an empty set.
		ValidationTestDataSet dataSet = new ValidationTestDataSet();
		
		if (f.exists()) {
			dataSet = ValidationTestDataSet.load(dataFilename);
		}
		
		if (dataSet.getData() == null) {
			dataSet.setData(new ArrayList<ValidationTestData>());
		}
		
		// Removing an equal entry before appending moves a re-added entry to the end instead of
		// duplicating it. Equality comes from ValidationTestData.equals.
		if (dataSet.getData().contains(testData)) {
			dataSet.getData().remove(testData);
		}
		
		// The set is only changed in memory; callers must save it themselves.
		dataSet.getData().add(testData);
		
		return dataSet;
	}
	
	/**
	 * Clear data and save the empty set
	 * @param dataFilename
	 * @return the cleared data set
	 * @throws Exception
	 */
	public static ValidationTestDataSet clearTestData(String dataFilename) throws Exception {
		
		File f = new File(dataFilename);
		
		ValidationTestDataSet dataSet = new ValidationTestDataSet();
		
		if (f.exists()) {
			dataSet = ValidationTestDataSet.load(dataFilename);
		}
		
		// Loading first only confirms the file parses; the data is discarded right away.
		dataSet.setData(new ArrayList<ValidationTestData>());
		
		ValidationTestDataSet.save(dataFilename, ValidationTestDataSet.toJson(dataSet));
		
		return dataSet;
	}
	
	/**
	 * Add list of data
	 * @param dataFilename
	 * @param testDatas
	 * @return the updated data set
	 * @throws Exception 
	 */
	public static ValidationTestDataSet addTestData(String dataFilename, List<ValidationTestData> testDatas) throws Exception {
		
		File f = new File(dataFilename);
		
		ValidationTestDataSet dataSet = new ValidationTestDataSet();
		
		if (f.exists()) {
			dataSet = ValidationTestDataSet.load(dataFilename);
		}
		
		// As in the single-entry variant, a null data list from the loaded file is replaced
		// here.
		if (dataSet.getData() == null) {
			dataSet.setData(new ArrayList<ValidationTestData>());
		}
		
		for (ValidationTestData testData : testDatas) {
			if (dataSet.getData().contains(testData)) {
				dataSet.getData().remove(testData);
			}
			
			dataSet.getData().add(testData);
		}
		
		return dataSet;
	}
	
	/**
	 * Get data filename
	 * @param filename
	 * @return the filename with its extension replaced by the data file extension
	 */
	public static String getDataFilename(String filename) {
		// For example, "rules.xml" becomes "rules.valid.data".
		return (FilenameUtils.removeExtension(filename) + ".valid.data");
	}

	/*
	 * Getters / Setters
	 */
	
	/**
	 * @return the data
	 */
	public List<ValidationTestData> getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<ValidationTestData> data) {
		this.data = data;
	}

}
