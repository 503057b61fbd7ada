package com.talbemex.ide.core.platform.sdk.descriptors;

import com.talbemex.ide.core.platform.sdk.SdkSettingType;

/**
 * Class SdkSettingTypeDescriptor.
 */
@SuppressWarnings("rawtypes")
public class SdkSettingTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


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
    public SdkSettingTypeDescriptor() {
        // Type descriptor for SdkSettingType, whose content is a single mandatory moleculeSettings
        // element.
        super();
        _nsURI = "http://www.talbemex.com/ide/core/platform/sdk";
        _xmlName = "SdkSettingType";
        _elementDefinition = false;

        //-- set grouping compositor
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;

        //-- initialize element descriptors

        //-- _moleculeSettings
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.talbemex.ide.core.platform.sdk.MoleculeSettings.class, "_moleculeSettings", "moleculeSettings", org.exolab.castor.xml.NodeType.Element);
        // The handler binds the moleculeSettings element directly to SdkSettingType's accessors,
        // and the cast assumes the target is that type.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
			public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                SdkSettingType target = (SdkSettingType) object;
                return target.getMoleculeSettings();
            }
            @Override
			public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // A failing setter or a wrong value type is rethrown as IllegalStateException with
                // only the cause's message.
                try {
                    SdkSettingType target = (SdkSettingType) object;
                    target.setMoleculeSettings( (com.talbemex.ide.core.platform.sdk.MoleculeSettings) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
			public java.lang.Object newInstance(java.lang.Object parent) {
                // Creates an empty MoleculeSettings for Castor to fill while unmarshalling; the
                // parent is ignored.
                return new com.talbemex.ide.core.platform.sdk.MoleculeSettings();
            }
        } );
        desc.setSchemaType("com.talbemex.ide.core.platform.sdk.MoleculeSettings");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.talbemex.com/ide/core/platform/sdk");
        // Together with min occurs 1, a missing moleculeSettings element makes the document
        // invalid.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        //-- validation code for: _moleculeSettings
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Exactly one occurrence is expected, since the field is single-valued.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
    } //-- com.talbemex.ide.core.platform.sdk.descriptors.SdkSettingTypeDescriptor()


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
        return com.talbemex.ide.core.platform.sdk.SdkSettingType.class;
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
