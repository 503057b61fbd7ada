/*
 * Stores validation test expectations as a JSON file of data entries, which XStream reads and
 * writes. load parses a file into a set. The two addTestData overloads merge entries into the
 * loaded set in memory only. clearTestData empties the list and writes it back at once. The merge
 * methods write nothing, so callers persist their result with save(name, toJson(set)). Entries
 * count as the same when their start offsets match, so a merge replaces the older entry at that
 * offset.
 */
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

@XStreamAlias("dataset")
public class ValidationTestDataSet {
	
	/**
	 * Shared serializer, built on the first toJson call and reused by every later call.
	 */
	private static XStream xstream;
	public final static String DATA_FILE_EXT = ".valid.data";
	
	@XStreamImplicit(itemFieldName="data")
	private List<ValidationTestData> data = new ArrayList<ValidationTestData>();
	
	/**
	 * Creates the file when it is missing, so the read that follows does not fail for lack of a
	 * file.
	 */
	public static ValidationTestDataSet load(String dataFilename) throws Exception{
		File dataFile = new File(dataFilename);
		if(!dataFile.exists()){
			dataFile.createNewFile();
		}
		return (ValidationTestDataSet) XStreamUtil.fromJSON(FileUtils.readFileToString(new File(dataFilename))
				, ValidationTestData.class, ValidationTestDataSet.class);
	}
	
	public static String save(String dataFilename, String json) throws IOException{
		File file = new File(dataFilename);
		file.exists();
		file.getAbsolutePath();
		FileUtils.writeStringToFile(new File(dataFilename), json);
		return dataFilename;
	}
	
	/**
	 * Both classes' annotations are registered, so the set's element name and its implicit "data"
	 * entries are used in the output.
	 */
	public static String toJson(ValidationTestDataSet object){
		if(xstream == null){
			xstream = new XStream(new JsonHierarchicalStreamDriver());
			xstream.processAnnotations(ValidationTestData.class);
			xstream.processAnnotations(ValidationTestDataSet.class);
		}
		return xstream.toXML(object);
	}
	
	public static ValidationTestDataSet addTestData(String dataFilename, ValidationTestData testData) throws Exception{
		File f = new File(dataFilename);
		ValidationTestDataSet dataSet = new ValidationTestDataSet();
		if(f.exists()){
			dataSet = load(dataFilename);
		}
		if(dataSet.getData() == null){
			dataSet.setData(new ArrayList<ValidationTestData>());
		}
		// Removing before adding moves a replaced entry to the end of the list. Equality uses the
		// start offset only, so an entry at start 12 replaces any older entry at 12, whatever its
		// message.
		if(dataSet.getData().contains(testData)){
			dataSet.getData().remove(testData);
		}
		dataSet.getData().add(testData);
		return dataSet;
	}
	
	public static ValidationTestDataSet clearTestData(String dataFilename) throws Exception{
		File f = new File(dataFilename);
		ValidationTestDataSet dataSet = new ValidationTestDataSet();
		if(f.exists()){
			dataSet = load(dataFilename);
		}
		dataSet.setData(new ArrayList<ValidationTestData>());
		ValidationTestDataSet.save(dataFilename, ValidationTestDataSet.toJson(dataSet));
		return dataSet;
	}
	
	public static ValidationTestDataSet addTestData(String dataFilename, List<ValidationTestData> testDatas) throws Exception{
		File f = new File(dataFilename);
		ValidationTestDataSet dataSet = new ValidationTestDataSet();
		if(f.exists()){
			dataSet = load(dataFilename);
		}
		if(dataSet.getData() == null){
			dataSet.setData(new ArrayList<ValidationTestData>());
		}
		// Entries are applied in input order, so if the input holds two with the same start, the
		// later one wins.
		for(ValidationTestData testData : testDatas){
			if(dataSet.getData().contains(testData)){
				dataSet.getData().remove(testData);
			}
			dataSet.getData().add(testData);
		}
		return dataSet;
	}
	
	/**
	 * For example, "rules/check.xml" becomes "rules/check.valid.data"; only the last extension is
	 * removed.
	 */
	public static String getDataFilename(String filename){
		return FilenameUtils.removeExtension(filename) + DATA_FILE_EXT;
	}

	public List<ValidationTestData> getData() {
		return data;
	}

	public void setData(List<ValidationTestData> data) {
		this.data = data;
	}
}
