package com.talbemex.ide.core.platform.sdk.descriptors;

import com.talbemex.ide.core.platform.sdk.MoleculeSettingType;

/**
 * Class MoleculeSettingTypeDescriptor.
 */
@SuppressWarnings("rawtypes")
public class MoleculeSettingTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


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
    public MoleculeSettingTypeDescriptor() {
        // Castor descriptor for the MoleculeSettingType complex type; because it is not an element
        // definition, its XML name is used only as the type name, and the element name comes from
        // whatever field or subclass refers to it.
        super();
        _nsURI = "http://www.talbemex.com/ide/core/platform/sdk";
        _xmlName = "MoleculeSettingType";
        _elementDefinition = false;

        //-- set grouping compositor
        setCompositorAsSequence();
        // Each field is configured in three steps: descriptor, handler, validator. The locals are
        // reused for every field, so each block must finish its setup before the next assignment
        // replaces them.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;

        //-- initialize element descriptors

        //-- _molecule
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.talbemex.ide.core.platform.sdk.Molecule.class, "_molecule", "molecule", org.exolab.castor.xml.NodeType.Element);
        // The handler lets Castor read and write the molecule child without reflection; the cast
        // assumes Castor only passes MoleculeSettingType instances.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
			public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                MoleculeSettingType target = (MoleculeSettingType) object;
                return target.getMolecule();
            }
            @Override
			public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Any failure in the setter, including a ClassCastException from a wrongly typed
                // value, is rethrown as IllegalStateException with only the message text, so the
                // original stack trace is lost.
                try {
                    MoleculeSettingType target = (MoleculeSettingType) object;
                    target.setMolecule( (com.talbemex.ide.core.platform.sdk.Molecule) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
			public java.lang.Object newInstance(java.lang.Object parent) {
                // Called during unmarshalling to create the child before its content is filled in;
                // the parent argument is not used.
                return new com.talbemex.ide.core.platform.sdk.Molecule();
            }
        } );
        desc.setSchemaType("com.talbemex.ide.core.platform.sdk.Molecule");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.talbemex.com/ide/core/platform/sdk");
        // Required together with min occurs 1 below means a document without a molecule element
        // fails validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Sequence order matters: molecule must appear before accounts in the XML, and reordering
        // these registrations changes the expected element order.
        addSequenceElement(desc);
        //-- validation code for: _molecule
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
        //-- _accounts
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.talbemex.ide.core.platform.sdk.Accounts.class, "_accounts", "accounts", org.exolab.castor.xml.NodeType.Element);
        // Same handler pattern as for molecule, bound to the accounts getter and setter.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
			public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                MoleculeSettingType target = (MoleculeSettingType) object;
                return target.getAccounts();
            }
            @Override
			public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Setter failures surface as IllegalStateException carrying only the message of
                // the cause.
                try {
                    MoleculeSettingType target = (MoleculeSettingType) object;
                    target.setAccounts( (com.talbemex.ide.core.platform.sdk.Accounts) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
			public java.lang.Object newInstance(java.lang.Object parent) {
                return new com.talbemex.ide.core.platform.sdk.Accounts();
            }
        } );
        desc.setSchemaType("com.talbemex.ide.core.platform.sdk.Accounts");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.talbemex.com/ide/core/platform/sdk");
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Registered second, so accounts must follow molecule in the sequence.
        addSequenceElement(desc);
        //-- validation code for: _accounts
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Accounts is mandatory: exactly one element is expected, since the field is single-valued
        // and the minimum is one.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
    } //-- com.talbemex.ide.core.platform.sdk.descriptors.MoleculeSettingTypeDescriptor()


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
        // Null access mode leaves the choice to Castor's default behaviour.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no identity.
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
        return com.talbemex.ide.core.platform.sdk.MoleculeSettingType.class;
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
        // The descriptor acts as its own type validator, so validation uses the field validators
        // set up in the constructor.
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
