/* Stand-in for the metadata server's XML interface (OMI): calls that take and answer metadata as
 * XML text. LocalOMI answers them from the metadata repository stand-in. */
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.StringHolder;

/**
 * The XML metadata interface. Flags are the OMI_ values: 1 ALL, 4 TEMPLATE, 8 ALL_SIMPLE,
 * 128 XMLSELECT, 256 GET_METADATA (others are accepted and ignored). Every call answers 0 on
 * success.
 */
public interface IOMI {

    /**
     * Lists the objects of a type in a repository as {@code <Objects><Type Id=".." Name=".."/>
     * ...</Objects>}; repository "A0000001.A0000001" with type RepositoryBase lists repositories.
     *
     * @param repositoryId the repository's FQID
     * @param type         the metadata type
     * @param objects      filled with the answer
     * @param ns           the name space (SAS or REPOS)
     * @param flags        OMI_ flags
     * @param options      {@code <XMLSELECT search="..."/>} and/or {@code <Templates>...</Templates>}
     * @return 0
     * @throws GenericError when the repository cannot be read
     */
    int GetMetadataObjects(String repositoryId, String type, StringHolder objects, String ns, int flags,
            String options) throws GenericError;

    /**
     * Answers the objects named in the input ({@code <Type Id=".." Attr=""><Assoc/></Type>})
     * with the requested attributes and associations filled.
     *
     * @param inMetadata  the request
     * @param outMetadata filled with the answer
     * @param ns          the name space
     * @param flags       OMI_ flags
     * @param options     templates when OMI_TEMPLATE is set
     * @return 0
     * @throws GenericError when an object is not found
     */
    int GetMetadata(String inMetadata, StringHolder outMetadata, String ns, int flags, String options)
            throws GenericError;

    /**
     * Adds the objects of the input ({@code <Type Name=".." Attr="v"/>}) to a repository and
     * answers them with their new ids.
     *
     * @param inMetadata   the objects
     * @param repositoryId the repository's FQID
     * @param outMetadata  filled with the answer
     * @param ns           the name space
     * @param flags        OMI_ flags
     * @param options      options
     * @return 0
     * @throws GenericError when an object cannot be added
     */
    int AddMetadata(String inMetadata, String repositoryId, StringHolder outMetadata, String ns, int flags,
            String options) throws GenericError;

    /**
     * Sets the attributes given in the input ({@code <Type Id=".." Attr="v"/>}).
     *
     * @param inMetadata  the changes
     * @param outMetadata filled with the changed objects
     * @param ns          the name space
     * @param flags       OMI_ flags
     * @param options     options
     * @return 0
     * @throws GenericError when an object is not found
     */
    int UpdateMetadata(String inMetadata, StringHolder outMetadata, String ns, int flags, String options)
            throws GenericError;

    /**
     * Deletes the objects named in the input ({@code <Type Id=".."/>}).
     *
     * @param inMetadata  the objects
     * @param outMetadata filled with the deleted objects
     * @param ns          the name space
     * @param flags       OMI_ flags
     * @param options     options
     * @return 0 on success, 1 when an object was not found
     * @throws GenericError when the repository cannot be written
     */
    int DeleteMetadata(String inMetadata, StringHolder outMetadata, String ns, int flags, String options)
            throws GenericError;
}
