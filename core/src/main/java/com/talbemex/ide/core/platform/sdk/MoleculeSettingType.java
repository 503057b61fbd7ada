package com.talbemex.ide.core.platform.sdk;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * The accounts saved for one molecule, which is named by its UUID.
 */
@SuppressWarnings("serial")
public class MoleculeSettingType implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private Molecule _molecule;

    /**
     * Both fields start null and stay null until set or filled by unmarshalling, so either getter
     * may return null.
     */
    private Accounts _accounts;


      //----------------/
     //- Constructors -/
    //----------------/

    public MoleculeSettingType() {
        super();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'molecule'.
     * 
     * @return the value of field 'Molecule'.
     */
    public Molecule getMolecule(
    ) {
        // Returns the stored reference, not a copy. Changes made through it show up in this
        // setting.
        return this._molecule;
    }

    /**
     * Returns the value of field 'accounts'.
     * 
     * @return the value of field 'Accounts'.
     */
    public Accounts getAccounts(
    ) {
        // Returns the stored reference, not a copy. Changes made through it show up in this
        // setting.
        return this._accounts;
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid(
    ) {
        // Any ValidationException becomes false, so the reason is lost. Call validate() directly
        // to see which rule failed.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException
     * @throws org.exolab.castor.xml.ValidationException
     */
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Marshals the runtime object. A MoleculeSetting instance is therefore written by the
        // subclass's mapping.
        Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is null or if any SAXException is thrown during marshaling
     */
    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'molecule'.
     * 
     * @param molecule the value of field 'molecule'.
     */
    public void setMolecule(
            final Molecule molecule) {
        // Null is accepted and clears the field.
        this._molecule = molecule;
    }

    /**
     * Sets the value of field 'accounts'.
     * 
     * @param accounts the value of field 'accounts'.
     */
    public void setAccounts(
            final Accounts accounts) {
        // Null is accepted and clears the field.
        this._accounts = accounts;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * com.talbemex.ide.core.platform.sdk.MoleculeSettingType
     */
    public static com.talbemex.ide.core.platform.sdk.MoleculeSettingType unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // This yields a MoleculeSettingType, not a MoleculeSetting. Use MoleculeSetting.unmarshal
        // when the subclass is needed.
        return (com.talbemex.ide.core.platform.sdk.MoleculeSettingType) Unmarshaller.unmarshal(com.talbemex.ide.core.platform.sdk.MoleculeSettingType.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // A fresh Validator per call keeps no state between checks.
        validator.validate(this);
    }

}
