/*
 * Stand-in for JSDT UI internals (org.eclipse.wst.jsdt.internal.corext.dom), which no registry
 * serves: finds the AST node at a source range.
 */
package org.eclipse.wst.jsdt.internal.corext.dom;

import java.util.List;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.wst.jsdt.core.dom.ChildPropertyDescriptor;
import org.eclipse.wst.jsdt.core.dom.StructuralPropertyDescriptor;

public class NodeFinder {

	private final int start;
	private final int end;
	private ASTNode covering;
	private ASTNode covered;

	private NodeFinder(int offset, int length) {
		this.start = offset;
		this.end = offset + length;
	}

	/**
	 * Returns the node that the range [start, start + length) exactly covers, else the innermost
	 * node that covers the whole range, or null.
	 */
	public static ASTNode perform(ASTNode root, int start, int length) {
		NodeFinder finder = new NodeFinder(start, length);
		finder.visit(root);
		ASTNode result = finder.covered;
		if (result == null || result.getStartPosition() != start || result.getLength() != length) {
			return finder.covering;
		}
		return result;
	}

	private void visit(ASTNode node) {
		int nodeStart = node.getStartPosition();
		int nodeEnd = nodeStart + node.getLength();
		if (nodeEnd < start || end < nodeStart) {
			return;
		}
		if (nodeStart <= start && end <= nodeEnd) {
			covering = node;
		}
		if (start <= nodeStart && nodeEnd <= end) {
			if (covering == node) {
				covered = node;
			} else {
				if (covered == null) {
					covered = node;
				}
				return;
			}
		}
		for (Object property : node.structuralPropertiesForType()) {
			StructuralPropertyDescriptor descriptor = (StructuralPropertyDescriptor) property;
			if (descriptor instanceof ChildPropertyDescriptor) {
				Object child = node.getStructuralProperty(descriptor);
				if (child != null) {
					visit((ASTNode) child);
				}
			} else if (descriptor instanceof ChildListPropertyDescriptor) {
				for (Object child : (List<?>) node.getStructuralProperty(descriptor)) {
					visit((ASTNode) child);
				}
			}
		}
	}
}
