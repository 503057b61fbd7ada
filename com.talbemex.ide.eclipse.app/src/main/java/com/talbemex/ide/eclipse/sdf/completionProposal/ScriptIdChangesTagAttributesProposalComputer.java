/*
 * Offers attribute-name and attribute-value completions for a `scriptidchanges.xml` SDF file. On
 * each completion session the object-type hierarchy is built once from `SdfCodeCompletion` into a
 * tree of `ObjectType` nodes. When a `type` or `scriptid` value is requested for an `object` tag,
 * `getObject` climbs the DOM to build a chain of enclosing `object` tags as `ObjectNode`s. That
 * chain is joined into a dotted parent path, which either walks the type tree or filters script
 * ids from the project's `SuiteAppIndex`. Attribute-name completions come from small fixed lists
 * for the `scriptidchanges`, `object` and `change` tags.
 */
package com.talbemex.ide.eclipse.sdf.completionProposal;

import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagAttribute;
import com.talbemex.ide.core.suiteapp.SuiteAppConstants;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.ide.eclipse.util.EditorUtil;
import com.talbemex.ide.util.Log;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegion;
import org.w3c.dom.Node;

public class ScriptIdChangesTagAttributesProposalComputer extends SdfObjectTagAttributesProposalComputer {

	/**
	 * Tree of selectable object types, with top-level types at this level. It stays null until a
	 * session builds it successfully, and `getTypeProposals` walks it.
	 */
	private List<ObjectType> objectTypes;

	/**
	 * One link in a chain running from the edited `object` tag outward through its enclosing
	 * `object` tags. Either value may be null when the tag lacks that attribute.
	 */
	private class ObjectNode {
		private String type;
		private String scriptId;
		private ObjectNode parentNode;

		public ObjectNode(String type, String scriptId) {
			this.type = type;
			this.scriptId = scriptId;
		}

		public String getType() {
			return type;
		}

		public String getScriptId() {
			return scriptId;
		}

		public ObjectNode getParentNode() {
			return parentNode;
		}

		public void setParentNode(ObjectNode parentNode) {
			this.parentNode = parentNode;
		}
	}

	/**
	 * Node of the type tree; `childObjectTypes` stays null for a type with no nested root or
	 * subrecord types.
	 */
	private class ObjectType {
		private String type;
		private List<ObjectType> childObjectTypes;

		public ObjectType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		public List<ObjectType> getChildObjectTypes() {
			return childObjectTypes;
		}

		public void setChildObjectTypes(List<ObjectType> childObjectTypes) {
			this.childObjectTypes = childObjectTypes;
		}
	}

	public ScriptIdChangesTagAttributesProposalComputer() throws IOException {
		super();
	}
	
	/**
	 * The type tree is built only on the first successful session. If building throws, the error
	 * is only logged, `objectTypes` stays null, and the next session tries again.
	 */
	@Override
	public void sessionStarted() {
		super.sessionStarted();
		if (objectTypes == null) {
			try {
				objectTypes = getObjectTypes(SdfCodeCompletion.getSdfObjectTagChildTags(getWorkspaceFolder(),
						getEngineVersion(), null), new ArrayList<ObjectType>());
			} catch (Exception e) {
				Log.debug(e);
			}
		}
	}

	/**
	 * Completion applies only when the file name is exactly `scriptidchanges.xml`, compared
	 * case-sensitively.
	 */
	@Override
	protected boolean codeCompletionEnabled() {
		return "scriptidchanges.xml".equals(getFile().getName());
	}

	@Override
	protected List<ICompletionProposal> getTagAttributeValues(int invocationOffset,
			IStructuredDocumentRegion documentRegion, ITextRegion textRegion, Node node, String attributeName) {
		// The last entry is treated as the current tag and the one before it as its parent; both
		// value branches need at least three entries.
		List<String> tagNameTree = getTagNameTree(node, true);
		if ("scriptid".equals(attributeName)) {
			if (tagNameTree.size() > 2 && (("scriptidchange".equals(tagNameTree.get(tagNameTree.size() - 2))
					|| "object".equals(tagNameTree.get(tagNameTree.size() - 2)))
					&& "object".equals(tagNameTree.get(tagNameTree.size() - 1)))) {
				String typeAttribVal = getAttributeValue(node, "type");
				if (!StringUtils.isEmpty(typeAttribVal)) {
					try {
						ObjectNode objNode = getObject(node);
						// Ancestor script ids joined outermost first, e.g. "rec.fld". The result
						// is an empty string when there is no parent, and an empty prefix matches
						// every id below.
						String parentScriptId = getParentScriptId(objNode);
						SuiteAppIndex sdfIdx = getSdfIndex(EditorUtil.getCurrentEditorFile());
						// Candidates come only from index entries of the type already written in
						// the tag's `type` attribute; a missing or empty `type` yields no
						// proposals.
						List<ScriptId> scriptIds = sdfIdx.getScriptIds(typeAttribVal);
						if (scriptIds != null) {
							List<String> attribVals = new ArrayList<String>();
							for (ScriptId scriptId : scriptIds) {
								String scriptIdVal = scriptId.getScriptId();
								// Only ids under the parent path survive. For example, with parent
								// "rec.fld", the id "rec.fld.sub" passes and "sub" is proposed
								// after the last dot; an id with no dot is proposed whole.
								if (parentScriptId == null
										|| (parentScriptId != null && scriptIdVal.startsWith(parentScriptId))) {
									int lastIndexOfDot = scriptIdVal.lastIndexOf(".");
									if (lastIndexOfDot < 0) {
										attribVals.add(scriptIdVal);
									} else {
										attribVals.add(scriptIdVal.substring(lastIndexOfDot + 1));
									}
								}
							}
							return getValues(invocationOffset, documentRegion, textRegion,
									getPrefix(invocationOffset, documentRegion, textRegion), attribVals);
						}
					} catch (IOException e) {
						Log.debug(e);
					}
				}
			}
		} else if ("type".equals(attributeName)) {
			if (tagNameTree.size() > 2 && (("scriptidchange".equals(tagNameTree.get(tagNameTree.size() - 2))
					|| "object".equals(tagNameTree.get(tagNameTree.size() - 2)))
					&& "object".equals(tagNameTree.get(tagNameTree.size() - 1)))) {
				try {
					return getValues(invocationOffset, documentRegion, textRegion,
							getPrefix(invocationOffset, documentRegion, textRegion), getTypeProposals(node));
				} catch (Exception e) {
					Log.debug(e);
				}
			}
		}
		// Reached for any other attribute, an unmatched tag path, an index with no ids for the
		// type, or a logged failure.
		return new ArrayList<ICompletionProposal>();
	}

	@Override
	protected List<ICompletionProposal> getXmlAttributesProposal(int invocationOffset, int endOffset,
			String textRegionType, Node node, String prefix) {
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		try {
			List<String> tagNameTree = getTagNameTree(node, true);
			// The current tag is the last entry of the tree; each of the three tag kinds returns
			// its own attribute names filtered by the typed prefix.
			if ("change".equals(tagNameTree.get(tagNameTree.size() - 1))) {
				List<SdfObjectTagAttribute> sdfObjectTagAttribs = getChangeTagAttributes();
				if (sdfObjectTagAttribs != null) {
					// For `change`, the replacement end is pulled back one position, and one more
					// when the region is an empty-tag close; the other tags use `endOffset - 1`.
					endOffset--;
					if ("XML_EMPTY_TAG_CLOSE" == textRegionType) {
						endOffset--;
					}
					for (SdfObjectTagAttribute sdfObjectTagAttrib : sdfObjectTagAttribs) {
						if (includeValue(sdfObjectTagAttrib.getAttributeName(), prefix)) {
							String replace = getAttributeReplaceString(getTagNameTree(node, true),
									sdfObjectTagAttrib.getAttributeName());
							proposals.add(getCompletionProposal(invocationOffset, endOffset, prefix,
									sdfObjectTagAttrib.getAttributeName(), replace));
						}
					}
					return proposals;
				}
			} else if ("object".equals(tagNameTree.get(tagNameTree.size() - 1))) {
				List<SdfObjectTagAttribute> sdfObjectTagAttribs = getObjectTagAttributes();
				if (sdfObjectTagAttribs != null) {
					for (SdfObjectTagAttribute sdfObjectTagAttrib : sdfObjectTagAttribs) {
						if (includeValue(sdfObjectTagAttrib.getAttributeName(), prefix)) {
							String replace = getAttributeReplaceString(getTagNameTree(node, true),
									sdfObjectTagAttrib.getAttributeName());
							proposals.add(getCompletionProposal(invocationOffset, endOffset - 1, prefix,
									sdfObjectTagAttrib.getAttributeName(), replace));
						}
					}
					return proposals;
				}
			} else if ("scriptidchange".equals(tagNameTree.get(tagNameTree.size() - 1))) {
				List<SdfObjectTagAttribute> sdfObjectTagAttribs = getScriptIdChangeTagAttributes();
				if (sdfObjectTagAttribs != null) {
					for (SdfObjectTagAttribute sdfObjectTagAttrib : sdfObjectTagAttribs) {
						if (includeValue(sdfObjectTagAttrib.getAttributeName(), prefix)) {
							String replace = getAttributeReplaceString(getTagNameTree(node, true),
									sdfObjectTagAttrib.getAttributeName());
							proposals.add(getCompletionProposal(invocationOffset, endOffset - 1, prefix,
									sdfObjectTagAttrib.getAttributeName(), replace));
						}
					}
					return proposals;
				}
			}
		} catch (Exception e) {
			Log.debug(e);
		}
		return proposals;
	}

	/**
	 * Each of these three builders returns a fresh list of mandatory attribute names for one tag:
	 * `projectversion` here, `type` and `scriptid` for `object`, `from` and `to` for `change`.
	 */
	private static List<SdfObjectTagAttribute> getScriptIdChangeTagAttributes() {
		List<SdfObjectTagAttribute> tagAttribs = new ArrayList<SdfObjectTagAttribute>();

		SdfObjectTagAttribute projectVersionAttrib = new SdfObjectTagAttribute("projectversion");
		projectVersionAttrib.setMandatory(true);
		tagAttribs.add(projectVersionAttrib);

		return tagAttribs;
	}

	private static List<SdfObjectTagAttribute> getObjectTagAttributes() {
		List<SdfObjectTagAttribute> tagAttribs = new ArrayList<SdfObjectTagAttribute>();

		SdfObjectTagAttribute typeAttrib = new SdfObjectTagAttribute("type");
		typeAttrib.setMandatory(true);
		tagAttribs.add(typeAttrib);

		SdfObjectTagAttribute scriptIdAttrib = new SdfObjectTagAttribute("scriptid");
		scriptIdAttrib.setMandatory(true);
		tagAttribs.add(scriptIdAttrib);

		return tagAttribs;
	}

	private static List<SdfObjectTagAttribute> getChangeTagAttributes() {
		List<SdfObjectTagAttribute> tagAttribs = new ArrayList<SdfObjectTagAttribute>();

		SdfObjectTagAttribute fromAttrib = new SdfObjectTagAttribute("from");
		fromAttrib.setMandatory(true);
		tagAttribs.add(fromAttrib);

		SdfObjectTagAttribute toAttrib = new SdfObjectTagAttribute("to");
		toAttrib.setMandatory(true);
		tagAttribs.add(toAttrib);

		return tagAttribs;
	}

	/**
	 * Recursively turns the SDF tag tree into the `ObjectType` tree and returns the list passed
	 * in, after adding to it.
	 */
	private List<ObjectType> getObjectTypes(List<SdfBaseTag> sdfObjectChildTags, List<ObjectType> objectTypes) {
		for (SdfBaseTag sdfObjChildTag : sdfObjectChildTags) {
			// `Arrays.binarySearch` gives a defined answer only if `SPECIAL_TYPES` is sorted; tags
			// whose names are found there are dropped along with their whole subtree.
			if (Arrays.binarySearch(SuiteAppConstants.SPECIAL_TYPES, sdfObjChildTag.getName()) < 0) {
				// A non-root tag is cast to `SdfObjectTag`; any other subclass would throw here,
				// and the exception is only logged in `sessionStarted`.
				if (sdfObjChildTag.isRootTag() || ((SdfObjectTag) sdfObjChildTag).isSubrecordType()) {
					ObjectType objType = new ObjectType(sdfObjChildTag.getName());
					objectTypes.add(objType);
					if (sdfObjChildTag.getTags() != null && sdfObjChildTag.getTags().size() > 0) {
						objType.setChildObjectTypes(getObjectTypes(sdfObjChildTag.getTags(), new ArrayList<ObjectType>()));
					}
				} else {
					// Tags that are neither root nor subrecord add no node of their own: their
					// qualifying descendants are added flat to the current level.
					if (sdfObjChildTag.getTags() != null && sdfObjChildTag.getTags().size() > 0) {
						getObjectTypes(sdfObjChildTag.getTags(), objectTypes);
					}
				}
			}
		}
		return objectTypes;
	}

	/**
	 * Proposes the types allowed at the cursor: top-level types when there is no enclosing
	 * `object`, or the children reached by following the parent type path.
	 */
	private List<String> getTypeProposals(Node node) {
		ObjectNode objNode = getObject(node);
		String parentType = getParentType(objNode);

		if (!StringUtils.isEmpty(parentType)) {
			// For example, the parent path "a.b" first looks for "a" among the top-level types,
			// then looks for "b" among the children of "a".
			String[] splitParentTypes = parentType.split("\\.");
			List<ObjectType> objTypes = objectTypes;

			// A segment with no match leaves `objTypes` at the current level, and the next segment
			// is tried there.
			outer: for (String splitParentType : splitParentTypes) {
				if (objTypes != null) {
					for (ObjectType objType : objTypes) {
						if (splitParentType.equals(objType.getType())) {
							objTypes = objType.getChildObjectTypes();
							continue outer;
						}
					}
				}
			}

			List<String> proposals = new ArrayList<String>();
			for (ObjectType objType : objTypes) {
				proposals.add(objType.getType());
			}
			return proposals;
		} else if (StringUtils.isEmpty(parentType) && objNode.getParentNode() == null) {
			List<String> proposals = new ArrayList<String>();
			for (ObjectType objType : objectTypes) {
				proposals.add(objType.getType());
			}
			return proposals;
		}
		return new ArrayList<String>();
	}

	/**
	 * Follows the parent chain outward, adding each type with `addFirst` so the outermost comes
	 * first. It stops at the first ancestor with an empty type, so types above that gap are
	 * ignored.
	 */
	private String getParentType(ObjectNode objectNode) {
		Deque<String> parentTypeList = new ArrayDeque<String>();
		ObjectNode objParentNode = objectNode.getParentNode();
		while (objParentNode != null && !StringUtils.isEmpty(objParentNode.getType())) {
			parentTypeList.addFirst(objParentNode.getType());
			objParentNode = objParentNode.getParentNode();
		}

		StringBuilder sbParentType = new StringBuilder();
		String type = parentTypeList.poll();
		while (type != null) {
			sbParentType.append(type).append(".");
			type = parentTypeList.poll();
		}

		// Removes the separator added after the last segment, so "a.b." becomes "a.b". An empty
		// chain gives "".
		if (sbParentType.toString().endsWith(".")) {
			return sbParentType.substring(0, sbParentType.length() - 1);
		}
		return sbParentType.toString();
	}

	/**
	 * Follows the same steps as `getParentType`, but for `scriptid` values, and also stops at the
	 * first ancestor without one.
	 */
	private String getParentScriptId(ObjectNode objectNode) {
		Deque<String> parentScriptIdList = new ArrayDeque<String>();
		ObjectNode objParentNode = objectNode.getParentNode();
		while (objParentNode != null && !StringUtils.isEmpty(objParentNode.getScriptId())) {
			parentScriptIdList.addFirst(objParentNode.getScriptId());
			objParentNode = objParentNode.getParentNode();
		}

		StringBuilder sbParentScriptId = new StringBuilder();
		String scriptId = parentScriptIdList.poll();
		while (scriptId != null) {
			sbParentScriptId.append(scriptId).append(".");
			scriptId = parentScriptIdList.poll();
		}

		if (sbParentScriptId.toString().endsWith(".")) {
			return sbParentScriptId.substring(0, sbParentScriptId.length() - 1);
		}
		return sbParentScriptId.toString();
	}

	/**
	 * Builds the chain from the DOM node up to the document root. Each `object` ancestor is
	 * appended one step further out, so the nearest enclosing `object` becomes the direct parent.
	 * Non-`object` ancestors are skipped.
	 */
	private ObjectNode getObject(Node node) {
		ObjectNode objNode = new ObjectNode(getAttributeValue(node, "type"), getAttributeValue(node, "scriptid"));
		Node parentNode = node.getParentNode();
		ObjectNode parentObjNode = null;
		// The loop relies on every ancestor chain ending at a document node; it calls
		// `getNodeType` on each parent without a null check.
		while (Node.DOCUMENT_NODE != parentNode.getNodeType()) {
			if ("object".equals(parentNode.getNodeName())) {
				if (objNode.getParentNode() == null) {
					parentObjNode = new ObjectNode(getAttributeValue(parentNode, "type"),
							getAttributeValue(parentNode, "scriptid"));
					objNode.setParentNode(parentObjNode);
				} else {
					parentObjNode.setParentNode(
							new ObjectNode(getAttributeValue(parentNode, "type"), getAttributeValue(parentNode, "scriptid")));
					parentObjNode = parentObjNode.getParentNode();
				}
			}
			parentNode = parentNode.getParentNode();
		}
		return objNode;
	}

	/**
	 * Returns null when the attribute is absent, and callers treat null as "not set".
	 */
	private String getAttributeValue(Node node, String attributeName) {
		Node attribNode = node.getAttributes().getNamedItem(attributeName);
		if (attribNode != null) {
			return attribNode.getNodeValue();
		}
		return null;
	}
}
