package com.talbemex.ide.eclipse.jsdt.context;

import com.talbemex.ide.core.context.data.AbstractContextData;
import com.talbemex.ide.eclipse.preferences.Preferences;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.util.Log;

import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.eclipse.jface.text.IDocument;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ArrayInitializer;
import org.eclipse.wst.jsdt.core.dom.ClassInstanceCreation;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.StringLiteral;
import org.eclipse.wst.jsdt.internal.corext.dom.NodeFinder;

/**
 * Helper class that is used to create the EclipseContextData
 */
public class EclipseContextDataCreator {

    /** UUID used to identify this request */
    protected String uuid;

    /** Document being edited */
    protected IDocument document;

    /** Javascript Unit (resource) */
    protected IJavaScriptUnit unit;

    /** Full tree root node */
    protected ASTNode rootNode;

    /** Location where to start the search in the document */
    protected int offset;

    /** Project search mode */
    protected AbstractContextData.SearchMode mode = AbstractContextData.SearchMode.SEARCH_ALL;

    /** When true, only a string literal at the offset produces a context */
    protected boolean restrictToStringLiteral;

    /**
     * Return flag that determines whether the context is only created for a
     * string literal at the offset.
     * 
     * @return restrict to string literal
     */
    public boolean isRestrictToStringLiteral() {
        return restrictToStringLiteral;
    }

    /**
     * To restrict the context to string literals, set this value to true
     * 
     * @param restrictToStringLiteral restrict to string literal
     */
    public void setRestrictToStringLiteral(boolean restrictToStringLiteral) {
        this.restrictToStringLiteral = restrictToStringLiteral;
    }
 
    public EclipseContextDataCreator(final String compId, final IJavaScriptUnit unit, final ASTNode rootNode, final int offset) {
        this.uuid = compId;
        this.unit = unit;
        this.rootNode = rootNode;
        this.offset = offset;
    }

    public EclipseContextDataCreator(final String compId, final IDocument document, final IJavaScriptUnit unit, final ASTNode rootNode, final int offset) {
        this(compId, unit, rootNode, offset);
        this.document = document;
    }

    /**
     * Create the context using the supplied parameters.
     * 
     * @return  EclipseContextData
     * 
     * @throws Exception
     */
    public EclipseContextData create() throws Exception {
        ASTNode n = null;
        // Finds the node covering the single character just before the cursor, which is the text
        // typed last.
        ASTNode node = NodeFinder.perform(rootNode.getRoot(), offset-1, 1);
        String start = "";
        String currentArg = "";
        int replaceLen = 0;
        int index = 1;
        Character quoteChar = null;
        // With restrictToStringLiteral set, only a string literal makes a context; names and
        // invocations leave n null and create returns null.
        if (node instanceof StringLiteral || (!restrictToStringLiteral && node instanceof SimpleName)) {
            n = node.getParent();
            if (node instanceof StringLiteral) {
                StringLiteral ls = (StringLiteral)node;
                currentArg = ls.toString();
                int strLen = currentArg.length();

                // The length includes both quotes, so more than 2 means the literal has text. For
                // 'abc' with the cursor after b: strLen 5, replaceLen 3, start "ab". An empty
                // literal keeps replaceLen 0 and start "".
                if (currentArg != null && strLen > 2) {
                    replaceLen = strLen-2;
                    // text between the opening quote and the cursor
                    start = currentArg.substring(1, offset - node.getStartPosition());
                }
            } else if (node instanceof SimpleName){
                // text between the start of the name and the cursor
                quoteChar = getQuoteCharToUse();
                SimpleName sn = (SimpleName)node;
                currentArg = sn.getFullyQualifiedName();
                // The whole name is replaced. For recType with the cursor after rec: replaceLen 7,
                // start "rec".
                replaceLen = currentArg.length();
                start = currentArg.substring(0, offset - node.getStartPosition());
            }
            List<Object> arguments = getArguments(n);
            // 1-based position of the node among the parent's arguments or array elements; 1 when
            // it is not one of them.
            index = getArgCount(arguments, node);
        } else if (!restrictToStringLiteral && (node instanceof FunctionInvocation || node instanceof ClassInstanceCreation) ) {
            // Needs the constructor that takes a document, because the invocation text is read
            // from it.
            assert(document != null);
            // quoteChar stays null for string literals, which carry their own quotes; names and
            // invocations take the preferred one.
            quoteChar = getQuoteCharToUse();
            n = node;
            String out = document.get(n.getStartPosition(), n.getLength());
            // Look for function code
            int startOfCode = out.indexOf('(');
            ++startOfCode;  // skip past the opening parenthesis
            int currentCode = offset - n.getStartPosition();
            // A cursor at or before the opening parenthesis gives no context. Text without '('
            // makes startOfCode 0.
            if (startOfCode <= currentCode) {
                String sub = out.substring(startOfCode, currentCode);
                // For foo(a, bc) with the cursor after b: sub "a, b", index 2, start "b",
                // currentArg "c", replaceLen 2.
                index = countArgs(sub);
                if (!StringUtils.isEmpty(sub)) {
                    // The first argument has no comma before it, so start stays empty there.
                    int i = sub.lastIndexOf(',');
                    // test.function(*start*, next...)
                    if (i > -1) {
                        start = sub.substring(i+1).trim();
                    }
                }
                currentArg = findArg(out, currentCode);
                replaceLen = currentArg.length() + start.length();
            } else {
                n = null;
            }
        }

        List<String> libraries = getLibraries(uuid);

        Log.debug("UUID = {0} index = {1} arg = {2} offset = {3} prefix = {4} replaceLen = {5}", uuid, index, currentArg, offset, start, replaceLen);
        // The computed values are logged even when no context is made.
        if (n == null) {
            return null;
        }

        String projectKey = ProjectConfigurationUtil.getSuiteAppProjectKey(unit.getJavaScriptProject().getProject());
        return new EclipseContextData(
                uuid,
                projectKey,
                unit,
                n,
                index,
                ContentAssistHelper.removeTextQuotes(currentArg),
                offset,
                start,
                replaceLen,
                quoteChar,
                this.mode,
                libraries);
    }

    /**
     * Extract the argument at the supplied position within the function invocation.
     * 
     * @param functionCall  Function invocation text
     * @param pos           Position within the invocation we are interested in
     * 
     * @return  The function argument portion for the supplied position 
     */
    protected String findArg(String functionCall, int pos) {
        // Takes the text from pos up to the nearest ',' or ')' after it. When only one of them
        // exists min is -1 and max picks the other; with neither, the rest of the text is used.
        // Commas inside quotes are not skipped here. For foo(a, bc) and pos 8 it returns "c".
        int commaIndex = functionCall.indexOf(',', pos);
        int parenIndex = functionCall.indexOf(')', pos);
        int i = Math.min(commaIndex, parenIndex);
        if (i == -1) {
            i = Math.max(commaIndex, parenIndex);
        }
        
        String s;
        if (i == -1) {
            s = functionCall.substring(pos);
        } else {
            s = functionCall.substring(pos, i);
        }
        return s;
    }

    /**
     * Hook for subclasses; gives no libraries here.
     */
    protected List<String> getLibraries(String compId) {
        return null;
    }

    /**
     * Kept as a separate method so subclasses can supply the quote character.
     */
    protected Character getQuoteCharToUse() throws Exception {
        return Preferences.getQuoteCharacter();
    }

    /**
     * Attempt to retrieve the argument number for the supplied node
     * 
     * @param arguments parent arguments
     * @param node      current node being modified
     * 
     * @return  Argument position for the supplied node
     */
    protected static int getArgCount(List<Object> arguments, ASTNode node) {
        int index = 1;
        if (arguments != null) {
            for (int i = 0; i < arguments.size(); i++) {
                // Identity comparison: the node must be the very argument object, not just an
                // equal one.
                if (node == arguments.get(i)) {
                    index = i + 1;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Attempt to determine the argument number based off of the amount of
     * commas (not including commas inside a quoted string).
     * 
     * 
     * @param preceeding    Text prior to the cursor
     * 
     * @return  The argument number for the supplied commas not including commas
     * inside a quoted string
     */
    protected int countArgs(String preceeding) {

        char[] arr = preceeding.toCharArray();
        boolean inQuote = false;
        char quote = ' ';

        // Starts at 1, so empty or comma-free text is the first argument. A quote closes only on
        // the character that opened it, so "it's, x", y counts 2.
        int commas = 1;
        for (int i = 0; i < arr.length; i++) {
            char c = arr[i];
            if ((c == '\'' || c == '"')
                    && (i == 0 || (i > 0 && arr[i - 1] != '\\') || (i > 0 && arr[i - 1] == '\\')
                            && (i - 2 > 0 && arr[i - 2] != '\\'))) {
                if (quote == c && inQuote) {
                    inQuote = !inQuote;
                } else {
                    if (!inQuote) {
                        quote = c;
                    }
                    inQuote = true;
                }
            } else if (!inQuote && c == ',') {
                commas++;
            }
        }
        return commas;
    }

    /**
     * Return a list of argument nodes for the supplied node
     * 
     * @param node Function invocation node
     * 
     * @return List of argument nodes from the supplied node
     */
    protected List<Object> getArguments(ASTNode node) {
        // Array elements count as arguments so positions inside [..] work the same way. Other node
        // types give null, which getArgCount treats as position 1.
        List<Object> arguments = null;
        if (node instanceof FunctionInvocation) {
            arguments = ((FunctionInvocation)node).arguments();
        } else if (node instanceof ClassInstanceCreation) {
            arguments = ((ClassInstanceCreation)node).arguments();
        } else if (node instanceof ArrayInitializer) {
            arguments = ((ArrayInitializer)node).expressions();
        }
        return arguments;
    }

    /**
     * Sets the project search mode.
     * 
     * @param mode Project search mode
     */
    public void setMode(AbstractContextData.SearchMode mode) {
        this.mode = mode;
    }

}
