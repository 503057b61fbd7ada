package com.talbemex.ide.core.platform.sdk;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * The root of the IDE account settings file: the molecules known and the SDK settings.
 */
@SuppressWarnings("serial")
public class Toplevel implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private Molecules _molecules;

    /**
     * Typed as the subclass SdkSettings, not SdkSettingType, so a plain SdkSettingType can't be
     * stored here.
     */
    private SdkSettings _sdkSettings;


      //----------------/
     //- Constructors -/
    //----------------/

    public Toplevel() {
        // Both fields stay null until set or filled by unmarshal; no empty defaults are created.
        super();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'molecules'.
     * 
     * @return the value of field 'Molecules'.
     */
    public Molecules getMolecules(
    ) {
        // Returns the held reference, or null if nothing was set or read.
        return this._molecules;
    }

    /**
     * Returns the value of field 'sdkSettings'.
     * 
     * @return the value of field 'SdkSettings'.
     */
    public SdkSettings getSdkSettings(
    ) {
        return this._sdkSettings;
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid(
    ) {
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
     * Sets the value of field 'molecules'.
     * 
     * @param molecules the value of field 'molecules'.
     */
    public void setMolecules(
            final Molecules molecules) {
        this._molecules = molecules;
    }

    /**
     * Sets the value of field 'sdkSettings'.
     * 
     * @param sdkSettings the value of field 'sdkSettings'.
     */
    public void setSdkSettings(
            final SdkSettings sdkSettings) {
        // Null is accepted and clears the field; the reference is stored as given.
        this._sdkSettings = sdkSettings;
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
     * com.talbemex.ide.core.platform.sdk.Toplevel
     */
    public static com.talbemex.ide.core.platform.sdk.Toplevel unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Reads a whole settings document whose root maps to Toplevel. Both nested objects come
        // from that same reader.
        return (com.talbemex.ide.core.platform.sdk.Toplevel) Unmarshaller.unmarshal(com.talbemex.ide.core.platform.sdk.Toplevel.class, reader);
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
        // Validation goes through Castor's descriptors, so the rules applied to the molecules and
        // SDK settings are the ones their descriptors declare.
        validator.validate(this);
    }

}
