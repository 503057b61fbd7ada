package com.talbemex.ide.core.platform.sdk.descriptors;

import com.talbemex.ide.core.platform.sdk.Molecules;
import com.talbemex.ide.core.platform.sdk.SdkSettings;
import com.talbemex.ide.core.platform.sdk.Toplevel;

/**
 * Class ToplevelDescriptor.
 */
public class ToplevelDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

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

	public ToplevelDescriptor() {
		// Describes the root element toplevel, which has the child elements molecules and
		// sdkSettings in that order.
		super();
		_nsURI = "http://www.talbemex.com/ide/core/platform/sdk";
		_xmlName = "toplevel";
		// True because toplevel is a global element, so this descriptor can name the document
		// root.
		_elementDefinition = true;
		// -- set grouping compositor
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
		org.exolab.castor.mapping.FieldHandler handler = null;
		org.exolab.castor.xml.FieldValidator fieldValidator = null;

		// -- initialize element descriptors

		// -- _molecules
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Molecules.class, "_molecules", "molecules",
				org.exolab.castor.xml.NodeType.Element);
		// Reads and writes Toplevel.molecules; newInstance creates an empty Molecules for the
		// unmarshaller to populate.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue(Object object) throws IllegalStateException {
				Toplevel target = (Toplevel) object;
				return target.getMolecules();
			}

			public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Toplevel target = (Toplevel) object;
					target.setMolecules((Molecules) value);
				} catch (Exception ex) {
					// Wraps any setter or cast failure as IllegalStateException, keeping only the
					// original message text.
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(Object parent) {
				return new Molecules();
			}
		});
		desc.setSchemaType("com.talbemex.ide.core.platform.sdk.Molecules");
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://www.talbemex.com/ide/core/platform/sdk");
		// Unlike moleculeSettings in SdkSettingType, this element sets no required flag or
		// minOccurs, so an absent molecules element passes validation.
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// Registered first, so molecules must come before sdkSettings in the sequence; reordering
		// these calls changes the expected document order.
		addSequenceElement(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// The validator has no bounds set, so it applies only default occurrence checks.
		desc.setValidator(fieldValidator);
		// -- _sdkSettings
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(SdkSettings.class, "_sdkSettings", "sdkSettings",
				org.exolab.castor.xml.NodeType.Element);
		// Reads and writes Toplevel.sdkSettings, with newInstance supplying an empty SdkSettings.
		handler = (new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue(Object object) throws IllegalStateException {
				Toplevel target = (Toplevel) object;
				return target.getSdkSettings();
			}

			public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Toplevel target = (Toplevel) object;
					target.setSdkSettings((SdkSettings) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(Object parent) {
				return new SdkSettings();
			}
		});
		desc.setSchemaType("com.talbemex.ide.core.platform.sdk.SdkSettings");
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://www.talbemex.com/ide/core/platform/sdk");
		// Like molecules, sdkSettings is single-valued and not marked required.
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// Added second, so it must follow molecules.
		addSequenceElement(desc);
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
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
		return com.talbemex.ide.core.platform.sdk.Toplevel.class;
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
		// The descriptor validates instances itself through the field validators added in the
		// constructor.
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
