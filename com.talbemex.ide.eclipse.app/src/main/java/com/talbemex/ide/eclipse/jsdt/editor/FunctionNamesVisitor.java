/*
 * Collects the names of the functions in a JavaScript AST. Named function declarations are
 * recorded by their own name. Function expressions that are object literal fields are recorded as
 * a dotted path of the enclosing variable declarations plus the field name.
 */
package com.talbemex.ide.eclipse.jsdt.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ASTVisitor;
import org.eclipse.wst.jsdt.core.dom.Expression;
import org.eclipse.wst.jsdt.core.dom.FunctionDeclaration;
import org.eclipse.wst.jsdt.core.dom.FunctionExpression;
import org.eclipse.wst.jsdt.core.dom.ObjectLiteralField;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;

public class FunctionNamesVisitor extends ASTVisitor {

    /**
     * Names appear in visit order; duplicates are kept.
     */
    final List<String> functionNames = new ArrayList<String>();

    @Override
    public boolean visit(FunctionDeclaration node) {
        // Anonymous declarations are skipped.
        if (node.getName() != null)
            functionNames.add(node.getName().toString());

        return true;
    }

    @Override
    public boolean visit(FunctionExpression node) {
        ASTNode parent = node.getParent();

        if (parent != null && parent instanceof ObjectLiteralField) {
            Expression e = ((ObjectLiteralField)parent).getFieldName();
            String name = "";

            // Climbs to the root, adding each enclosing variable fragment's name, innermost first:
            // var a = { f: function () {} } gives "a.f". With no enclosing variable, name stays
            // empty and the result is ".f".
            while (parent.getParent() != null) {
                parent = parent.getParent();
                if (parent.getNodeType() == ASTNode.VARIABLE_DECLARATION_FRAGMENT) {
                    if (name.length() > 0) {
                        name += ".";
                    }
                    name += ((VariableDeclarationFragment)parent).getName();
                }
            }

            if (e != null) {
                functionNames.add(name + "." + e.toString());
            }
        }

        return true;
    }

    public List<String> getFunctionNames() {
        return functionNames;
    }
}
