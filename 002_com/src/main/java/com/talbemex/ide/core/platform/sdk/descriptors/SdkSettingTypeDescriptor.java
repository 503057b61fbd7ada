package com.talbemex.ide.core.platform.sdk.descriptors;

import com.talbemex.ide.core.platform.sdk.MoleculeSettings;
import com.talbemex.ide.core.platform.sdk.SdkSettingType;

/**
 * Class SdkSettingTypeDescriptor.
 */
public class SdkSettingTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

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

	// ----------------/
	// - Constructors -/
	// ----------------/

	public SdkSettingTypeDescriptor() {
		// Describes SdkSettingType for Castor XML binding; the one child element moleculeSettings
		// is required and must occur at least once.
		super();
		_nsURI = "http://www.talbemex.com/ide/core/platform/sdk";
		_xmlName = "SdkSettingType";
		// False because SdkSettingType is a named complex type, not a global element, so it
		// carries no root element name of its own.
		_elementDefinition = false;
		// -- set grouping compositor
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
		org.exolab.castor.mapping.FieldHandler handler = null;
		org.exolab.castor.xml.FieldValidator fieldValidator = null;

		// -- initialize element descriptors

		// -- _moleculeSettings
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(MoleculeSettings.class, "_moleculeSettings",
				"moleculeSettings", org.exolab.castor.xml.NodeType.Element);
		// The handler connects the moleculeSettings element to SdkSettingType's getter and setter,
		// and newInstance supplies an empty MoleculeSettings for the unmarshaller to fill.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue(Object object) throws IllegalStateException {
				SdkSettingType target = (SdkSettingType) object;
				return target.getMoleculeSettings();
			}

			public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					SdkSettingType target = (SdkSettingType) object;
					target.setMoleculeSettings((MoleculeSettings) value);
				} catch (Exception ex) {
					// Any failure, including a ClassCastException from a wrong object or value
					// type, is rethrown as IllegalStateException carrying only the message text.
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(Object parent) {
				return new MoleculeSettings();
			}
		});
		desc.setSchemaType("com.talbemex.ide.core.platform.sdk.MoleculeSettings");
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://www.talbemex.com/ide/core/platform/sdk");
		// Required plus minOccurs 1 below means validation rejects an SdkSettingType that has no
		// moleculeSettings.
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// The order of addSequenceElement calls fixes the child element order that the sequence
		// compositor enforces.
		addSequenceElement(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(1);
		desc.setValidator(fieldValidator);
	}

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method getAccessMode.
	 * 
	 * @return the access mode specified for this class.
	 */
	@Override
	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		// Null means no access mode is declared for this class.
		return null;
	}

	/**
	 * Method getIdentity.
	 * 
	 * @return the identity field, null if this class has no
	 *         identity.
	 */
	@Override
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		return _identity;
	}

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	@Override
	public java.lang.Class getJavaClass() {
		return com.talbemex.ide.core.platform.sdk.SdkSettingType.class;
	}

	/**
	 * Method getNameSpacePrefix.
	 * 
	 * @return the namespace prefix to use when marshaling as XML.
	 */
	@Override
	public java.lang.String getNameSpacePrefix() {
		return _nsPrefix;
	}

	/**
	 * Method getNameSpaceURI.
	 * 
	 * @return the namespace URI used when marshaling and
	 *         unmarshaling as XML.
	 */
	@Override
	public java.lang.String getNameSpaceURI() {
		return _nsURI;
	}

	/**
	 * Method getValidator.
	 * 
	 * @return a specific validator for the class described by this
	 *         ClassDescriptor.
	 */
	@Override
	public org.exolab.castor.xml.TypeValidator getValidator() {
		// The descriptor acts as its own validator, checking the field validators registered in
		// the constructor.
		return this;
	}

	/**
	 * Method getXMLName.
	 * 
	 * @return the XML Name for the Class being described.
	 */
	@Override
	public java.lang.String getXMLName() {
		return _xmlName;
	}

	/**
	 * Method isElementDefinition.
	 * 
	 * @return true if XML schema definition of this Class is that
	 *         of a global
	 * element or element with anonymous type definition.
	 */
	@Override
	public boolean isElementDefinition() {
		return _elementDefinition;
	}

}
