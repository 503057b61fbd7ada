/*
 * Adds nothing to BaseType, and holds the mediatype entries listed in SdfMetadata.
 */
package com.talbemex.ide.core.sdf.metadata;

public class MediaType extends BaseType {

}
