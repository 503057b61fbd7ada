/*
 * Works out, for the API call argument being edited, which kind of suggestion content applies and
 * which record or field names it should be narrowed to. resolve drives everything: it runs the
 * context's lookup chain, fetches the API function definitions for the current object type and
 * name, and tests each candidate value of the argument at the current index. A matching value sets
 * the content (processContent) and gathers primary and secondary name sets from the argument's
 * filters (processArgFilter). Both sets are then trimmed by prefix and against identifiers queried
 * through the ContentType over the shared JDBC connection. The secondary set is checked against
 * the already trimmed primary set, so primary must be processed first.
 */
package com.talbemex.ide.core.context;

import com.talbemex.ide.core.api.SuiteScriptApiManager;
import com.talbemex.ide.core.api.data.SuiteScriptArgumentFilter;
import com.talbemex.ide.core.api.data.SuiteScriptArgumentValue;
import com.talbemex.ide.core.api.data.SuiteScriptArgumentValue.Type;
import com.talbemex.ide.core.api.data.SuiteScriptFunction;
import com.talbemex.ide.core.api.data.SuiteScriptFunctionArgument;
import com.talbemex.ide.core.context.data.AbstractContextData;
import com.talbemex.ide.core.context.data.ArgumentData;
import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.context.data.ContextData.SearchMode;
import com.talbemex.ide.core.context.data.FunctionData;
import com.talbemex.ide.core.database.DatabaseManager;
import com.talbemex.ide.core.record.ContentType;
import com.talbemex.ide.core.record.DataManager;
import com.talbemex.ide.util.Log;

import java.sql.Connection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * API Context Resolver
 * 
 */
public class ContextResolver<T extends AbstractContextData> {
    /**
     * The context being resolved; resolve and the helpers read its prefixes and function data and
     * write their results into context.getData().
     */
    protected T context;
    /**
     * Taken from DatabaseManager when the resolver is created and used for every ContentType and
     * DataManager query it makes.
     */
    protected Connection connection = DatabaseManager.getInstance().getPrimaryJdbcConnection();

    public static enum ContextType {
        PRIMARY, SECONDARY
    };

    public ContextResolver(T context) {
        this.context = context;
    }

    /**
     * Narrows values in place and reports whether the set is usable. With no prefix or an empty
     * set the answer starts as true; otherwise it is true only if some entry survives. Each entry
     * is lowercased, must start with the prefix and, when type is known, must be among the ids the
     * content type returns (primary ids when primaryValues is null, else secondary ids under those
     * primaries). Example: prefix "cu", values {"Customer","Item"}, type null leaves {"customer"}
     * and returns true; prefix "zz" empties the set and returns false.
     */
    protected boolean filterPrefixAndValidate(ContentType type, String prefix, Set<String> values, Set<String> primaryValues) throws Exception {

        boolean hasPrefix = !StringUtils.isEmpty(prefix);
        boolean result = !hasPrefix || values.size() == 0;

        if (values.size() > 0) {
            Set<String> ids = null;
            if (type != null) {
                ids = primaryValues == null ? type.contentType.primaryStartsWith(connection, context.getData().getUUID(), null) :
                        type.contentType.secondaryStartsWith(connection, context.getData().getUUID(), primaryValues, null);
            }
            Set<String> set = new HashSet<String>();
            for (String s : values) {
                s = s.toLowerCase();
                if ((!hasPrefix || (hasPrefix && s.startsWith(prefix))) && (ids == null || (ids != null && ids.contains(s)))) {
                    set.add(s);
                    result = true;
                }
            }
            // The set is refilled rather than replaced because resolve has already stored these
            // same set objects in context.getData().
            values.clear();
            values.addAll(set);
        }

        return result;

    }

    /**
     * With a non-empty prefix the set is replaced by database matches for that prefix when
     * override is set or when no current entry is free of spaces; with an empty prefix nothing
     * changes. Primary lookups are used when primaryValues is null, otherwise secondary lookups
     * restricted to those primaries.
     */
    public void repopulateContextIfNeeded(ContentType type, String prefix, Set<String> values, Set<String> primaryValues, boolean isSearchJoin, boolean override) throws Exception {

        if (!StringUtils.isEmpty(prefix)) {
            if (!hasValidContextEntry(values, prefix) || override) {
                values.clear();
                if (primaryValues == null) {
                    values.addAll(type.contentType.primaryStartsWith(connection, context.getData().getUUID(), prefix));
                } else {
                    values.addAll(type.contentType.secondaryStartsWith(connection, context.getData().getUUID(), primaryValues, prefix));
                }
            }
        }

    }

    /**
     * True when at least one entry contains no space; a null or empty set counts as having none,
     * which makes repopulateContextIfNeeded query the database.
     */
    protected boolean hasValidContextEntry(Set<String> filter, String prefix) {
        if (filter != null) {
            for (String s : filter) {
                if (s.indexOf(" ") == -1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * index is 1-based: index 2 checks the names in arguments.get(1), compared ignoring case. A
     * null index always yields false.
     */
    protected boolean isParameterValue(String parameterValue, List<Set<ArgumentData>> arguments, Integer index) {
        if (index != null && arguments.size() >= index) {
            Set<ArgumentData> values = arguments.get(index - 1);
            for (ArgumentData argument : values) {
                if (parameterValue.equalsIgnoreCase(argument.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the filled context data for the first candidate value that matches and validates, or
     * null when none does or when strict mode finds other than exactly one overload.
     */
    public ContextData resolve() throws Exception {
        long time = System.currentTimeMillis();

        // Detect test context
        for (IContextLookup<AbstractContextData> lookup : context.getLookupChain()) {
            // The chain stops at the first lookup that reports success; later lookups are not run.
            if (lookup.lookup(context)) {
                break;
            }
        }

        // Only a call with a known function name is resolved; anything else falls through to
        // return null.
        if (context.getCurrentFunction() != null && context.getCurrentFunction().getName() != null) {
            // HACK: force return type
            if (context.getCurrentFunction().getObjectType() == null || "void".equals(context.getCurrentFunction().getObjectType())
                    || "any".equals(context.getCurrentFunction().getObjectType())) {

                // Functions with no useful return type are treated as returning nlobjRecord when
                // records are known or an object function returns a record, and nlobjRecord has the
                // function (a search's addColumn on a @record variable keeps its type); otherwise
                // nlobjSubrecord is tried.
                if ((context.getRecords().size() > 0 || isReturnType(context.getObjectFunctions(), "nlobjRecord"))
                        && SuiteScriptApiManager.getInstance().isSuiteScriptFunction("nlobjRecord", context.getCurrentFunction().getName())) {
                    context.getCurrentFunction().setObjectType("nlobjRecord");
                } else if (isReturnType(context.getObjectFunctions(), "nlobjSubrecord")) {
                    context.getCurrentFunction().setObjectType("nlobjSubrecord");
                }
            }

            // Overloads sharing the object type and name are all tried in turn.
            List<SuiteScriptFunction> functions = SuiteScriptApiManager.getInstance().getFunction(context.getCurrentFunction().getObjectType(),
                    context.getCurrentFunction().getName());

            if (functions != null) {

                // In strict mode an ambiguous or empty overload list ends resolution with null.
                if (context.isStrict() && functions.size() != 1) {
                    return null;
                }
                for (SuiteScriptFunction func : functions) {
                    SuiteScriptFunctionArgument arg = SuiteScriptApiManager.getInstance().getSuiteScriptArgumentByIndex(func, context.getArgIndex());
                    if (arg != null && arg.getValues() != null) {
                        for (SuiteScriptArgumentValue argValue : arg.getValues()) {

                            // A value applies in three ways: it has no condition (default), its
                            // condition is a regular expression matched by the whole current
                            // argument text, or it is a PARAMETER value whose condition names an
                            // argument found at its sourceIndex in the current call.
                            boolean isDefaultCondition = argValue.getCondition() == null;
                            boolean conditionMatched = argValue.getCondition() != null && !StringUtils.isEmpty(context.getCurrentArg())
                                    && context.getCurrentArg().matches(argValue.getCondition());
                            boolean parameterMatched = Type.PARAMETER.name.equals(argValue.getType())
                                    && isParameterValue(argValue.getCondition(), context.getCurrentFunction().getArguments(), argValue.getSourceIndex());

                            if (isDefaultCondition || conditionMatched || parameterMatched) {
                                // Fresh sets are attached before processContent because the
                                // dot-syntax handling adds the left-hand record to
                                // context.getData().getPrimaryValues().
                                Set<String> primaryValues = new HashSet<String>();
                                Set<String> secondaryValues = new HashSet<String>();

                                context.getData().setPrimaryValues(primaryValues);
                                context.getData().setSecondaryValues(secondaryValues);

                                boolean canContinueToProcessFilter = processContent(context, argValue, isDefaultCondition);

                                // The content chosen by processContent decides the ContentType; an
                                // unknown content leaves type null and the lowercased prefix
                                // becomes the search value.
                                ContentType type = ContentType.toValue(context.getData().getContent());
                                context.getData().setContentType(type);

                                // Do we have to repopulate the context
                                if (type != null) {
                                    type.contentType.preProcess(context);
                                } else {
                                    context.getData().setValue(context.getPrefix().toLowerCase());
                                }
                                // processContent returns false for the right-hand side of dot
                                // syntax, for a formula token without a separator, and for a
                                // PARAMETER value whose ignoreFilter is null or false; only
                                // otherwise are the argument filters applied.
                                if (canContinueToProcessFilter) {
                                    processArgFilter(type, arg, primaryValues, secondaryValues);
                                }

                                boolean isPrimaryValid = filterPrefixAndValidate(type, context.getPrimaryPrefix(), primaryValues, null);

                                // Runs after the primary pass so secondary ids are looked up under
                                // the primary names that survived.
                                boolean isSecondaryValid = filterPrefixAndValidate(type, context.getSecondaryPrefix(), secondaryValues, primaryValues);

                                if (type != null) {
                                    type.contentType.postProcess(context);
                                }

                                // Both sets must validate for a result; then the search mode, the
                                // argument's validateExcept and any attributes of the matched
                                // value are recorded.
                                if (isPrimaryValid && isSecondaryValid) {

                                    context.getData().setMode(SearchMode.STARTS_WITH);
                                    context.getData().setValidateExcept(arg.getValidateExcept());

                                    if (argValue.getAttributes() != null) {
                                        context.getData().getAttributes().addAll(argValue.getAttributes());
                                    }

                                    if (Log.getLogger().isDebugEnabled()) {
                                        Log.debug("Context execution time: {0}\noption name={1} primary={2} secondary={3} prefix={4}", System.currentTimeMillis() - time, context.getData().getContent(),
                                                context.getData().getPrimaryValues(), context.getData().getSecondaryValues(), context.getData().getValue());
                                    }

                                    return context.getData();
                                } else if (conditionMatched) {
                                    // A failed value chosen by its regex condition ends the search
                                    // within this overload and moves on to the next one; default
                                    // and parameter matches fall through to the next value
                                    // instead.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when no candidate value validated.
        Log.debug("Context execution time: {0}", System.currentTimeMillis() - time);

        return null;

    }

    /**
     * Sets the content for a matched value and returns whether argument filters should still run.
     * Default values copy the content unchanged; other values branch on Type.fromName, and a type
     * not handled in the switch leaves content unset and returns true.
     */
    protected boolean processContent(T context, SuiteScriptArgumentValue argValue, boolean isDefaultCondition) throws Exception {
        boolean result = true;
        if (isDefaultCondition) {
            context.getData().setContent(argValue.getContent());
        } else {
            Type type = Type.fromName(argValue.getType());
            switch (type) {
                case DOT:
                    result = handleRecordDotFieldSyntax(context, argValue, type, context.getPrefix(), context.getCurrentArg());
                    break;
                case FORMULA:
                    String currentArg = context.getCurrentArg();
                    String prefix = context.getPrefix();
                    String before = prefix;
                    // prefix is the text before the cursor: if its last '{' has no '}' after it,
                    // the cursor sits inside a brace token.
                    int start = before.lastIndexOf('{');
                    if (before.lastIndexOf('}') < start) {
                        // Example: prefix "sum({amo" and currentArg "sum({amount})" give start 4
                        // and end 11 (the next '}' at or after position 8), so prefix becomes
                        // "amo" and currentArg "amount".
                        int end = currentArg.indexOf('}', before.length());
                        if (end == -1) {
                            end = currentArg.length();
                        }
                        if (start > -1) {
                            prefix = prefix.substring(start + 1);
                            currentArg = currentArg.substring(start + 1, end);
                        }
                        // A token containing the separator is handled as a record and field pair;
                        // otherwise only the second part of the content is offered and filters are
                        // skipped.
                        if (currentArg.indexOf(Type.DOT.separator) > -1) {
                            result = handleRecordDotFieldSyntax(context, argValue, type, prefix, currentArg);
                        } else {
                            context.setPrefix(prefix);
                            context.getData().setContent(argValue.getContent().split(type.regex)[1]);
                            // replaceLen covers the whole token, 6 for "amount" in the example
                            // above.
                            context.setReplaceLen(currentArg.length());
                            result = false;
                        }
                    } else {
                        // Outside braces the second part of the content is used and replaceLen is
                        // currentArg.length() - prefix.length() + 1, e.g. 3 for currentArg "abcd"
                        // and prefix "ab".
                        context.getData().setContent(argValue.getContent().split(type.regex)[1]);
                        context.setReplaceLen(currentArg.length() - prefix.length() + 1);
                    }
                    break;
                case PARAMETER:
                    context.getData().setContent(argValue.getContent());
                    // Returns directly; a null ignoreFilter counts as false.
                    return argValue.getIgnoreFilter() == null ? false : argValue.getIgnoreFilter().booleanValue();
            }
        }
        return result;
    }

    /**
     * Splits currentArg at its first separator and the content into left and right parts by
     * type.regex. If the cursor (prefix length) is past the separator, the right part becomes the
     * content, the text left of the separator is added to the primary values and mapped through
     * translateActualRecordId, and prefix and replaceLen cover only the text after the separator.
     * Example: currentArg length 7, separator at 3, prefix length 5 gives replaceLen 3. Otherwise
     * the left part is used with replaceLen equal to the separator position. Returns true only for
     * the left side.
     */
    protected boolean handleRecordDotFieldSyntax(T context, SuiteScriptArgumentValue argValue, Type type, String prefix, String currentArg) throws Exception {
        int pos = currentArg.indexOf(type.separator);
        String[] fieldTypes = argValue.getContent().split(type.regex);
        boolean isRightSide = prefix.length() > pos;

        if (isRightSide) {
            context.getData().setContent(fieldTypes[1]);
            context.getData().getPrimaryValues().add(currentArg.split(type.regex)[0]);
            translateActualRecordId(context.getData().getPrimaryValues());
            context.setPrefix(prefix.substring(prefix.indexOf(type.separator) + 1));
            context.setReplaceLen(currentArg.length() - pos - 1);
        } else {
            context.setPrefix(prefix);
            context.getData().setContent(fieldTypes[0]);
            context.setReplaceLen(pos);
        }

        return !isRightSide;
    }

    /**
     * Fills primaryValues and secondaryValues from each filter of the argument, in list order. A
     * filter with a value adds it directly; otherwise its source picks where names come from, and
     * repopulateContextIfNeeded may then replace them with database matches for the current
     * prefix.
     */
    protected void processArgFilter(ContentType recordType, SuiteScriptFunctionArgument arg, Set<String> primaryValues, Set<String> secondaryValues) throws Exception {
        // process filters of argument
        if (arg.getFilters() != null) {

            for (int i = 0; i < arg.getFilters().size(); i++) {
                SuiteScriptArgumentFilter filter = arg.getFilters().get(i);

                // Has source tags to re-access source index
                if (filter.getSourceTags() != null) {
                    // Each tag is looked up among the object functions; a later tag with a match
                    // overrides an earlier one, and the 1-based index is stored on the filter for
                    // the getSourceIndex reads below.
                    for (String tag : filter.getSourceTags().split(",")) {
                        int index = findArgument(context.getObjectFunctions(), context.getCurrentFunction().getObjectType(), tag);
                        if (index > 0) {
                            filter.setSourceIndex(index);
                        }
                    }
                }

                // Types other than "primary" or "secondary" add nothing when the filter has a
                // value and are logged only in the currentFunction branch.
                boolean isPrimary = "primary".equals(filter.getType());
                boolean isSecondary = "secondary".equals(filter.getType());

                if (!StringUtils.isEmpty(filter.getValue())) {
                    if (isPrimary) {
                        primaryValues.add(filter.getValue());
                    } else if (isSecondary) {
                        secondaryValues.add(filter.getValue());
                    }
                } else if ("currentFunction".equals(filter.getSource())) {
                    if (isPrimary) {
                        // getSourceIndex is 1-based, hence the -1 before reading the argument
                        // list.
                        processFunctionArgument(primaryValues, context.getCurrentFunction(), filter.getSourceIndex() - 1);
                        repopulateContextIfNeeded(recordType, context.getPrimaryPrefix(), primaryValues, null, false, context.isOverride());
                    } else if (isSecondary) {
                        processFunctionArgument(secondaryValues, context.getCurrentFunction(), filter.getSourceIndex() - 1);
                        repopulateContextIfNeeded(recordType, context.getSecondaryPrefix(), secondaryValues, primaryValues, false, context.isOverride());
                    } else {
                        Log.error("Unsupported filter type = {0}", filter.getType());
                    }
                } else if ("jsdoc".equals(filter.getSource()) || context.getRecords().size() > 0) {
                    primaryValues.addAll(context.getRecords());
                    repopulateContextIfNeeded(recordType, context.getPrimaryPrefix(), primaryValues, null, false, context.isOverride());
                } else if ("objectFunction".equalsIgnoreCase(filter.getSource())) {
                    processObjectFunctionsArgument(primaryValues, filter.getSourceIndex() - 1);
                    repopulateContextIfNeeded(recordType, context.getPrimaryPrefix(), primaryValues, null, false, context.isOverride());
                } else if ("searchRecord".equalsIgnoreCase(filter.getSource())) {
                    processSearchRecordsArgument(primaryValues);
                    repopulateContextIfNeeded(recordType, context.getPrimaryPrefix(), primaryValues, null, false, context.isOverride());
                } else if ("searchJoinOrRecord".equalsIgnoreCase(filter.getSource())) {
                    // Reads the second argument (index 1) of the current call; if it yields names
                    // they are treated as a search join and translated to record ids, otherwise
                    // the search record arguments of the object functions are used.
                    processFunctionArgument(primaryValues, context.getCurrentFunction(), 1);
                    boolean isSearchJoin = primaryValues.size() > 0;
                    if (isSearchJoin) {
                        translateActualRecordId(primaryValues);
                    } else {
                        processSearchRecordsArgument(primaryValues);
                    }
                    repopulateContextIfNeeded(recordType, context.getPrimaryPrefix(), primaryValues, null, isSearchJoin, context.isOverride());
                }

            }
        }
    }

    /**
     * Replaces the set's contents with the ids DataManager.translateSearchJoin returns for the
     * context UUID; the set object itself is kept so references held in context.getData() stay
     * current.
     */
    protected void translateActualRecordId(Set<String> primaryValues) throws Exception {
        Set<String> ids = DataManager.getInstance().translateSearchJoin(connection, context.getData().getUUID(), primaryValues);
        primaryValues.clear();
        primaryValues.addAll(ids);
    }

    /**
     * argIndex is 0-based; every object function contributes its argument at that position, if it
     * has one.
     */
    protected void processObjectFunctionsArgument(Set<String> primaryValues, int argIndex) {
        if (context.getObjectFunctions().size() > 0) {
            for (FunctionData objectFunction : context.getObjectFunctions()) {
                processFunctionArgument(primaryValues, objectFunction, argIndex);
            }
        }
    }

    /**
     * Collects the arguments of object functions whose argument content is a search record.
     */
    protected void processSearchRecordsArgument(Set<String> primaryValues) {
        if (context.getObjectFunctions().size() > 0) {
            for (FunctionData objectFunction : context.getObjectFunctions()) {
                List<SuiteScriptFunction> functions = SuiteScriptApiManager.getInstance().getFunction(objectFunction.getObjectType(), objectFunction.getName());
                if (functions == null) {
                    continue;
                }
                for (SuiteScriptFunction function : functions) {
                    for (SuiteScriptFunctionArgument functionArg : function.getArgs()) {
                        if (functionArg.getValues() != null) {
                            for (SuiteScriptArgumentValue argValue : functionArg.getValues()) {
                                // functionArg.getIndex() is 1-based; an index of 0 is skipped.
                                if (ContentType.SEARCH_RECORD.name.equals(argValue.getContent()) && functionArg.getIndex() > 0) {
                                    processFunctionArgument(primaryValues, objectFunction, functionArg.getIndex() - 1);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    protected void processFunctionArgument(Set<String> primaryValues, FunctionData functionData, int argIndex) {
        // Out-of-range or missing arguments add nothing; otherwise the names
        // context.resolveNameKey yields for that argument are added.
        if (functionData.getArguments() != null && functionData.getArguments().size() > argIndex) {
            primaryValues.addAll(context.resolveNameKey(functionData.getArguments().get(argIndex)));
        }
    }

    /**
     * Returns the 1-based position of the first argument tagged with tag, searching functions of
     * each object function's type that return returnType and share its name; 0 means not found.
     */
    protected int findArgument(List<FunctionData> objectFunctions, String returnType, String tag) {
        int result = 0;

        for (FunctionData func : objectFunctions) {
            String objectType = func.getObjectType();
            String funcName = func.getName();
            if (funcName != null) {
                for (SuiteScriptFunction function : SuiteScriptApiManager.getInstance().getFunctionByReturnType(objectType, returnType)) {
                    if (funcName.equals(function.getName())) {
                        int len = function.getArgs().size();
                        for (int i = 0; i < len; i++) {
                            SuiteScriptFunctionArgument argument = function.getArgs().get(i);
                            if (argument.getTags() != null && argument.getTags().contains(tag)) {
                                return i + 1;
                            }

                        }
                    }
                }

            }
        }
        return result;
    }

    /**
     * True as soon as any object function is declared by the API manager to return returnType; an
     * empty list gives false.
     */
    protected boolean isReturnType(List<FunctionData> objectFunctions, String returnType) {
        for (FunctionData objectFunction : objectFunctions) {
            if (SuiteScriptApiManager.getInstance().isReturnType(objectFunction.getObjectType(), objectFunction.getName(), returnType)) {
                return true;
            }
        }
        return false;
    }
}
