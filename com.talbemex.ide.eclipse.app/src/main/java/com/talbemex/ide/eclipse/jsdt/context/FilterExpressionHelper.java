package com.talbemex.ide.eclipse.jsdt.context;

import com.talbemex.ide.util.Log;

import java.util.List;

import org.eclipse.wst.jsdt.core.dom.ArrayInitializer;
import org.eclipse.wst.jsdt.core.dom.StringLiteral;

/**
 * Util class that sets the current function of a context that is inside a
 * search filter expression array, so that appropriate argument help and
 * completion can be provided.
 * 
 */
@SuppressWarnings("restriction")
public class FilterExpressionHelper {

    public static final String SEARCH_FILTER_TERM        = "searchFilterTerm";
    public static final String SEARCH_FILTER_OPERATOR    = "searchFilterOperator";
    public static final String SEARCH_FILTER_OPERATOR_NOT= "searchFilterOperatorNot";

    /**
     * Set the context method to searchFilterTerm, using the expressions of the
     * array initializer as arguments when the context node is one.
     * 
     * @param context
     */
    public static void setSearchFilterTerm(final EclipseContextData context) {
        List<?> args = null;
        if (context.getNode() instanceof ArrayInitializer) {
            args = ((ArrayInitializer)context.getNode()).expressions();
        } else {
            Log.debug("Unhandled type {0} in FilterExpressionHelper.setSearchFilterTerm", context.getNode().getClass().toString());
        }

        // The function is set even when the node is not an array initializer; args is then null.
        context.setCurrentFunction(ContentAssistHelper.createFunctionValue("_json_", null, SEARCH_FILTER_TERM, args));
    }

    /**
     * Set the context method to searchFilterOperator, or to
     * searchFilterOperatorNot when the preceding array element is a string
     * literal.
     * 
     * @param context
     */
    public static void setSearchFilterOperator(final EclipseContextData context) {
        boolean hadNotOperator = false;
        if (context.getNode() instanceof ArrayInitializer) {

            List<?> args = ((ArrayInitializer)context.getNode()).expressions();
            // With argIndex counting from 1, as create produces it, this is the zero-based index
            // of the element before the current one; at argIndex 3 it checks element 1. At the
            // first element nothing is checked.
            int prevIndex = context.getArgIndex() - 2;
            if (prevIndex >= 0) {
                Object prevArg = args.get(prevIndex);
                // Only a string literal right before the current position selects the NOT variant;
                // any other element keeps the plain operator.
                if (prevArg instanceof StringLiteral) {
                    hadNotOperator = true;
                }
            }
        }

        context.setCurrentFunction(ContentAssistHelper.createFunctionValue("_json_",
                null,
                !hadNotOperator ? SEARCH_FILTER_OPERATOR : SEARCH_FILTER_OPERATOR_NOT,
                null));
    }
}
