/*
 * Reads an SDF object XML file with a StAX stream reader and builds a tree of BaseTagInfo nodes.
 * Each node holds a line number, tag name, attributes, text value, parent link, children, and the
 * metadata tag found for its path under the parser's object type. Parsing runs in the constructor.
 * Exceptions that escape it are only logged, while XML stream errors become parse errors in the
 * errors list. During parsing the tagInfo field serves as a cursor into the tree; afterwards
 * callers read the root through getTagInfo, find nodes by name path, and read getRootTag and
 * getErrors.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectParseError;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class SdfObjectParser {

    /**
     * Non-static so nodes can be created inside a parser; the child list is filled by the parser
     * by appending to getChildTagsInfo().
     */
    public class BaseTagInfo {
        private final int lineNo;
        private final String tagName;
        private final BaseTagInfo parentTagInfo;
        private final List<BaseTagInfo> childTagsInfo;
        private final SdfBaseTag sdfBaseTag;
        private final List<Attribute> attributes;

        /**
         * Left mutable because an element's text arrives after its start event and may come in
         * several pieces.
         */
        private String tagValue;

        public BaseTagInfo(final int lineNo, final String tagName, final SdfBaseTag sdfBaseTag, final BaseTagInfo parentTagInfo, final List<Attribute> attributes) {
            this.lineNo = lineNo;
            this.tagName = tagName;
            this.sdfBaseTag = sdfBaseTag;
            this.parentTagInfo = parentTagInfo;
            this.attributes = attributes;
            childTagsInfo = new ArrayList<BaseTagInfo>();
        }

        /**
         * Returns the first child with exactly this name, or null when there is none.
         */
        public BaseTagInfo getChildTagInfo(final String childTagName) {
            for (final BaseTagInfo childTagInfo : childTagsInfo) {
                if (childTagInfo.getTagName().equals(childTagName)) {
                    return childTagInfo;
                }
            }
            return null;
        }

        public List<BaseTagInfo> getChildTagsInfo(final String childTagName) {
            // Always a new list, holding every matching child in document order and empty when
            // none match.
            final List<BaseTagInfo> tagInfos = new ArrayList<BaseTagInfo>();
            for (final BaseTagInfo childTagInfo : childTagsInfo) {
                if (childTagInfo.getTagName().equals(childTagName)) {
                    tagInfos.add(childTagInfo);
                }
            }
            return tagInfos;
        }

        public String getAttributeValue(final String attributeName) {
            if (attributes == null) {
                return null;
            }
            for (Attribute attrib : attributes) {
                if (attributeName.equals(attrib.getName())) {
                    return attrib.getValue();
                }
            }
            return null;
        }

        public Attribute getAttribute(final String attributeName) {
            // Attribute.equals compares names only, so a probe with a null value finds the first
            // attribute of that name.
            int index = attributes.indexOf(new Attribute(attributeName, null));
            if (index >= 0) {
                return attributes.get(index);
            }
            return null;
        }

        public List<String> getTagNameTree() {
            final List<String> tagNameTree = new ArrayList<String>();
            // Builds the path from the root down to this tag by prepending each ancestor; for an
            // id under a feature under root r the result is [r, feature, id].
            tagNameTree.add(tagName);
            BaseTagInfo currentParentTagInfo = parentTagInfo;
            while (currentParentTagInfo != null) {
                tagNameTree.add(0, currentParentTagInfo.getTagName());
                currentParentTagInfo = currentParentTagInfo.getParentTagInfo();
            }
            return tagNameTree;
        }

        public int getLineNo() {
            return lineNo;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagValue() {
            return tagValue;
        }

        public void setTagValue(final String tagValue) {
            this.tagValue = tagValue;
        }

        public BaseTagInfo getParentTagInfo() {
            return parentTagInfo;
        }

        public List<BaseTagInfo> getChildTagsInfo() {
            return childTagsInfo;
        }

        public SdfBaseTag getSdfBaseTag() {
            return sdfBaseTag;
        }

        public boolean isHasValue() {
            // Null and "" both count as no value; whitespace-only text counts as a value.
            return !StringUtils.isEmpty(tagValue);
        }

        public List<Attribute> getAttributes() {
            return attributes;
        }
    }

    /**
     * Identity is the name alone: equals, hashCode and compareTo all ignore the value, so two
     * attributes with the same name and different values are equal.
     */
    public static class Attribute implements Comparable<Attribute> {

        private final String name;
        private final String value;

        public Attribute(final String name, final String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public int compareTo(final Attribute attribute) {
            return name.compareTo(attribute.getName());
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Attribute)) {
                return false;
            }
            final Attribute attrib = (Attribute) obj;
            return name.equals(attrib.getName());
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    private final File sdfObjectFile;
    private final List<BaseSdfObjectError> errors;
    private final float engineVersion;
    private final SdfCodeCompletion.ObjectType objectType;

    /**
     * Null until the first start element is read, and it also serves as the marker that the root
     * has been seen.
     */
    private String rootTag;
    private String parseErrorMessage;
    /**
     * Points at the element being built while parsing; it ends on the root after a complete parse.
     */
    private BaseTagInfo tagInfo;

    public SdfObjectParser(final File sdfObjectFile, final float engineVersion) {
        // Defaults to record-type metadata lookup.
        this(sdfObjectFile, engineVersion, SdfCodeCompletion.ObjectType.RECORD_TYPE);
    }

    /**
     * The workspace folder is not needed: the tags are looked up in the metadata already loaded
     * for the engine version.
     */
    public SdfObjectParser(final File sdfObjectFile, final String workspaceFolder, final float engineVersion) {
        this(sdfObjectFile, engineVersion);
    }

    public SdfObjectParser(final File sdfObjectFile, final String workspaceFolder, final float engineVersion, final SdfCodeCompletion.ObjectType objectType) {
        this(sdfObjectFile, engineVersion, objectType);
    }

    public SdfObjectParser(final File sdfObjectFile, final float engineVersion, final SdfCodeCompletion.ObjectType objectType) {
        this.sdfObjectFile = sdfObjectFile;
        errors = new ArrayList<BaseSdfObjectError>();
        this.engineVersion = engineVersion;
        this.objectType = objectType;
        try {
            // Any exception thrown out of parse, such as a missing file, is only logged at debug,
            // leaving no tree (tagInfo null) and no recorded error.
            parse();
        } catch (Exception e) {
            Log.debug(ExceptionUtils.getStackTrace(e));
        }
    }

    /*
     * Leverage on XMLStreamReader to process the xml file event by event. Return parsed
     * tag info into a tree (tagInfo) for further processing.
     */
    public void parse() throws XMLStreamException, FileNotFoundException {
    	FileInputStream fis = null;
    	InputStreamReader isr = null;
    	
    	try {
    		fis = new FileInputStream(getSdfObjectFile());
    		isr = new InputStreamReader(fis);
    		
    		final Source source = new StreamSource(fis);
    		final XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
    		// Turns off resolution of external entities, so entity references are not loaded from
    		// other sources.
    		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
    		final XMLStreamReader xmlReader = xmlInputFactory.createXMLStreamReader(source);
    		
    		// Remember the previous event and the tag that received text, so that split text can
    		// be joined.
    		int lastEventCode = 0;
    		String lastTagName = "";
    		
    		try {
    			final List<String> tagNameTree = new ArrayList<String>();
    			while (xmlReader.hasNext()) {
    				// Read before next(), so this is the reader's position before advancing to the
    				// event handled below.
    				final int lineNo = xmlReader.getLocation().getLineNumber();
    				final int eventCode = xmlReader.next();
    				switch (eventCode) {
    				case XMLStreamReader.START_ELEMENT:
    					// Attributes are stored by local name, so namespace prefixes are dropped.
    					final List<Attribute> attributes = new ArrayList<>();
    					for (int i = 0; i < xmlReader.getAttributeCount(); i++) {
    						attributes.add(new Attribute(xmlReader.getAttributeLocalName(i), xmlReader.getAttributeValue(i)));
    					}
    					// start tag
    					if (getRootTag() == null) {
    						// root level tag, populate the root tag and start
    						// building the tree structure from there down.
    						final String rootTag = xmlReader.getName().getLocalPart();
    						// The first start element fixes the root; later start elements become
    						// children of the cursor.
    						setRootTag(rootTag);
    						// tagNameTree mirrors the path from the root to the current element
    						// and is what the metadata lookup receives.
    						tagNameTree.add(rootTag);
    						setTagInfo(new BaseTagInfo(lineNo, rootTag, getBaseTag(tagNameTree), null, attributes));
    					} else {
    						// start creating child-to-parent tree structure
    						tagNameTree.add(xmlReader.getName().getLocalPart());
    						final BaseTagInfo childTagInfo = new BaseTagInfo(lineNo, xmlReader.getName().getLocalPart(), getBaseTag(tagNameTree), getTagInfo(), attributes);
    						// The new child is attached to the current node and then becomes the
    						// cursor, so following text and children belong to it.
    						getTagInfo().getChildTagsInfo().add(childTagInfo);
    						setTagInfo(childTagInfo);
    					}
    					break;
    				case XMLStreamReader.CHARACTERS:
    					// Consecutive text events for the same tag are joined, for example
    					// "a", "'", "b" into "a'b". Whitespace between elements overwrites the value.
    					if (lastEventCode == XMLStreamReader.CHARACTERS && lastTagName.equals(getTagInfo().getTagName())) {
    						// multiple character actions for one text, may
    						// happen when there are character entities like
    						// &apos; or &quot; in the string value.
    						final String tagValue = getTagInfo().getTagValue() != null ? getTagInfo().getTagValue() : "";
    						// A null value is treated as "" before appending.
    						getTagInfo().setTagValue(tagValue + xmlReader.getText());
    					} else {
    						// lastTagName changes only here, on the first text piece for a tag.
    						getTagInfo().setTagValue(xmlReader.getText());
    						lastTagName = getTagInfo() != null ? getTagInfo().getTagName() : "";
    					}
    					break;
    				case XMLStreamReader.END_ELEMENT:
    					// end tag, move back up to the parent tag
    					if (getTagInfo().getParentTagInfo() != null) {
    						// At the root's end tag the cursor stays on the root; if parsing stops
    						// early on an error, it may be left on an inner tag.
    						setTagInfo(getTagInfo().getParentTagInfo());
    					}
    					if (getRootTag() != null) {
    						// Keeps tagNameTree in step with the cursor's depth.
    						tagNameTree.remove(tagNameTree.size() - 1);
    					}
    					break;
    				}
    				// Every event, including comments, updates this, so text split by a comment is
    				// not joined and the later piece replaces the earlier one.
    				lastEventCode = eventCode;
    			}
    		} catch (Exception e) {
    			// Any failure in the loop, including a metadata lookup failure, is handled here
    			// instead of being thrown to the caller.
    			processXmlStreamException(e);
    		} finally {
    			xmlReader.close();
    		}
    	}finally {
    		IOUtils.closeQuietly(fis);
    		IOUtils.closeQuietly(isr);
    	}
    }

    private SdfBaseTag getBaseTag(final List<String> tagNameTree) throws Exception {
        // The object type decides which metadata set is searched; any type not matched below falls
        // back to group item metadata.
        if (SdfCodeCompletion.ObjectType.RECORD_TYPE.equals(objectType)) {
            return SdfCodeCompletion.getSdfObjectTag(engineVersion, tagNameTree, SdfCodeCompletion.ObjectType.RECORD_TYPE);
        }

        if (SdfCodeCompletion.ObjectType.MEDIA_TYPE.equals(objectType)) {
            return SdfCodeCompletion.getSdfObjectTag(engineVersion, tagNameTree, SdfCodeCompletion.ObjectType.MEDIA_TYPE);
        }

        if (SdfCodeCompletion.ObjectType.PREFERENCE_TYPE.equals(objectType)) {
            return SdfCodeCompletion.getPreferenceSdfObjectTag(engineVersion, tagNameTree, objectType);
        }

        return SdfCodeCompletion.getSdfObjectTag(engineVersion, tagNameTree, SdfCodeCompletion.ObjectType.GROUP_ITEM_TYPE);
    }

    public BaseTagInfo getTagInfo(final String[] tagNameTree) {
        return getTagInfo(Arrays.asList(tagNameTree));
    }

    public BaseTagInfo getTagInfo(final List<String> tagNameTree) {
        return getTagInfo(tagInfo, tagNameTree);
    }

    public BaseTagInfo getTagInfo(final BaseTagInfo tagInfo, final List<String> tagNameTree) {
        // A null node or an empty or null path yields null.
        if (tagInfo == null || tagNameTree == null || tagNameTree.size() == 0) {
            return null;
        }
        // The first path element must match the starting node's own name, so paths start at the
        // root's name.
        if (tagNameTree.size() == 1) {
            return tagInfo.getTagName().equals(tagNameTree.get(0)) ? tagInfo : null;
        }
        // Follows only the first child with the next name, so later siblings with the same name
        // are never searched.
        for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            if (childTagInfo.getTagName().equals(tagNameTree.get(1))) {
                return getTagInfo(childTagInfo, tagNameTree.subList(1, tagNameTree.size()));
            }
        }
        return null;
    }

    protected void processXmlStreamException(final Exception e) {
        if (e instanceof XMLStreamException) {
            final XMLStreamException xse = (XMLStreamException) e;
            final String xmlStreamExceptionErrMsg = xse.getMessage();
            // An exception without a message records no error and no parse error message.
            if (StringUtils.isEmpty(xmlStreamExceptionErrMsg)) {
                return;
            }
            
            setParseErrorMessage(xmlStreamExceptionErrMsg);
            if (getParseErrorMessage().contains("AttributeNotUnique")) {
                // Takes the text between the first "?" and the first "&" as the tag name and
                // everything after that "&" as the attribute name.
                String tagName = getParseErrorMessage().substring(getParseErrorMessage().indexOf("?") + 1, getParseErrorMessage().indexOf("&"));
                String attributeName = getParseErrorMessage().substring(getParseErrorMessage().indexOf("&") + 1);
                errors.add(new SdfObjectParseError(Messages.bind(Messages.msg_sdf_object_tag_attribute_duplicate_attribute, new String[] {attributeName, tagName})));
                // Gives callers a root tag name even when the duplicate attribute stopped parsing
                // before the root was recorded.
                if (getRootTag() == null) {
                    setRootTag(tagName);
                }
            } else {
                // Keeps only the text after "Message:" and the one character that follows it.
                errors.add(new SdfObjectParseError(getParseErrorMessage().substring(
                        getParseErrorMessage().indexOf("Message:") + "Message:".length() + 1)));
            }
        } else {
            Log.debug(ErrorUtil.getStacktrace(e));
            // When custom SDF metadata is in use, the failure is also logged as an error naming
            // the metadata folder option.
            if (Settings.useCustomSdfMetadata()) {
                final String errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.error("There was a problem with VM option -DsdfMetadataFolder=" + Settings.getSdfMetadataFolder() + System.lineSeparator() + errorMessage);
            }
        }
    }

    public File getSdfObjectFile() {
        return sdfObjectFile;
    }

    public String getRootTag() {
        return rootTag;
    }

    public void setRootTag(final String rootTag) {
        this.rootTag = rootTag;
    }

    public String getParseErrorMessage() {
        return parseErrorMessage;
    }

    public void setParseErrorMessage(final String parseErrorMessage) {
        this.parseErrorMessage = parseErrorMessage;
    }

    public BaseTagInfo getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(final BaseTagInfo tagInfo) {
        this.tagInfo = tagInfo;
    }

    public List<BaseSdfObjectError> getErrors() {
        return errors;
    }

    public float getEngineVersion() {
        return engineVersion;
    }
}
