package com.talbemex.ide.core.platform.sdk.descriptors;

import com.talbemex.ide.core.platform.sdk.MoleculeSettingList;

/**
 * Class MoleculeSettingListDescriptor.
 */
@SuppressWarnings("rawtypes")
public class MoleculeSettingListDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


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
    public MoleculeSettingListDescriptor() {
        // Type descriptor for MoleculeSettingList, whose single field is a required, repeating sequence of
        // moleculeSetting elements.
        super();
        // Must match the namespace of the XML. The same string is set on the field descriptor
        // below, so the two should be changed together.
        _nsURI = "http://www.talbemex.com/ide/core/platform/sdk";
        // Because _elementDefinition is false, this is the name of a named schema type, not of a
        // global element.
        _xmlName = "MoleculeSettingList";
        _elementDefinition = false;

        //-- set grouping compositor
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;

        //-- initialize element descriptors

        //-- _moleculeSettingList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.talbemex.ide.core.platform.sdk.MoleculeSetting.class, "_moleculeSettingList", "moleculeSetting", org.exolab.castor.xml.NodeType.Element);
        // This handler deals with a collection rather than a single value, so set and reset have
        // list semantics.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
			public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                // Castor passes the MoleculeSettingList being read or written; any other object
                // makes this cast throw ClassCastException.
                MoleculeSettingList target = (MoleculeSettingList) object;
                return target.getMoleculeSetting();
            }
            @Override
			public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    MoleculeSettingList target = (MoleculeSettingList) object;
                    // Castor calls setValue once per list element read, so each call appends; a
                    // duplicate entry is added again rather than replaced.
                    target.addMoleculeSetting( (com.talbemex.ide.core.platform.sdk.MoleculeSetting) value);
                } catch (java.lang.Exception ex) {
                    // Only the original exception's text is kept, not its type or stack, so every
                    // failure here surfaces as IllegalStateException.
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Reset clears the whole list, used when Castor needs to discard the collected entries
            // before refilling them.
            @Override
			public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    MoleculeSettingList target = (MoleculeSettingList) object;
                    target.removeAllMoleculeSetting();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
			public java.lang.Object newInstance(java.lang.Object parent) {
                // Creates a fresh MoleculeSetting for each element read; the parent argument is
                // not used.
                return new com.talbemex.ide.core.platform.sdk.MoleculeSetting();
            }
        } );
        // A schema type of list with this component type tells Castor that the field holds many
        // MoleculeSetting items.
        desc.setSchemaType("list");
        desc.setComponentType("com.talbemex.ide.core.platform.sdk.MoleculeSetting");
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://www.talbemex.com/ide/core/platform/sdk");
        desc.setRequired(true);
        // Multivalued is needed so the add-based setter is called repeatedly instead of the value
        // being overwritten.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        // Fields added as sequence elements form the sequence in the order they are added. This is
        // the only one, so moleculeSetting is the sole child.
        addSequenceElement(desc);
        //-- validation code for: _moleculeSettingList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // At least one entry is required; an empty list fails validation, and no maximum is set.
        fieldValidator.setMinOccurs(1);
        // Validation checks this validator. Without it the at-least-one rule is not enforced.
        desc.setValidator(fieldValidator);
    } //-- com.talbemex.ide.core.platform.sdk.descriptors.MoleculeSettingListDescriptor()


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
        // _identity is never assigned, so this is always null and MoleculeSettingList has no
        // identity field.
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
        // Must name the same class the handler casts to, or reading and writing fail on the cast.
        return com.talbemex.ide.core.platform.sdk.MoleculeSettingList.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    @Override
	public java.lang.String getNameSpacePrefix(
    ) {
        // _nsPrefix is never assigned, so no namespace prefix is specified.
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
        // The descriptor serves as its own TypeValidator, so validating a MoleculeSettingList runs
        // the field validator registered in the constructor.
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
