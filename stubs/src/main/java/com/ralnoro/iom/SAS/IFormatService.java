/* Stand-in for the application (workspace) server's interfaces: the format service, which loads
 * informats and applies them to text values. */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.IFormatServicePackage.IFType;
import com.ralnoro.iom.SAS.IFormatServicePackage.InvalidID;
import com.ralnoro.iom.SAS.IFormatServicePackage.WrongType;
import com.ralnoro.iom.SASIOMDefs.BooleanSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfDoubleHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHolder;

/**
 * Loads informats by name and reads text values with them.
 */
public interface IFormatService {

    /**
     * Loads (in)formats by name.
     *
     * @param types  the kind of each name
     * @param names  the names (without width, e.g. "date")
     * @param ids    filled with one id per name, in order
     * @param loaded filled with the loaded names as the service knows them (e.g. "DATE.")
     * @throws GenericError when a name is unknown
     */
    void Load(IFType[] types, String[] names, LongSeqHolder ids, StringSeqHolder loaded) throws GenericError;

    /**
     * Reads a table of text values, column c with informat ids[c] at widths[c].decimals[c].
     *
     * @param ids              the informat of each column
     * @param widths           the width of each column
     * @param decimals         the decimal width of each column
     * @param values           the values, values[row][column]
     * @param numericValues    filled with the numbers read, [row][column] (NaN when missing)
     * @param stringValues     filled with the bytes of each value, [row][column]
     * @param datetimeValues   filled per column: 1 when the informat reads dates or times
     * @param errorOffsets     filled with the columns (ascending) where some value did not read
     * @param numericLocations filled per column: true when the column read as numbers
     * @param matchedInformats filled per column with the informat and width used, e.g. "DATE9."
     * @throws GenericError when the arrays do not fit together
     * @throws InvalidID    when an id is not loaded
     * @throws WrongType    when an id is not an informat
     */
    void InformatNumericValues(int[] ids, int[] widths, int[] decimals, String[][] values,
            VariableArray2dOfDoubleHolder numericValues, VariableArray2dOfOctetHolder stringValues,
            LongSeqHolder datetimeValues, LongSeqHolder errorOffsets, BooleanSeqHolder numericLocations,
            StringSeqHolder matchedInformats) throws GenericError, InvalidID, WrongType;

    /**
     * Releases loaded (in)formats.
     *
     * @param ids the ids
     * @throws GenericError on a closed session
     * @throws InvalidID    when an id is not loaded
     */
    void Unload(int[] ids) throws GenericError, InvalidID;
}
