package com.talbemex.ide.core.platform.sdk.descriptors;

import com.talbemex.ide.core.platform.sdk.Toplevel;

/**
 * Class ToplevelDescriptor.
 */
@SuppressWarnings("rawtypes")
public class ToplevelDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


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
    public ToplevelDescriptor() {
        // Root element descriptor: toplevel is the only descriptor here that is both an element
        // definition and declares its own fields.
        super();
        _nsURI = "http://www.talbemex.com/ide/core/platform/sdk";
        _xmlName = "toplevel";
        _elementDefinition = true;

        //-- set grouping compositor
        setCompositorAsSequence();
        // The locals are reused for both fields, so each field must be fully configured before the
        // next assignment.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;

        //-- initialize element descriptors

        //-- _molecules
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.talbemex.ide.core.platform.sdk.Molecules.class, "_molecules", "molecules", org.exolab.castor.xml.NodeType.Element);
        // Binds the molecules child to Toplevel's accessors and assumes the target is a Toplevel.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
			public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Toplevel target = (Toplevel) object;
                return target.getMolecules();
            }
            @Override
			public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Setter failures become IllegalStateException carrying only the message of the
                // cause.
                try {
                    Toplevel target = (Toplevel) object;
                    target.setMolecules( (com.talbemex.ide.core.platform.sdk.Molecules) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
			public java.lang.Object newInstance(java.lang.Object parent) {
                return new com.talbemex.ide.core.platform.sdk.Molecules();
            }
        } );
        desc.setSchemaType("com.talbemex.ide.core.platform.sdk.Molecules");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.talbemex.com/ide/core/platform/sdk");
        // Unlike the other descriptors, required is not set here, so molecules may be absent.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Registered first, so molecules must come before sdkSettings when both are present.
        addSequenceElement(desc);
        //-- validation code for: _molecules
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // This validator sets no minimum, which keeps molecules optional.
        desc.setValidator(fieldValidator);
        //-- _sdkSettings
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.talbemex.ide.core.platform.sdk.SdkSettings.class, "_sdkSettings", "sdkSettings", org.exolab.castor.xml.NodeType.Element);
        // Same handler pattern, bound to the sdkSettings accessors.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
			public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Toplevel target = (Toplevel) object;
                return target.getSdkSettings();
            }
            @Override
			public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Setter failures are rethrown as IllegalStateException with only the cause's
                // message.
                try {
                    Toplevel target = (Toplevel) object;
                    target.setSdkSettings( (com.talbemex.ide.core.platform.sdk.SdkSettings) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
			public java.lang.Object newInstance(java.lang.Object parent) {
                return new com.talbemex.ide.core.platform.sdk.SdkSettings();
            }
        } );
        desc.setSchemaType("com.talbemex.ide.core.platform.sdk.SdkSettings");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.talbemex.com/ide/core/platform/sdk");
        // Not marked required, so a toplevel element may contain neither child and still validate.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        //-- validation code for: _sdkSettings
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // A validator with no minimum leaves sdkSettings optional.
        desc.setValidator(fieldValidator);
    } //-- com.talbemex.ide.core.platform.sdk.descriptors.ToplevelDescriptor()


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
        return com.talbemex.ide.core.platform.sdk.Toplevel.class;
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
