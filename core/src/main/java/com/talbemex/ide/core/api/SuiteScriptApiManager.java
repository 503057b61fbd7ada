/*
 * Loads a SuiteScript API description from the api.xml classpath resource into one lazily created
 * singleton and answers lookups against it. Lookups first resolve an object type: a null type
 * becomes the global type, and the any, any array and void types widen the search to every object
 * type. Functions are then found by name with binary search, or by scanning for a return type,
 * argument index, value content or tag. Both binary searches require the object type list and each
 * function list to be sorted by the ordering their compareTo uses.
 */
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

public class SuiteScriptApiManager {
    public static final String PLUGIN_PATH = "/api/";

    public static final String API_FILE = "api.xml";

    public static final String ANY = "any";

    public static final String ANY_ARRAY = ANY+ "[]";

    public static final String VOID = "void";

    public static final String GLOBAL = "_global_";

    public static final String JSON = "_json_";

    public static final String PUSH = "push";

    public static final String PROTOTYPE = "prototype";

    public static final String FUNCTION_MAP = "map";

    /**
     * Filled once by the static block below with the names of JavaScript array methods.
     */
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

    public static final String SET_COLUMNS= "setColumns";

    public static final String SET_FILTERS= "setFilters";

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

    public static final String USE_SEARCH_JOIN = "useSearchJoin";

    /**
     * volatile makes the double-checked lock in getInstance work: without it, another thread could
     * see a non-null reference before construction has finished.
     */
    protected static volatile SuiteScriptApiManagerSingleton instance = null;

    /**
     * The outer null check skips locking after the first creation, and the inner check stops two
     * threads that both passed the outer check from each building an instance.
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

    public static class SuiteScriptApiManagerSingleton {
        protected SuiteScriptApi api;

        /**
         * If load throws, the exception is only logged and the instance is still created with api
         * left null; the assert is checked only when assertions are enabled.
         */
        public SuiteScriptApiManagerSingleton() {
            try {
                if (this.api == null) {
                    this.api = load();
                }
                assert this.api != null;
            } catch (Exception e) {
                Log.error(e);
            }
        }

        /**
         * Returns a list holding zero or one object type for a specific name, or every object type
         * for a wildcard type; for example, getObject(null) looks up "_global_", while
         * getObject("void") returns all types.
         */
        protected List<SuiteScriptObjectType> getObject(String objectType) {
            String type = objectType == null ? GLOBAL : objectType;
            if (!ANY.equals(type) && !ANY_ARRAY.equals(type) && !VOID.equals(type)) {
                List<SuiteScriptObjectType> list = new ArrayList<SuiteScriptObjectType>();
                int index = searchObjectType(type);
                if (index > -1) {
                    list.add(api.getObjectTypes().get(index));
                }
                return list;
            } else {
                return api.getObjectTypes();
            }
        }

        /**
         * The probe object carries only the name, so comparison must depend on the name alone; a
         * negative result means the type is absent.
         */
        protected int searchObjectType(String name) {
            SuiteScriptObjectType ot = new SuiteScriptObjectType(name);
            return Collections.binarySearch(api.getObjectTypes(), ot);
        }

        public boolean isSuiteScriptFunction(String objectType, String functionName) {
            return getFunction(objectType, functionName) != null;
        }

        /**
         * Returns null rather than an empty list when no function is found, which
         * isSuiteScriptFunction and getTaggedArgument depend on. With a wildcard type, several
         * object types can each contribute a function of the same name.
         */
        public List<SuiteScriptFunction> getFunction(String objectType, String functionName) {

            List<SuiteScriptFunction> funcs = new ArrayList<SuiteScriptFunction>();
            SuiteScriptFunction f = new SuiteScriptFunction();
            f.setName(functionName);
            for (SuiteScriptObjectType t : getObject(objectType)) {
                int index = Collections.binarySearch(t.getFunctions(), f);
                if (index >= 0) {
                    funcs.add(t.getFunctions().get(index));
                }
            }
            return funcs.size() == 0 ? null : funcs;
        }

        /**
         * Uses a linear scan because the function lists are sorted by name, not by return type;
         * returnType must be non-null, and an empty list is returned when nothing matches.
         */
        public List<SuiteScriptFunction> getFunctionByReturnType(String objectType, String returnType) {

            List<SuiteScriptFunction> funcs = new ArrayList<SuiteScriptFunction>();
            for (SuiteScriptObjectType t : getObject(objectType)) {
                for (SuiteScriptFunction f : t.getFunctions()) {
                    if (returnType.equals(f.getReturns())) {
                        funcs.add(f);
                    }
                }
            }
            return funcs;
        }

        protected SuiteScriptApi load() throws Exception {
            return (SuiteScriptApi) XStreamUtil.load(
                    SuiteScriptApiManager.class.getResourceAsStream(PLUGIN_PATH + API_FILE),
                    SuiteScriptApi.class, SuiteScriptFunctionArgument.class,
                    SuiteScriptFunction.class, SuiteScriptObjectType.class,
                    SuiteScriptArgumentFilter.class);
        }

        /**
         * Returns the first argument whose index is 0 or equals the cursor index, so an index 0
         * argument acts as a catch-all. With indexes [1, 2] and cursor 2, the second argument is
         * returned; with [0, 2], the first argument wins. Returns null if nothing matches.
         */
        public SuiteScriptFunctionArgument getSuiteScriptArgumentByIndex(SuiteScriptFunction func, int indexOfCurrentArgAtCursor) {

            SuiteScriptFunctionArgument arg = null;
            for (int i = 0; i < func.getArgs().size(); i++) {

                if (func.getArgs().get(i).getIndex() == 0 || indexOfCurrentArgAtCursor == func.getArgs().get(i).getIndex()) {
                    arg = func.getArgs().get(i);
                    break;
                }
            }
            return arg;
        }

        /**
         * Stops at the first object type that has the named function with the given return type;
         * returnType must be non-null.
         */
        public boolean isReturnType(String objectType, String functionName, String returnType) {
            SuiteScriptFunction f = new SuiteScriptFunction();
            f.setName(functionName);
            for (SuiteScriptObjectType t : getObject(objectType)) {
                int index = Collections.binarySearch(t.getFunctions(), f);
                if (index >= 0
                        && returnType.equals(t.getFunctions().get(index).getReturns())) {
                    return true;
                }
            }
            return false;
        }

        /**
         *
         * @param tagset Tag values present on a function or argument
         * @param tags Tag values tested for presence
         * @return When any value of the tagset is present in tags
         */
        protected boolean contains(Set<String> tagset, Set<String> tags) {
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
         * Any matches are accepted: subset of tagset is not required. An
         * argument with index 0 matches any requested index.
         */
        public SuiteScriptFunctionArgument getTaggedArgument(String objectType,
                String name, int index, Set<String> tags) {
            // The lookup goes through the shared singleton instead of this instance, and it
            // returns the first matching argument in function order, then argument order.
            List<SuiteScriptFunction> funcs = SuiteScriptApiManager
                    .getInstance().getFunction(objectType, name);
            if (funcs != null) {
                for (SuiteScriptFunction ssf : funcs) {
                    if (ssf != null && ssf.getArgs() != null) {
                        for (SuiteScriptFunctionArgument a : ssf.getArgs()) {
                            if ((a.getIndex() == 0 || a.getIndex() == index)
                                    && contains(a.getTags(), tags)) {
                                return a;
                            }
                        }
                    }
                }
            }
            return null;
        }

        public boolean isArgumentTagged(String objectType, String name, int index, Set<String> tags) {
            return getTaggedArgument(objectType, name, index, tags) != null;
        }

        /**
         * Returns the named function from the first object type, in list order, whose function
         * tags overlap the requested tags.
         */
        public SuiteScriptFunction getTaggedFunction(String type, String name, Set<String> tags) {
            SuiteScriptFunction f = new SuiteScriptFunction();
            f.setName(name);
            for (SuiteScriptObjectType t : getObject(type)) {
                int index = Collections.binarySearch(t.getFunctions(), f);
                if (index >= 0
                        && contains(t.getFunctions().get(index).getFunctionTags(),
                                tags)) {
                    return t.getFunctions().get(index);
                }
            }
            return null;
        }

        /**
         * Returns the index of the first argument, in list order, that has a value equal to
         * content; it returns null when none matches, so the result must not be unboxed unchecked.
         */
        public Integer getArgumentIndexByValueContent(SuiteScriptFunction ssf, String content) {
            for (SuiteScriptFunctionArgument a : ssf.getArgs()) {
                for (SuiteScriptArgumentValue v : a.getValues()) {
                    if (content.equals(v.getContent())) {
                        return a.getIndex();
                    }
                }
            }
            return null;
        }

        public boolean isFunctionTagged(String type, String name, Set<String> tags) {
            return getTaggedFunction(type, name, tags) != null;
        }
    }
}
