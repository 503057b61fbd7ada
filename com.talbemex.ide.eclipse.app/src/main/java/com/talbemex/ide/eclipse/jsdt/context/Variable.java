package com.talbemex.ide.eclipse.jsdt.context;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;

/**
 * A script variable found in the AST: its name, binding key, object type and the source span of
 * its name, which the visitors use to trace the values it is given.
 */
public class Variable {

	/**
	 * Set only from a simple name, so it stays null when none is given.
	 */
	protected String name;
	protected String key;
	protected String type;
	/**
	 * Boxed so that start and length can stay null when there is no simple name.
	 */
	protected Integer start;
	protected Integer length;

	public Variable(SimpleName simpleName) {
		this(simpleName, simpleName);
	}

	public Variable(VariableDeclarationFragment fragment) {
		this(fragment, fragment.getName());
	}

	/**
	 * The key and type come from the node's binding; the name and span from its simple name.
	 */
	protected Variable(ASTNode node, SimpleName simpleName) {
		// Without a simple name, key and type are still read from the node's binding.
		if (simpleName != null) {
			this.name = simpleName.getFullyQualifiedName();
			this.start = simpleName.getStartPosition();
			this.length = simpleName.getLength();
		}
		this.key = BindingHelper.getKey(node);
		this.type = BindingHelper.getObjectType(node);
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getType() {
		return type;
	}

	public Integer getStart() {
		return start;
	}

	public Integer getLength() {
		return length;
	}
}
