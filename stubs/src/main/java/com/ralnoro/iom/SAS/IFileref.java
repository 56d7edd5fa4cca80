/* Stand-in for the application (workspace) server's interfaces: a fileref, a name assigned to
 * one file. */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

/**
 * A fileref: the file it names can be opened as a stream of text lines.
 */
public interface IFileref {

    /**
     * Returns the fileref's name.
     *
     * @return the name
     */
    String Name();

    /**
     * Returns the full path of the file.
     *
     * @return the path
     */
    String FQName();

    /**
     * Opens the file as a text stream.
     *
     * @param mode         reading, writing or appending
     * @param recordLength the longest line read at once (longer lines are split)
     * @return the stream
     * @throws GenericError when the file cannot be opened
     */
    ITextStream OpenTextStream(StreamOpenMode mode, int recordLength) throws GenericError;
}
