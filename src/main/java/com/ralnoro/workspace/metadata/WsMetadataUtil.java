package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Small helpers around repository objects.
 */
public final class WsMetadataUtil
{
    private WsMetadataUtil()
    {
    }

    /**
     * Tells whether the repository holds an object.
     * @param id the object's FQID
     * @param type its metadata type (an object of a subtype counts too); null or empty for any
     * @return true when the object exists and is of that type
     */
    public static boolean doesObjectExist(String id, String type)
    {
        if (id == null || id.length() == 0)
            return false;
        MdObjectStore store = MdObjectFactory.createObjectStore(null, "WsMetadataUtil.doesObjectExist");
        try
        {
            CMetadata object = store.getObject(id);
            if (object == null)
                return false;
            return type == null || type.length() == 0 || WsMetadataNameUtil.isOfType(object, type);
        }
        finally
        {
            store.dispose();
        }
    }

    /**
     * Reads a repository time stamp (MetadataCreated, MetadataUpdated): a SAS datetime value, the
     * seconds (with fraction) since 1 January 1960, 00:00 local time, e.g. "1893456000.25".
     * @param sasDateTime the time stamp
     * @return the date
     * @throws ParseException when the text is no such number
     */
    public static Date parseDate(String sasDateTime) throws ParseException
    {
        if (sasDateTime == null || sasDateTime.trim().length() == 0)
            throw new ParseException("No date", 0);
        double seconds;
        try
        {
            seconds = Double.parseDouble(sasDateTime.trim());
        }
        catch (NumberFormatException e)
        {
            throw new ParseException(sasDateTime, 0);
        }
        Calendar origin = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        origin.clear();
        origin.set(1960, Calendar.JANUARY, 1, 0, 0, 0);
        origin.set(Calendar.MILLISECOND, 0);
        origin.setTimeInMillis(origin.getTimeInMillis() + Math.round(seconds * 1000.0));
        Calendar local = new GregorianCalendar();
        local.clear();
        local.set(origin.get(Calendar.YEAR), origin.get(Calendar.MONTH), origin.get(Calendar.DAY_OF_MONTH),
                origin.get(Calendar.HOUR_OF_DAY), origin.get(Calendar.MINUTE), origin.get(Calendar.SECOND));
        local.set(Calendar.MILLISECOND, origin.get(Calendar.MILLISECOND));
        return local.getTime();
    }
}
