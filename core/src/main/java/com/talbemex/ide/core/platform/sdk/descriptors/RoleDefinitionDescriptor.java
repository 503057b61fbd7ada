/*
 * Tells Castor how a RoleDefinition maps to XML as four attributes: name, nkey, tokenKey and
 * tokenSecret. Each attribute gets a field descriptor that pairs the XML name and Java type with a
 * handler, which reads and writes through RoleDefinition's getters and setters, and with a
 * validator. The constructor builds all four in turn, reusing the same three locals, so each block
 * must finish configuring its descriptor before the next block reassigns them. The remaining
 * methods return the fixed values set in the constructor, or values that are never assigned and so
 * stay null.
 */
package com.talbemex.ide.core.platform.sdk.descriptors;

import com.talbemex.ide.core.platform.sdk.RoleDefinition;

/**
 * Class RoleDefinitionDescriptor.
 */
@SuppressWarnings("rawtypes")
public class RoleDefinitionDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _elementDefinition.
     */
    private boolean _elementDefinition;

    /**
     * Field _nsPrefix.
     */
    private java.lang.String _nsPrefix;

    /**
     * Field _nsURI.
     */
    private java.lang.String _nsURI;

    /**
     * Field _xmlName.
     */
    private java.lang.String _xmlName;

    /**
     * Field _identity.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;


      //----------------/
     //- Constructors -/
    //----------------/

    @SuppressWarnings("unchecked")
    public RoleDefinitionDescriptor() {
        // Type descriptor for RoleDefinition: name, nkey and the token key and secret, each held in
        // an attribute.
        super();
        // The namespace and XML name together identify this type in the schema; _nsPrefix is never
        // assigned, so it stays null.
        _nsURI = "http://www.talbemex.com/ide/core/platform/sdk";
        _xmlName = "RoleDefinition";
        // False marks this as a named type rather than a global element or an element with an
        // anonymous type.
        _elementDefinition = false;

        //-- set grouping compositor
        setCompositorAsSequence();
        // These three locals are reused for every field below, and each is reassigned at the start
        // of the next field's block.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;

        //-- initialize attribute descriptors

        //-- _name
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_name", "name", org.exolab.castor.xml.NodeType.Attribute);
        // The String value is treated as immutable, so Castor replaces it whole through setValue
        // rather than changing it in place.
        desc.setImmutable(true);
        // The handler is the only path between the attribute and the object; Castor calls getValue
        // when marshaling and setValue when unmarshaling.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
			public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                RoleDefinition target = (RoleDefinition) object;
                return target.getName();
            }
            @Override
			public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    RoleDefinition target = (RoleDefinition) object;
                    // If the value is not a String, the cast throws, and the catch rethrows it as
                    // an IllegalStateException whose message is only ex.toString().
                    target.setName( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
			public java.lang.Object newInstance(java.lang.Object parent) {
                // Returning null means the handler supplies no object for this field; the
                // attribute value arrives already converted from text.
                return null;
            }
        };
        // The string schema type selects plain string conversion for the attribute text.
        desc.setSchemaType("string");
        desc.setHandler(handler);
        // One value per attribute; an attribute cannot repeat within an element.
        desc.setMultivalued(false);
        // The node type Attribute registers this as an attribute descriptor; no addSequenceElement
        // call follows, so the sequence compositor holds no elements for this type.
        addFieldDescriptor(desc);
        //-- validation code for: _name
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // Preserve keeps the value exactly as written: for example, " a  b " stays " a  b "
            // rather than being trimmed or collapsed.
            typeValidator.setWhiteSpace("preserve");
        }
        // The validator is attached after registration; this still takes effect because desc
        // refers to the same object that was added.
        desc.setValidator(fieldValidator);
        //-- _nkey
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Long.TYPE, "_nkey", "nkey", org.exolab.castor.xml.NodeType.Attribute);
        // No setImmutable call here, unlike the String fields, because nkey is a primitive long.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
			public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                RoleDefinition target = (RoleDefinition) object;
                // Boxes the primitive because the handler must return an Object; for example, 42
                // becomes Long 42.
                return java.lang.Long.valueOf(target.getNkey());
            }
            @Override
			public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    RoleDefinition target = (RoleDefinition) object;
                    // A missing attribute leaves the key at its default of 0.
                    if (value == null) {
                        return;
                    }
                    // Castor converts the attribute text to a Long, which is then unboxed; for
                    // example, nkey="7" gives setNkey(7), and a value that is not a Long fails the
                    // cast and is rethrown as IllegalStateException.
                    target.setNkey( ((java.lang.Long) value).longValue());
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
			public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        // The long schema type limits the attribute to the signed 64-bit range.
        desc.setSchemaType("long");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        //-- validation code for: _nkey
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.LongValidator typeValidator;
            // No minimum or maximum is set on this validator, so any long value passes the range
            // check.
            typeValidator = new org.exolab.castor.xml.validators.LongValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- _tokenKey
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_tokenKey", "tokenKey", org.exolab.castor.xml.NodeType.Attribute);
        // Immutable for the same reason as name: the String is replaced whole.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
			public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                RoleDefinition target = (RoleDefinition) object;
                return target.getTokenKey();
            }
            @Override
			public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    RoleDefinition target = (RoleDefinition) object;
                    // Same cast and rethrow behavior as the name handler.
                    target.setTokenKey( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
			public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        // None of the four attribute descriptors calls setRequired or setMinOccurs, unlike the
        // list descriptors' element fields.
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        //-- validation code for: _tokenKey
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // Token strings keep their whitespace exactly, so surrounding spaces stay part of the
            // stored value.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        //-- _tokenSecret
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_tokenSecret", "tokenSecret", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
			public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                RoleDefinition target = (RoleDefinition) object;
                return target.getTokenSecret();
            }
            @Override
			public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    RoleDefinition target = (RoleDefinition) object;
                    // Stores the attribute text as-is through the setter; a cast failure becomes
                    // an IllegalStateException.
                    target.setTokenSecret( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
			public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        //-- validation code for: _tokenSecret
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // Preserve applies to the tokenSecret value as well, so the value read back matches
            // the attribute text character for character.
            typeValidator.setWhiteSpace("preserve");
        }
        // This is the last field block, so this desc and fieldValidator stay unchanged after the
        // constructor ends.
        desc.setValidator(fieldValidator);
    } //-- com.talbemex.ide.core.platform.sdk.descriptors.RoleDefinitionDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    @Override
	public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        // Null means this descriptor states no access mode.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    @Override
	public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // _identity is never assigned, so this always returns null and the type has no identity
        // field.
        return _identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    @Override
	public java.lang.Class getJavaClass(
    ) {
        // Binds this descriptor to RoleDefinition, the class Castor creates and fills when it
        // reads this type.
        return com.talbemex.ide.core.platform.sdk.RoleDefinition.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    @Override
	public java.lang.String getNameSpacePrefix(
    ) {
        // Always null, because _nsPrefix is never assigned in this class.
        return _nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    @Override
	public java.lang.String getNameSpaceURI(
    ) {
        // Returns the namespace set in the constructor, used both when marshaling and when
        // unmarshaling.
        return _nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    @Override
	public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // The descriptor acts as its own type validator; it checks objects through the field
        // validators registered in the constructor.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    @Override
	public java.lang.String getXMLName(
    ) {
        // Returns the fixed name RoleDefinition set in the constructor.
        return _xmlName;
    } //-- java.lang.String getXMLName() 

    /**
     * Method isElementDefinition.
     * 
     * @return true if XML schema definition of this Class is that
     * of a global
     * element or element with anonymous type definition.
     */
    @Override
	public boolean isElementDefinition(
    ) {
        // Always false, as set in the constructor.
        return _elementDefinition;
    } //-- boolean isElementDefinition() 

}
