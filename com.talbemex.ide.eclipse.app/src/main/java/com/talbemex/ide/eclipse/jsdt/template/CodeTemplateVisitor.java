/*
 * Walks a JavaScript AST and groups nodes that name the same thing, so that the linked-mode UI can
 * edit each group at once. Each visit computes a string key for a node and appends the node to
 * that key's list in a LinkedHashMap, so getNodes() returns the groups in the order their first
 * node was met. Keys come from BindingHelper.getKey when it yields one, otherwise from the name,
 * with the start offset of an enclosing function declaration as prefix so that equal names in
 * different functions stay apart. Function declarations also pull in matching @param names and
 * certain tag texts from their JSDoc.
 */
package com.talbemex.ide.eclipse.jsdt.template;

import com.talbemex.ide.eclipse.jsdt.context.BindingHelper;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.jsdoc.JsDocTag;
import com.talbemex.ide.eclipse.jsdt.context.jsdoc.NetSuiteJsDocTag;
import com.talbemex.ide.eclipse.jsdt.context.jsdoc.SearchJsDocTag;
import com.talbemex.ide.eclipse.jsdt.context.visitor.AbstractVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.ExpressionStatement;
import org.eclipse.wst.jsdt.core.dom.FunctionDeclaration;
import org.eclipse.wst.jsdt.core.dom.FunctionExpression;
import org.eclipse.wst.jsdt.core.dom.JSdoc;
import org.eclipse.wst.jsdt.core.dom.JavaScriptUnit;
import org.eclipse.wst.jsdt.core.dom.ObjectLiteralField;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.SingleVariableDeclaration;
import org.eclipse.wst.jsdt.core.dom.TagElement;
import org.eclipse.wst.jsdt.core.dom.TextElement;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationStatement;

public class CodeTemplateVisitor extends AbstractVisitor {

    public static final String NETSUITE_JS_DOC_TAGS = "NetSuiteJsDocTags_";
	/**
	 * Maps each key to the nodes sharing it; insertion order of keys fixes the order of groups
	 * returned by getNodes.
	 */
	protected Map<String, List<ASTNode>> map = new LinkedHashMap<String, List<ASTNode>>();

	/**
	 * Returns the node's binding key, or _default when BindingHelper yields null.
	 */
	protected String getKey(ASTNode node, String _default) {
		String key = BindingHelper.getKey(node);
		if (key == null) {
			key = _default;
		}
		return key;
	}
	
	//VariableDeclarationStatement|(Assignment)
	public boolean visit(SimpleName sname) {
		ASTNode parent = sname.getParent();
		//LiteralObjectField
		if (parent instanceof ObjectLiteralField
				&& ((ObjectLiteralField) parent).getInitializer() instanceof FunctionExpression) {
			String key = getFieldAccessNodeObjectName(sname);
			addEntry(map, key, sname);
		} else if ((parent instanceof VariableDeclarationFragment
				&& parent.getParent() instanceof VariableDeclarationStatement
				&& parent.getParent().getParent() instanceof JavaScriptUnit)
				|| (parent instanceof Assignment
				&& ContentAssistHelper.isAssignOp((Assignment) parent)
				&& parent.getParent() instanceof ExpressionStatement
				&& parent.getParent().getParent() instanceof JavaScriptUnit)) {
			addEntry(map, getKey(sname, getFunctionPrefix(sname) + sname.getFullyQualifiedName()), sname);
		}
		return true;
	}

	/**
	 * Builds the fallback prefix from the start offset of the function declaration found by
	 * getContainingNode, for example "120_" for a function at offset 120, or an empty string when
	 * none is found.
	 */
	protected String getFunctionPrefix(ASTNode node) {
		String key = "";
		ASTNode func = ContentAssistHelper.getContainingNode(node, ASTNode.FUNCTION_DECLARATION);
		if (func != null) {
			key = "" + func.getStartPosition() + "_";
		}
		return key;
	}

	protected String getFunctionPrefix(FunctionDeclaration func) {
		return "" + func.getStartPosition() + "_";
	}

	//FunctionDeclaration
	public boolean visit(FunctionDeclaration func) {
		// The function's own name gets no offset prefix, so unbound functions of the same name end
		// up in one group.
		if (func.getName() != null) {
			SimpleName sname = func.getName();
			if (sname != null) {
				addEntry(map, getKey(sname, sname.getFullyQualifiedName()), sname);
			}
		}
		// Maps each parameter's plain name to its key so that @param names in the JSDoc below can
		// join the same group.
		Map<String, String> params = new HashMap<String, String>();
		for (Object o : func.parameters()) {
			SingleVariableDeclaration param = (SingleVariableDeclaration) o;
			// Without a binding key, the fallback key is prefixed with this function's start
			// offset, so parameters of different functions do not share a group.
			String key = getKey(param.getName(), getFunctionPrefix(func) + param.getName().getFullyQualifiedName());
			params.put(param.getName().getFullyQualifiedName(), key);
			// The whole SingleVariableDeclaration is added, not only its name node.
			addEntry(map, key, param);
		}

		JSdoc doc = func.getJavadoc();
		// When the function has no JSDoc and is the function expression of an object literal field
		// or of an assignment statement, the comment is looked up from that outer node instead.
		if (doc == null) {
			if (func.getParent() instanceof FunctionExpression
					&& func.getParent().getParent() instanceof ObjectLiteralField) {
				doc = SearchJsDocTag.getJSDocFromCommentList(func.getParent().getParent());
			} else if (func.getParent() instanceof FunctionExpression
					&& func.getParent().getParent() instanceof Assignment 
					&& func.getParent().getParent().getParent() instanceof ExpressionStatement) {
				doc = SearchJsDocTag.getJSDocFromCommentList(func.getParent().getParent().getParent());
			}
		}
		if (doc != null) {
			for (@SuppressWarnings("unchecked")
			Iterator<TagElement> tags = doc.tags().listIterator(); tags
					.hasNext();) {
				TagElement el = tags.next();
				// Because of the break, only the first fragment of a @param tag is examined; it
				// joins a group only if it is a SimpleName that matches a declared parameter.
				if (JsDocTag.PARAM.tag.equalsIgnoreCase(el.getTagName())) {

					for (@SuppressWarnings("unchecked")
					Iterator<TextElement> i = el.fragments().iterator(); i
							.hasNext();) {
						Object o = i.next();
						if (o instanceof SimpleName) {
							SimpleName sname = (SimpleName) o;
							String key = params.get(sname.getFullyQualifiedName());
							if (key != null) {
								addEntry(map, key, sname);
							}
						}
						break;
					}
				} else if (NetSuiteJsDocTag.isNetSuiteTag(el.getTagName())) {
					for (@SuppressWarnings("unchecked")
					Iterator<TextElement> i = el.fragments().iterator(); i
							.hasNext();) {
						TextElement te = i.next();
						if (te != null) {
							String key = te.getText();
							if (key != null) {
								key = key.trim();
							} else {
								key = "";
							}
							key = NETSUITE_JS_DOC_TAGS + key;
							addEntry(map, key, te);
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Appends node to the list for name and creates the list on first use; duplicates are kept, so
	 * a node added twice appears twice.
	 */
	protected void addEntry(Map<String, List<ASTNode>> map, String name, ASTNode node) {
		List<ASTNode> list = map.get(name);
		if (list == null) {
			list = new ArrayList<ASTNode>();
		}
		list.add(node);
		map.put(name, list);
	}

	protected List<ASTNode> nodesAsList(ASTNode... nodes) {
		List<ASTNode> list = new ArrayList<ASTNode>();
		for (ASTNode node : nodes) {
			list.add(node);
		}
		return list;
	}

	/**
	 * Returns the lists held in the map, in key insertion order, as the same list objects the
	 * visitor holds.
	 */
	public List<List<ASTNode>> getNodes() {
		List<List<ASTNode>> nodes = new ArrayList<List<ASTNode>>();
		for (Iterator<String> i = map.keySet().iterator(); i.hasNext();) {
			String key = i.next();
			nodes.add(map.get(key));
		}
		return nodes;
	}
}
