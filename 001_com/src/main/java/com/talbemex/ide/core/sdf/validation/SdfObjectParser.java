/*
 * Reads an SDF object XML file with StAX and builds a tree of BaseTagInfo nodes, each holding its
 * line, name, text, attributes, parent, children and the schema tag looked up for its root-to-tag
 * name path. The constructor runs parse() at once. parse() moves a cursor (tagInfo) and keeps a
 * matching list of open tag names, pushing on each start element and popping on each end, so after
 * a complete read the cursor is back on the root. Failures inside the event loop become
 * SdfObjectParseError entries in errors rather than being thrown. Lookups by name path through
 * getTagInfo start from the cursor.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion.ObjectType;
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
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

/*
 * This class encapsulates parsing SDF object file.
 * Parsing is done as the class is constructed,
 * or on demand by calling parse() method. Parse enables populating sdf object tag references,
 * allows to receive tag info structure from which next can be retrieved (tag name, 
 *    parent tag, child tags, attributes, lineNo and value)
 */

public class SdfObjectParser {
   
   // wrapper class for sdf object tag information
   public class BaseTagInfo {
      
      private int lineNo;        // tag location in sdf object file
      private String tagName;    // xml tag name
      private String tagValue;   // tag text value
      private BaseTagInfo parentTagInfo;  // parent tag
      private List<BaseTagInfo> childTagsInfo;  // child tags
      private SdfBaseTag sdfBaseTag;       // reference to object loaded with sdf schema
      /**
       * Attributes in document order, compared by name only (see Attribute.equals).
       */
      private List<Attribute> attributes;
      
      /**
       * Children start empty and are appended by parse as nested start elements arrive; tagValue
       * is filled in later from text events.
       */
      public BaseTagInfo(int lineNo, String tagName, SdfBaseTag sdfBaseTag, BaseTagInfo parentTagInfo, 
            List<Attribute> attributes) {
         
         this.lineNo = lineNo;
         this.tagName = tagName;
         this.sdfBaseTag = sdfBaseTag;
         this.parentTagInfo = parentTagInfo;
         this.attributes = attributes;
         childTagsInfo = new ArrayList<BaseTagInfo>();
      }
      
      /**
       * Returns the first direct child with this name in document order, or null; grandchildren
       * are not searched.
       */
      public BaseTagInfo getChildTagInfo(String childTagName) {

         for (BaseTagInfo childTagInfo : childTagsInfo) {

            if (childTagInfo.getTagName().equals(childTagName)) {

               return childTagInfo;
            }
         }

         return null;
      }
      
      /**
       * Collects every direct child with this name in document order, returning an empty list
       * rather than null when none match.
       */
      public List<BaseTagInfo> getChildTagsInfo(String childTagName) {
         
         List<BaseTagInfo> retVal = new ArrayList<BaseTagInfo>();

         for (BaseTagInfo childTagInfo : childTagsInfo) {

            if (childTagInfo.getTagName().equals(childTagName)) {

               retVal.add(childTagInfo);
            }
         }

         return retVal;
      }
      
      /**
       * Linear scan by name; null when the tag has no attribute list or no attribute of that name.
       */
      public String getAttributeValue(String attributeName) {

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
      
      /**
       * Uses List.indexOf with a probe whose value is null; this finds the first attribute with
       * that name only because Attribute.equals compares names and ignores values.
       */
      public Attribute getAttribute(String attributeName) {
         
         int index = attributes.indexOf(new Attribute(attributeName, null));
         
         if (index >= 0) {
            return attributes.get(index);
         }
            
         return null;
      }
      
      /**
       * Builds the root-first path of names in the same shape parse passes to getBaseTag and
       * getTagInfo(List) expects; for a tag field under fields under record it gives [record,
       * fields, field].
       */
      public List<String> getTagNameTree() {

         List<String> tagNameTree = new ArrayList<String>();
         
         // add tag name
         tagNameTree.add(tagName);
         
         // prepend parent tags
         BaseTagInfo currentParentTagInfo = parentTagInfo;
         while (currentParentTagInfo != null) {

            // Inserting at index 0 while walking upward keeps the root at the front.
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
      
      public void setTagValue(String tagValue) {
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
      
      /**
       * StringUtils.isEmpty treats only null and the empty string as empty, so a value made only
       * of whitespace still reports true.
       */
      public boolean isHasValue() {
         return !StringUtils.isEmpty(tagValue);
      }

      public List<Attribute> getAttributes() {
         return attributes;
      }
   }

   
   /**
    * Name/value pair whose ordering, equality and hash all use the name alone, so two attributes
    * with the same name and different values are equal.
    */
   public class Attribute implements Comparable<Attribute> {
      
      private String name;
      private String value;
      
      public Attribute(String name, String value) {
         this.name = name;
         this.value = value;
      }
      
      @Override
      public int compareTo(Attribute attribute) {
         return name.compareTo(attribute.getName());
      }
      
      @Override
      public boolean equals(Object obj) {

         if (this == obj) {

            return true;
         }
         
         if (obj != null && obj instanceof Attribute) {
            
            Attribute attrib = (Attribute)obj;
            return this.name.equals(attrib.getName());
         }

         return false;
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
   
   
   private File sdfObjectFile;   // sdf object file (xml)
   private String rootTag;       // name of root tag
   private String parseErrorMessage;   // xml parse (underlying parser) error message
   /**
    * After parse ends normally this points to the root, because the root's end element has no
    * parent to move to; path lookups start here.
    */
   private BaseTagInfo tagInfo;   // current tag being processed
   /**
    * Filled only by processXmlStreamException and never cleared, so calling parse again appends to
    * earlier entries.
    */
   private List<BaseSdfObjectError> errors;  // reported parse errors
   /**
    * Passed with engineVersion and objectType to SdfCodeCompletion to find the schema tag for each
    * element.
    */
   private String workspaceFolder;
   private float engineVersion;
   /**
    * Selects which schema lookup getBaseTag uses.
    */
   private ObjectType objectType;
   
   /**
    * Defaults the object type to RECORD_TYPE.
    */
   public SdfObjectParser(File sdfObjectFile, String workspaceFolder, 
           float engineVersion) {
      this(sdfObjectFile, workspaceFolder, engineVersion, ObjectType.RECORD_TYPE);
   }
   
   // initialize 
   public SdfObjectParser(File sdfObjectFile, String workspaceFolder, 
           float engineVersion, ObjectType objectType) {

      this.sdfObjectFile = sdfObjectFile;
      // Must exist before parse runs, since parse adds errors to it.
      this.errors = new ArrayList<BaseSdfObjectError>();
      this.workspaceFolder = workspaceFolder;
      this.engineVersion = engineVersion;
      this.objectType = objectType;
      
      // Any exception thrown out of parse here (a missing file or a reader that cannot be created)
      // is only logged, so callers read the outcome from getRootTag, getTagInfo and getErrors.
      try {

         parse();
      }
      catch (Exception e) {

         Log.debug(ExceptionUtils.getStackTrace(e));
      }
   }
   
   /**
    * Only opening the file or creating the reader can throw from here. Failures during the event
    * loop, including exceptions from schema lookup, go to processXmlStreamException and stop the
    * walk, leaving the tree as far as it was built.
    */
   public void parse() throws XMLStreamException, FileNotFoundException {

      FileInputStream fis = null;
      InputStreamReader isr = null;
      XMLStreamReader xmlReader = null;      
      
      try {                           

         fis = new FileInputStream(getSdfObjectFile()); 
         isr = new InputStreamReader(fis);
         
         // The XML reader is fed the byte stream through StreamSource, so the parser itself
         // determines the character encoding.
         Source xmlStreamSource = new StreamSource(fis); 
         
         // get xml stream reader for parsing, without resolving external entities
         XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
         xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
         xmlReader = xmlInputFactory.createXMLStreamReader(xmlStreamSource);
         int lastLineNo = 0;
         // lastEventCode and lastTagName let the CHARACTERS case tell a continuation of the same
         // text run from a new run.
         int lastEventCode = 0;
         String lastTagName = "";
                     
         try {
            
            // Names of the open tags from root to current, pushed on each start element and popped
            // on each end; getBaseTag receives it on every start element.
            List<String> tagNameTree = new ArrayList<String>();

            while (xmlReader.hasNext()) {

               // The line is read before next(), so it is the reader's position after the previous
               // event, not the start of the new one. The stored lineNo uses this value.
               int lineNo = xmlReader.getLocation().getLineNumber();
               int eventCode = xmlReader.next();

               switch (eventCode) {

                  case (XMLStreamConstants.START_ELEMENT):        
                  
                     // process attributes 
                     List<Attribute> attributes = new ArrayList<Attribute>();
                     // Attribute local names are stored, so any namespace prefix is dropped.
                     for (int i = 0; i < xmlReader.getAttributeCount(); i++) {
                        
                        attributes.add(new Attribute(xmlReader.getAttributeLocalName(i), xmlReader.getAttributeValue(i))); 
                     }
                      
                     // if root tag is null, set first tag as root tag - this is the main object record type
                     // otherwise, add to the tag tree and create new tag info
                     if (getRootTag() == null) {

                        // Only the first start element reaches this branch, since rootTag stays
                        // null until now; its node gets no parent.
                        String rootTag = xmlReader.getName().getLocalPart(); 
                        setRootTag(rootTag);
                        tagNameTree.add(rootTag);
                        setTagInfo(new BaseTagInfo(lineNo, rootTag, getBaseTag(tagNameTree), null, attributes));  
                     }
                     else {
                     
                        tagNameTree.add(xmlReader.getName().getLocalPart());                         
                        // The new node records the cursor as its parent, is appended to that
                        // parent's children, and becomes the cursor, so following text and
                        // children attach to it.
                        BaseTagInfo childTagInfo = new BaseTagInfo(lineNo, xmlReader.getName().getLocalPart(), 
                              getBaseTag(tagNameTree), getTagInfo(), attributes); 
                        getTagInfo().getChildTagsInfo().add(childTagInfo);
                        setTagInfo(childTagInfo); 
                     } 
                     
                     break;

                  // Consecutive text events for one tag are joined. Any other event in between,
                  // such as a child's end element or a comment, changes lastEventCode, so the next
                  // text replaces the value: <a>x<!--c-->y</a> leaves a with the value y.
                  case (XMLStreamConstants.CHARACTERS):
                     
                     // there could be one tag processed as multiple sequences of text characters

                     // if multiple characters portion - tag value is appended with next portion of characters
                     if (lastEventCode == XMLStreamConstants.CHARACTERS && lastTagName.equals(getTagInfo().getTagName())) {  

                        // append
                        String tagValue = (getTagInfo().getTagValue() != null) ? getTagInfo().getTagValue() : ""; 
                        // A value that is still null is treated as empty before the next piece is
                        // appended.
                        getTagInfo().setTagValue(tagValue + xmlReader.getText());

                     }                        
                     else {
                        // first portion
                        getTagInfo().setTagValue(xmlReader.getText());
                     }  

                     // save location and tag name
                     lastLineNo = lineNo;
                     lastTagName = (getTagInfo() != null) ? getTagInfo().getTagName() : "";

                     break;

                  case (XMLStreamConstants.END_ELEMENT):

                     // Stepping back to the parent keeps the cursor on the enclosing tag for its
                     // following text and sibling elements.
                     if (getTagInfo().getParentTagInfo() != null) {

                        setTagInfo(getTagInfo().getParentTagInfo());
                     }
                     
                     // remove ended tag from tag names tree
                     if (getRootTag() != null) {
                        // Pops the name pushed by the matching start element, so the list stays
                        // equal to the path of the tags still open.
                        tagNameTree.remove(tagNameTree.size() - 1);
                     }
                     
                     break;

                  default:                        
                     break;
               }
               // Recorded for every event, including those the switch ignores; this is what stops
               // text from being appended across a comment or a child element.
               lastEventCode = eventCode;
            }
         }
         catch (Exception e) {

            // Ends the walk; nodes, root tag and cursor built so far stay in place.
            processXmlStreamException(e);
         }
         finally{
            xmlReader.close();
         }
      }
      finally {
         
         // Both streams are closed quietly, so close failures do not hide an exception from the
         // try block.
         IOUtils.closeQuietly(fis);
         IOUtils.closeQuietly(isr);
      }
   }
   
   /**
    * Chooses the schema lookup by objectType: preference objects use getPreferenceSdfObjectTag,
    * record and media types pass their own type, and any other value, including null, is looked up
    * as GROUP_ITEM_TYPE. Exceptions propagate into parse's catch.
    */
   private SdfBaseTag getBaseTag(List<String> tagNameTree) throws Exception {

      if (ObjectType.RECORD_TYPE.equals(objectType)) {
         return SdfCodeCompletion.getSdfObjectTag(workspaceFolder, engineVersion, 
                 tagNameTree, ObjectType.RECORD_TYPE);
      } else if (ObjectType.MEDIA_TYPE.equals(objectType)) {
         return SdfCodeCompletion.getSdfObjectTag(workspaceFolder, engineVersion, 
                 tagNameTree, ObjectType.MEDIA_TYPE);
      } else if (ObjectType.PREFERENCE_TYPE.equals(objectType)) {
         return SdfCodeCompletion.getPreferenceSdfObjectTag(workspaceFolder, engineVersion, 
                 tagNameTree, objectType);
      } else {
         return SdfCodeCompletion.getSdfObjectTag(workspaceFolder, engineVersion, 
                 tagNameTree, ObjectType.GROUP_ITEM_TYPE);
      }

   }
   
   /**
    * Wraps the array with Arrays.asList and delegates to the list form.
    */
   public BaseTagInfo getTagInfo(String[] tagNameTree) {
      
      return getTagInfo(Arrays.asList(tagNameTree));
   } 
   
   /**
    * Starts from the cursor field, which is the root after a complete parse, so paths begin with
    * the root name.
    */
   public BaseTagInfo getTagInfo(List<String> tagNameTree) {
      
      return getTagInfo(tagInfo, tagNameTree);
   }
   
   /**
    * An empty or null path returns null, and a one-name path matches only tagInfo's own name. For
    * longer paths tagInfo's name is not compared; the first child named like the second element is
    * followed with the path shortened by one, and later siblings of that name are not tried. From
    * record, [record, fields, field] reaches the first fields child, then its first field child,
    * and returns that node.
    */
   public BaseTagInfo getTagInfo(BaseTagInfo tagInfo, List<String> tagNameTree) {

      if (tagInfo == null || tagNameTree == null || tagNameTree.size() == 0) {
         
         return null;
      }
      
      if (tagNameTree.size() == 1 && tagInfo.getTagName().equals(tagNameTree.get(0))) {
         
         return tagInfo;
      }
      
      // single name that does not match - no child level to descend into
      if (tagNameTree.size() == 1) {
         
         return null;
      }
      
      // loop through child tags and compare tag name and next element of name tree
      for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {

         if (childTagInfo.getTagName().equals(tagNameTree.get(1))) {

            return getTagInfo(childTagInfo, tagNameTree.subList(1, tagNameTree.size()));
         }
      }
      
      return null;
   }
   
   /**
    * Only an XMLStreamException with a non-empty message adds an error entry. Its message is kept
    * in parseErrorMessage and then cut into the text stored with the error.
    */
   protected void processXmlStreamException(Exception e) {

      if (e instanceof XMLStreamException) {

         XMLStreamException xse = (XMLStreamException)e;
         String xmlStreamExceptionErrMsg = xse.getMessage();
         // A null or empty message records nothing, not even parseErrorMessage.
         if (StringUtils.isEmpty(xmlStreamExceptionErrMsg)) {
            return;
         }

         // set last error message 
         setParseErrorMessage(xmlStreamExceptionErrMsg);
        
         // For a duplicate attribute, the tag name is the text between the first ? and the first
         // &, and the attribute name is everything after that &; a message ending in ?record&id
         // gives tag record and attribute id. Any other message is cut one character past
         // Message:, and if that marker is absent indexOf gives -1, so the cut starts at index 8.
         if (getParseErrorMessage().indexOf("AttributeNotUnique") >= 0) {
            
            String tagName = getParseErrorMessage().substring(getParseErrorMessage().indexOf("?") + 1, 
                  getParseErrorMessage().indexOf("&"));
            String attributeName = getParseErrorMessage().substring(getParseErrorMessage().indexOf("&") + 1);
            
            // duplicate attribute
            errors.add(new SdfObjectParseError(
                  Messages.bind(Messages.msg_sdf_object_tag_attribute_duplicate_attribute, new String[]{attributeName, tagName})));
            
            // make sure root tag is set, taking it from the error message if not known yet
            if (getRootTag() == null) {
               
               setRootTag(tagName);
            }
               
         }
         else {
            
            // report the text following "Message:"
            errors.add(new SdfObjectParseError(getParseErrorMessage().substring(getParseErrorMessage().indexOf("Message:") + "Message:".length() + 1)));
         }         
      }
      else {
         
         // Other exceptions, such as those from schema lookup, add no error entry and leave
         // parseErrorMessage unchanged.
         Log.debug(ErrorUtil.getStacktrace(e));
      }
   }

   public File getSdfObjectFile() {
      return sdfObjectFile;
   }

   public String getRootTag() {
      return rootTag;
   }

   public void setRootTag(String rootTag) {
      this.rootTag = rootTag;
   }

   /**
    * Last non-empty XMLStreamException message, or null if none occurred.
    */
   public String getParseErrorMessage() {
      return parseErrorMessage;
   }

   public void setParseErrorMessage(String parseErrorMessage) {
      this.parseErrorMessage = parseErrorMessage;
   }

   public BaseTagInfo getTagInfo() {
      return tagInfo;
   }

   /**
    * parse moves this cursor, so setting it from outside changes where path lookups start.
    */
   public void setTagInfo(BaseTagInfo tagInfo) {
      this.tagInfo = tagInfo;
   }

   
   /**
    * Returns the list itself, not a copy, so later additions from parse appear in it.
    */
   public List<BaseSdfObjectError> getErrors() {
      return errors;
   }

   public String getWorkspaceFolder() {
      return workspaceFolder;
   }

   public float getEngineVersion() {
      return engineVersion;
   }
   
}
