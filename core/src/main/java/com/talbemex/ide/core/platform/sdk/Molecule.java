package com.talbemex.ide.core.platform.sdk;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * A molecule: an account domain known to the IDE, by its UUID, URL and description.
 */
@SuppressWarnings("serial")
public class Molecule implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _UUID;

    /**
     * Kept as a plain string. Nothing here checks that it is a well-formed URL.
     */
    private java.lang.String _url;

    private java.lang.String _description;


      //----------------/
     //- Constructors -/
    //----------------/

    public Molecule() {
        // All three fields start null.
        super();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'UUID'.
     * 
     * @return the value of field 'UUID'.
     */
    public java.lang.String getUUID(
    ) {
        return this._UUID;
    }

    /**
     * Returns the value of field 'url'.
     * 
     * @return the value of field 'Url'.
     */
    public java.lang.String getUrl(
    ) {
        return this._url;
    }

    /**
     * Returns the value of field 'description'.
     * 
     * @return the value of field 'Description'.
     */
    public java.lang.String getDescription(
    ) {
        return this._description;
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid(
    ) {
        // Any schema violation becomes false, and the reason in the exception is dropped.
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
        // Writes XML text to the writer. An invalid instance fails with a ValidationException
        // before any output is usable.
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
     * Sets the value of field 'UUID'.
     * 
     * @param UUID the value of field 'UUID'.
     */
    public void setUUID(
            final java.lang.String UUID) {
        // Setters check nothing. The schema rules apply only in validate, marshal and unmarshal.
        this._UUID = UUID;
    }

    /**
     * Sets the value of field 'url'.
     * 
     * @param url the value of field 'url'.
     */
    public void setUrl(
            final java.lang.String url) {
        this._url = url;
    }

    /**
     * Sets the value of field 'description'.
     * 
     * @param description the value of field 'description'.
     */
    public void setDescription(
            final java.lang.String description) {
        this._description = description;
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
     * com.talbemex.ide.core.platform.sdk.Molecule
     */
    public static com.talbemex.ide.core.platform.sdk.Molecule unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor creates a new instance from the XML. The cast holds because this class is given
        // as the target.
        return (com.talbemex.ide.core.platform.sdk.Molecule) Unmarshaller.unmarshal(com.talbemex.ide.core.platform.sdk.Molecule.class, reader);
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
        // Checks the object against the rules Castor holds for this class, and throws on the first
        // violation.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
