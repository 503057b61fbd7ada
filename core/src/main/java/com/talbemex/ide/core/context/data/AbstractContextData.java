package com.talbemex.ide.core.context.data;

import com.talbemex.ide.core.context.IContextLookup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A model for context assist data.
 */
public abstract class AbstractContextData {

	/**
	 * Scope of an assist search. Each constant carries a fixed int code in value, independent of
	 * ordinal().
	 */
	public static enum SearchMode {

		SEARCH_CURRENT_FILE(0),

		SEARCH_LIBRARIES(1),

		SEARCH_ALL(2);

		public final int value;

		private SearchMode(int value) {
			this.value = value;
		}
	}

	// the records gathered for the assist
	protected Set<String> records = new HashSet<>();

	protected FunctionData currentFunction;

	// object level functions
	protected List<FunctionData> objectFunctions = new ArrayList<>();

	// the data that is being searched on
	protected ContextData data = new ContextData();

	/**
	 * Defaults to the widest scope until a caller narrows it.
	 */
	protected SearchMode mode = SearchMode.SEARCH_ALL;

	protected List<String> libraries;

	protected String prefix;

	protected Character quoteChar;

	protected String currentArg;

	protected int argIndex;

	protected int offset;

	protected int replaceLen;

	/**
	 * These prefixes start as empty strings rather than null, so callers can append or compare
	 * without a null check.
	 */
	protected String primaryPrefix = "";

	protected String secondaryPrefix = "";

	protected String valuePrefix = "";

	protected boolean override;

	protected boolean strict;

	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * @param offset the offset to set
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	/**
	 * @return the length of the string to be replaced by the proposal
	 */
	public int getReplaceLen() {
		return replaceLen;
	}

	/**
	 * @param replaceLen the length of the string to be replaced by the proposal
	 */
	public void setReplaceLen(int replaceLen) {
		this.replaceLen = replaceLen;
	}

	/**
	 * Constructor
	 *
	 * @param offset
	 * @param prefix
	 * @param replaceLen
	 * @param quoteChar
	 */
	public AbstractContextData(String fileKey, String projectKey, int argIndex, String args, int offset,
			String prefix, int replaceLen, Character quoteChar) {
		// File and project keys are stored on the shared ContextData, not on this object, so
		// calling setData later replaces them too.
		this.data.setUUID(fileKey);
		this.data.setProjectKey(projectKey);
		// The raw argument text is kept as given. The argIndex tells which argument of the call it
		// is.
		this.currentArg = args;
		this.argIndex = argIndex;
		this.replaceLen = replaceLen;
		this.offset = offset;
		this.prefix = prefix;
		this.quoteChar = quoteChar;
	}

	/**
	 * It creates lookup chain for assist
	 *
	 * @return lookups
	 */
	public abstract IContextLookup<AbstractContextData>[] getLookupChain();

    /**
     * Resolves the name keys for the given arguments
     *
     * @param args
     * @return name keys
     */
    public abstract Set<String> resolveNameKey(Set<ArgumentData> args);

	/**
	 * Get records
	 *
	 * @return
	 */
	public Set<String> getRecords() {
		return records;
	}

	/**
	 * add records
	 *
	 * @param records
	 */
	public void addRecords(Set<String> records) {
		// Merges into the existing set, so repeated calls accumulate records and duplicates
		// collapse. A null set throws.
		this.records.addAll(records);
	}

	/**
	 * @return ContextData
	 */
	public ContextData getData() {
		return data;
	}

	/**
	 *
	 * @param data
	 */
	public void setData(ContextData data) {
		this.data = data;
	}

	/**
	 * @return current function
	 */
	public FunctionData getCurrentFunction() {
		return currentFunction;
	}

	/**
	 * Set the current function
	 *
	 * @param currentFunction
	 */
	public void setCurrentFunction(FunctionData currentFunction) {
		this.currentFunction = currentFunction;
	}

	/**
	 * Get the object level functions
	 *
	 * @return object level functions
	 */
	public List<FunctionData> getObjectFunctions() {
		return objectFunctions;
	}

	/**
	 * @return the argIndex
	 */
	public int getArgIndex() {
		return argIndex;
	}

	/**
	 * @param index
	 */
	public void setArgIndex(int index) {
		this.argIndex = index;
	}

	/**
	 * Add object level function entry. At an object level, there may be multiple function entries gathered after
	 * resolving multiple args
	 *
	 * @param function
	 */
	public void addObjectFunction(FunctionData function) {
		// Null entries are silently dropped, so the list never holds null.
		if (function != null) {
			objectFunctions.add(function);
		}
	}

	/**
	 * Add the list of object level function entries.
	 *
	 * @param functions
	 */
	public void addObjectFunctions(List<FunctionData> functions) {
		// Each entry goes through addObjectFunction, so nulls inside the list are skipped. A null
		// list itself throws.
		functions.forEach(
				(function) -> {
					addObjectFunction(function);
		});
	}

	/**
	 * @return the mode
	 */
	public SearchMode getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(SearchMode mode) {
		this.mode = mode;
	}

	public List<String> getLibraries() {
		return libraries;
	}

	public void setLibraries(List<String> libraries) {
		this.libraries = libraries;
	}

	/**
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @param prefix the prefix to set
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	public Character getQuoteChar() {
		return quoteChar;
	}

	public void setQuoteChar(Character quoteChar) {
		this.quoteChar = quoteChar;
	}

	/**
	 * @return the currentArg
	 */
	public String getCurrentArg() {
		return currentArg;
	}

	/**
	 * @param currentArg the currentArg to set
	 */
	public void setCurrentArg(String currentArg) {
		this.currentArg = currentArg;
	}

	/**
	 * @return the primaryPrefix
	 */
	public String getPrimaryPrefix() {
		return primaryPrefix;
	}

	/**
	 * @param primaryPrefix the primaryPrefix to set
	 */
	public void setPrimaryPrefix(String primaryPrefix) {
		this.primaryPrefix = primaryPrefix;
	}

	/**
	 * @return the secondaryPrefix
	 */
	public String getSecondaryPrefix() {
		return secondaryPrefix;
	}

	/**
	 * @param secondaryPrefix the secondaryPrefix to set
	 */
	public void setSecondaryPrefix(String secondaryPrefix) {
		this.secondaryPrefix = secondaryPrefix;
	}

	/**
	 * @return the valuePrefix
	 */
	public String getValuePrefix() {
		return valuePrefix;
	}

	/**
	 * @param valuePrefix the valuePrefix to set
	 */
	public void setValuePrefix(String valuePrefix) {
		this.valuePrefix = valuePrefix;
	}

	/**
     * @return the override
     */
    public boolean isOverride() {
        return override;
    }

    /**
     * @param override the override to set
     */
    public void setOverride(boolean override) {
        this.override = override;
    }

    /**
     * @return the strict
     */
    public boolean isStrict() {
        return strict;
    }

    /**
     * @param strict the strict to set
     */
    public void setStrict(boolean strict) {
        this.strict = strict;
    }
}
