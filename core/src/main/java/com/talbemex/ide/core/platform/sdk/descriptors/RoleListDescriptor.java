package com.talbemex.ide.core.platform.sdk.descriptors;

import com.talbemex.ide.core.platform.sdk.RoleList;

/**
 * Class RoleListDescriptor.
 */
@SuppressWarnings("rawtypes")
public class RoleListDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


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
    public RoleListDescriptor() {
        // Type descriptor for RoleList, whose single field is a required, repeating sequence of
        // role elements.
        super();
        _nsURI = "http://www.talbemex.com/ide/core/platform/sdk";
        _xmlName = "RoleList";
        _elementDefinition = false;

        //-- set grouping compositor
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;

        //-- initialize element descriptors

        //-- _roleList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.talbemex.ide.core.platform.sdk.Role.class, "_roleList", "role", org.exolab.castor.xml.NodeType.Element);
        // This handler deals with a collection rather than a single value, so set and reset have
        // list semantics.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
			public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                RoleList target = (RoleList) object;
                return target.getRole();
            }
            @Override
			public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    RoleList target = (RoleList) object;
                    // Castor calls setValue once per role element read, so each call appends; a
                    // duplicate role is added again rather than replaced.
                    target.addRole( (com.talbemex.ide.core.platform.sdk.Role) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Reset clears the whole list, used when Castor needs to discard the collected roles
            // before refilling them.
            @Override
			public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    RoleList target = (RoleList) object;
                    target.removeAllRole();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
			public java.lang.Object newInstance(java.lang.Object parent) {
                return new com.talbemex.ide.core.platform.sdk.Role();
            }
        } );
        // A schema type of list with a Role component type tells Castor that the field holds many
        // Role items.
        desc.setSchemaType("list");
        desc.setComponentType("com.talbemex.ide.core.platform.sdk.Role");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.talbemex.com/ide/core/platform/sdk");
        desc.setRequired(true);
        // Multivalued is needed so the add-based setter is called repeatedly instead of the value
        // being overwritten.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        //-- validation code for: _roleList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // At least one role is required; an empty list fails validation, and no maximum is set.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
    } //-- com.talbemex.ide.core.platform.sdk.descriptors.RoleListDescriptor()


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
        // Null access mode defers to Castor's default.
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
        return com.talbemex.ide.core.platform.sdk.RoleList.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    @Override
	public java.lang.String getNameSpacePrefix(
    ) {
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
        return _elementDefinition;
    } //-- boolean isElementDefinition() 

}
