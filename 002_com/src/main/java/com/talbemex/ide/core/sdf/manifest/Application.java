/*
 * Models an application element of the manifest as XStream reads and writes it, with its id as an
 * XML attribute and optional objects and platformextensions child elements. Equality rests on the
 * id alone. equals and hashCode ignore the two child sections, so instances with the same id
 * collapse into one in hash-based collections even when their contents differ.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import lombok.Getter;
import lombok.Setter;

@XStreamAlias(value = "application")
public class Application
{
    @XStreamAsAttribute
    @XStreamAlias(value = "id")
    @Getter
    private final String id;

    @XStreamAlias("objects")
    @Getter
    @Setter
    private Objects objects;

    @XStreamAlias("platformextensions")
    @Getter
    @Setter
    private PlatformExtensions platformExtensions;

    /**
     * Both child sections stay null until they are set through the Lombok setters.
     */
    public Application(String id)
    {
        this.id = id;
    }

    public Application(String id, Objects objects, PlatformExtensions platformExtensions)
    {
        this.id = id;
        this.objects = objects;
        this.platformExtensions = platformExtensions;
    }

    /**
     * Any Application with an equal id is equal to this one, and a null id on this side gives
     * false.
     */
    @Override
    public boolean equals(java.lang.Object object)
    {
        if (id != null && object instanceof Application)
        {
            Application application = (Application) object;
            return id.equals(application.getId());
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }
}
