package com.talbemex.ide.core.api;

import com.talbemex.ide.core.api.data.SuiteScriptApi;
import com.talbemex.ide.core.api.data.SuiteScriptArgumentFilter;
import com.talbemex.ide.core.api.data.SuiteScriptArgumentValue;
import com.talbemex.ide.core.api.data.SuiteScriptFunction;
import com.talbemex.ide.core.api.data.SuiteScriptFunctionArgument;
import com.talbemex.ide.core.api.data.SuiteScriptObjectType;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.XStreamUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * {@link SuiteScriptApiManager} is the model for all supporting
 *         {@link SuiteScriptFunctionArgument} objects of the SuiteScript API
 */
public class SuiteScriptApiManager {

	/**
	 * The path where the XStream Unmarshall will search for the xml file for
	 * unmarshalling
	 */
	public static final String PLUGIN_PATH = "/api/";
	public static final String API_FILE = "api.xml";
	public static final String ANY = "any";
	public static final String ANY_ARRAY = "any[]";
	public static final String VOID = "void";

	public static final String GLOBAL = "_global_";
	public static final String JSON = "_json_";
	public static final String PUSH = "push";
	public static final String PROTOTYPE = "prototype";
	public static final String FUNCTION_MAP = "map";

	public static final Set<String> ARRAY_METHODS = new HashSet<String>();

	static {
		ARRAY_METHODS.add("concat");
		ARRAY_METHODS.add("splice");
		ARRAY_METHODS.add("slice");
		ARRAY_METHODS.add("join");
		ARRAY_METHODS.add(PUSH);
		ARRAY_METHODS.add("reverse");
		ARRAY_METHODS.add("pop");
		ARRAY_METHODS.add("shift");
		ARRAY_METHODS.add("unshift");
	}
	public static final String NLOBJSEARCH = "nlobjSearch";
	public static final String NLOBJSEARCH_SETFILTEREXPRESSION = "setFilterExpression";
	public static final String ADD_COLUMN = "addColumn";
	public static final String ADD_FILTER = "addFilter";
	public static final String SET_COLUMNS = "setColumns";
	public static final String SET_FILTERS = "setFilters";
	public static final String NLAPISEARCHRECORD = "nlapiSearchRecord";
	public static final String NLOBJREPORTDEFINITION = "nlobjReportDefinition";
	public static final String NLOBJREPORTDEFINITION_ADDSEARCHDATASOURCE = "addSearchDataSource";
	public static final String NLOBJRECORD = "nlobjRecord";
	public static final String NLOBJSUBRECORD = "nlobjSubrecord";
	public static final String NLOBJSEARCHRESULT = "nlobjSearchResult";
	public static final String TYPE_PRIMARY = "primary";
	public static final String TYPE_SECONDARY = "secondary";
	public static final String SOURCE_SEARCH_RECORD = "searchRecord";
	public static final String SOURCE_SEARCH_JOIN_OR_RECORD = "searchJoinOrRecord";
	public static final String SOURCE_JSDOC = "jsdoc";
	public static final String SOURCE_OBJECT_FUNCTION = "objectFunction";
	public static final String SOURCE_CURRENT_FUNCTION = "currentFunction";
	/**
	 * <p>
	 * indicator property for the operation to be performed is a search join or
	 * not
	 * </p>
	 */
	public static final String USE_SEARCH_JOIN = "useSearchJoin";

	/**
	 * Volatile is needed for the double-checked locking in getInstance to publish a fully built
	 * instance.
	 */
	protected static volatile SuiteScriptApiManagerSingleton instance = null;

	/**
	 * Lazily builds one shared instance; the second null check inside the lock stops two threads
	 * that both saw null from each creating one.
	 */
	public static SuiteScriptApiManagerSingleton getInstance() {
		if (instance == null) {
			synchronized (SuiteScriptApiManagerSingleton.class) {
				if (instance == null) {
					instance = new SuiteScriptApiManagerSingleton();
				}
			}
		}
		return instance;
	}

	/**
	 * @see SuiteScriptApiManager
	 * 
	 *      {@link SuiteScriptApiManagerSingleton} is proxy object for the parent
	 *      {@link SuiteScriptApiManager}
	 */
	public static class SuiteScriptApiManagerSingleton {
		protected SuiteScriptApi api;

		/**
		 * A load failure is only logged, leaving api null, so later lookups will throw
		 * NullPointerException.
		 */
		public SuiteScriptApiManagerSingleton() {
			try {
				if (api == null)
					api = load();
				assert api != null;
			} catch (Exception e) {

				Log.error(e);
			}
		}

		/**
		 * Searches the api model for the given argument object type
		 * 
		 * @param objectType
		 *            the given object type, may be <code>null</code> in which
		 *            case objectType will be defaulted to {@link #GLOBAL}
		 * @return all object types if the type is any, any[] or void,
		 *         otherwise a list holding the matching object type, or an
		 *         empty list if none matches
		 */
		protected List<SuiteScriptObjectType> getObject(String objectType) {
			// The wildcard types any, any[] and void search every object type instead of one.
			String type = objectType == null ? GLOBAL : objectType;
			if (ANY.equals(type) || ANY_ARRAY.equals(type)
					|| VOID.equals(type)) {
				return api.getObjectTypes();
			}
			List<SuiteScriptObjectType> list = new ArrayList<SuiteScriptObjectType>();
			int index = searchObjectType(type);
			if (index > -1) {
				list.add(api.getObjectTypes().get(index));
			}
			return list;
		}

		/**
		 * Searches the api model for the given argument object type. Binary
		 * search, make sure the list is pre-ordered properly
		 * 
		 * @param objectType
		 *            the given object type
		 * @return index of the objectType
		 *         {@link Collections#binarySearch(List, Object)}
		 */
		protected int searchObjectType(String objectType) {
			// Binary search is correct only if the object types are sorted by the same ordering
			// SuiteScriptObjectType's compareTo uses.
			SuiteScriptObjectType ot = new SuiteScriptObjectType(objectType);
			return Collections.binarySearch(api.getObjectTypes(), ot);
		}
		/**
		 * Evaluates if the argument function exists on the given object type
		 * 
		 * @param functionName
		 *            the function to be checked
		 * @param objectType
		 *            the object type, may be <code>null</code> in which case
		 *            objectType will be defaulted to {@link #GLOBAL}
		 * @return <code>true</code> if the argument function with the given
		 *         object type exists in the model, <code>false</code> otherwise
		 * @see SuiteScriptFunction
		 */
		public boolean isSuiteScriptFunction(String objectType,
				String functionName) {
			if (getFunction(objectType, functionName) != null)
				return true;
			return false;
		}

		/**
		 * Searches the API model for the given function name and object type
		 * 
		 * @param objectType
		 *            the given object type
		 * @param functionName
		 *            the given function name
		 * @return may be <code>null</code> if no function found
		 * @see SuiteScriptFunction
		 */
		public List<SuiteScriptFunction> getFunction(String objectType,
				String functionName) {
			// Collects the match from every searched type, so a wildcard type can yield several
			// functions of one name; each type's function list must be sorted for binarySearch.
			List<SuiteScriptFunction> funcs = new ArrayList<SuiteScriptFunction>();
			SuiteScriptFunction f = new SuiteScriptFunction();
			f.setName(functionName);
			int index;
			for (SuiteScriptObjectType t : getObject(objectType)) {

				index = Collections.binarySearch(t.getFunctions(), f);
				if (index >= 0) {
					funcs.add(t.getFunctions().get(index));
				}
			}
			// Returns null, not an empty list, when nothing matches; callers test for null.
			return funcs.size() == 0 ? null : funcs;
		}

		/**
		 * Searches the API model for the functions of the given object type
		 * having the given return type
		 * 
		 * @param objectType
		 *            the given object type
		 * @param returnType
		 *            the given return type
		 * @return empty list if no function found
		 * @see SuiteScriptFunction
		 */
		public List<SuiteScriptFunction> getFunctionByReturnType(
				String objectType, String returnType) {
			List<SuiteScriptFunction> funcs = new ArrayList<SuiteScriptFunction>();
			for (SuiteScriptObjectType t : getObject(objectType)) {
				for (SuiteScriptFunction f : t.getFunctions()) {
					// Calls equals on returnType, so a null returnType throws.
					if (returnType.equals(f.getReturns())) {
						funcs.add(f);
					}
				}
			}
			return funcs;
		}
		/**
		 * Reads and loads the api.xml to {@link SuiteScriptApi} object
		 */
		protected SuiteScriptApi load() throws Exception {
			return (SuiteScriptApi) XStreamUtil.load(SuiteScriptApiManager.class
					.getResourceAsStream(PLUGIN_PATH + API_FILE),
					SuiteScriptApi.class, SuiteScriptFunctionArgument.class,
					SuiteScriptFunction.class, SuiteScriptObjectType.class,
					SuiteScriptArgumentFilter.class);
		}

		/**
		 * Returns the first argument whose index is 0 or equals the given
		 * index, or <code>null</code> if none
		 */
		public SuiteScriptFunctionArgument getSuiteScriptArgumentByIndex(
				SuiteScriptFunction func, int indexOfCurrentArgAtCursor) {

			// An argument with index 0 matches any cursor position, and the first match in list
			// order wins, so a leading index-0 argument hides later exact matches.
			SuiteScriptFunctionArgument arg = null;
			for (int i = 0; i < func.getArgs().size(); i++) {
				if (func.getArgs().get(i).getIndex() == 0
						|| indexOfCurrentArgAtCursor == func.getArgs().get(i)
								.getIndex()) {
					arg = func.getArgs().get(i);
					break;
				}
			}
			return arg;
		}

		public boolean isReturnType(String objectType, String functionName,
				String returnType) {
			SuiteScriptFunction f = new SuiteScriptFunction();
			f.setName(functionName);
			int index;
			for (SuiteScriptObjectType t : getObject(objectType)) {

				// Stops at the first type whose same-named function has the wanted return type.
				index = Collections.binarySearch(t.getFunctions(), f);
				if (index >= 0) {
					if (returnType.equals(t.getFunctions().get(index)
							.getReturns()))
						return true;
				}
			}
			return false;
		}

		/**
		 * This is an internal behaviour method for
		 * {@link #getTaggedArgument(String, String, int, Set)} and
		 * {@link #getTaggedFunction(String, String, Set)}. It checks if a set
		 * contains any of the given tags.
		 * 
		 * @param tagset
		 *            the set to check against, may be <code>null</code>
		 * @param tags
		 *            the tags to look for
		 * @return <code>true</code> if tagset contains at least one of the
		 *         tags, <code>false</code> otherwise
		 */
		protected boolean contains(final Set<String> tagset,
				final Set<String> tags) {
			// A null tagset counts as no match; an empty tags set also always gives false.
			if (tagset != null) {
				for (String t : tags) {
					if (tagset.contains(t)) {
						return true;
					}
				}
			}

			return false;
		}

		/**
		 * Goes through the shared instance rather than this object, so it reads that instance's
		 * model.
		 */
		public SuiteScriptFunctionArgument getTaggedArgument(
				final String objectType, final String name, final int index,
				final Set<String> tags) {
			List<SuiteScriptFunction> funcs = SuiteScriptApiManager
					.getInstance().getFunction(objectType, name);

			if (funcs != null)
				for (SuiteScriptFunction ssf : funcs) {
					if (ssf != null && ssf.getArgs() != null) {
						for (SuiteScriptFunctionArgument a : ssf.getArgs()) {
							// Index 0 acts as a wildcard position, as in
							// getSuiteScriptArgumentByIndex.
							if ((a.getIndex() == 0 || a.getIndex() == index)
									&& contains(a.getTags(), tags)) {
								return a;
							}
						}
					}
				}
			return null;
		}

		public boolean isArgumentTagged(final String objectType,
				final String name, final int index, final Set<String> tags) {
			if (getTaggedArgument(objectType, name, index, tags) != null) {
				return true;
			}
			return false;
		}

		public SuiteScriptFunction getTaggedFunction(String type, String name,
				Set<String> tags) {
			SuiteScriptFunction f = new SuiteScriptFunction();
			f.setName(name);
			int index;
			for (SuiteScriptObjectType t : getObject(type)) {

				// Only the first same-named function per type is checked, and the first tagged one
				// across the types is returned.
				index = Collections.binarySearch(t.getFunctions(), f);
				if (index >= 0) {
					if (contains(t.getFunctions().get(index).getFunctionTags(),
							tags)) {
						return t.getFunctions().get(index);

					}
				}
			}
			return null;
		}

		/**
		 * Returns the index of the first argument having a value whose content equals the given
		 * text, or null if none; args and values must be non-null lists.
		 */
		public Integer getArgumentIndexByValueContent(
				final SuiteScriptFunction ssf, final String content) {
			for (SuiteScriptFunctionArgument a : ssf.getArgs()) {
				for (SuiteScriptArgumentValue v : a.getValues()) {
					if (content.equals(v.getContent())) {
						return a.getIndex();
					}
				}
			}
			return null;
		}

		public boolean isFunctionTagged(String type, String name,
				Set<String> tags) {
			if (getTaggedFunction(type, name, tags) != null) {
				return true;
			}
			return false;
		}
	}
}
