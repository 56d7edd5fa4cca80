/*
 * Represents one browse entry: its name, key, URL, description and folder flag, plus values
 * derived from its BrowseMetadataInterface (cache flags, comment count and dates). The public
 * constructors copy the basic fields. Then processAndMaybeDiscardBrowseMetadata uses the
 * TransformRole raw field to decide whether to keep the metadata object, caching the needed values
 * before it drops it. determineRawDate goes through getBrowseMetadata, which refetches by key when
 * the object is gone. scanForProperty and getGUID read only metadata still in hand. Entries order
 * by URL through URL_COMPARATOR.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NameAndInfo implements Comparable {

    private static final String KEY_MODIFIED_DATE = "Modified Date";
    private static final String KEY_CREATED_DATE = "Creation Date";
    private static final String KEY_TIMESTAMPS = "Timestamps";
    private static final String KEY_DATE_AND_TIME = "DateandTime";
    private static final String KEY_PROPERTIES = "Properties";
    /**
     * The DefaultValue of the property with this name holds the list of cache names that
     * isFileWithNamedCache searches.
     */
    private static final String CACHE_NAME_LIST = "##CACHE_NAME_LIST##";
    private static final String KEY_DEFAULT_VALUE = "DefaultValue";

    private static final String VAL_OLD_REPORTS = "OldReports";
    private static final String CACHE_NAME_EMAILED = "Emailed";

    /**
     * Read once at class load; when true, every refetch of discarded metadata logs a short stack
     * trace.
     */
    private static final boolean DEBUG_DISCARDS =
            PropertyHelper.getPropertyAsBool("wrs.nameAndInfo.debugDiscards", false);

    /**
     * When true, metadata is never discarded, whatever hint the constructor receives.
     */
    private static final boolean ALWAYS_RETAIN =
            PropertyHelper.getPropertyAsBool("wrs.nameAndInfo.alwaysRetainData", false);

    public static final Comparator URL_COMPARATOR = new CitationUrlComparator();

    private SessionScopeManager _session;
    private String _name;
    private String _key;
    private CitationUrl _url;
    private String _description;
    private boolean _isFolder;
    /**
     * Null after a discard; getBrowseMetadata refetches it on demand.
     */
    private BrowseMetadataInterface __browse;
    private Object _otherData;

    private Date _modifiedDate;
    private Date _creationDate;

    // Cached values so that the actual BrowseMetadataInterface object can be thrown out
    private Boolean __isFileWithArchivedVersions; // lazy-inited
    private Boolean __isFileWithEmailedVersions; // lazy-inited
    private Integer __numComments; // lazy-inited

    /**
     * Values for the constructor's retainBrowseHint argument.
     */
    public static final boolean RETAIN_BROWSE = true;
    public static final boolean DISCARD_BROWSE = false;

    public NameAndInfo(SessionScopeManager session, BrowseMetadataInterface browse, CitationUrl url) {
        this(session, browse, url, DISCARD_BROWSE);
    }

    public NameAndInfo(SessionScopeManager session, BrowseMetadataInterface browse, CitationUrl url, boolean retainBrowseHint) {
        // browse must be non-null and must report a non-null key; a null key or URL makes the
        // private constructor throw IllegalArgumentException.
        this(session, url, browse.getName(), browse.getISEntityKey(), browse.getDescription(), browse.isAFolder());
        __browse = browse;
        processAndMaybeDiscardBrowseMetadata(retainBrowseHint);
    }

    private NameAndInfo(SessionScopeManager session, CitationUrl url, String name, String key, String description, boolean isFolder) {
        // A null name or description becomes "" in the fields, but the URL receives the
        // description exactly as passed.
        if (url != null && key != null) {
            _session = session;

            _url = url;
            _name = nonNull(name);
            _key = key;

            _description = nonNull(description);
            _isFolder = isFolder;

            _url.setDescription(description);
        } else {
            throw new IllegalArgumentException("Illegal null to constructor");
        }
    }

    public void discardBrowseMetadata() {
        if (ALWAYS_RETAIN) {
            return;
        }
        __browse = null;
    }

    private void processAndMaybeDiscardBrowseMetadata(boolean retainBrowseHint) {
        // OVERRIDE all the following in preference to our bias to discard
        if (ALWAYS_RETAIN || retainBrowseHint) {
            return;
        }
        // Role decides retention. A null role keeps the metadata. "Report" caches the archived,
        // emailed and comment values, then discards. "InformationMap" keeps it. Any other role
        // discards without caching those values, so their later lookups find no metadata in hand
        // and cache false or zero.
        String transformRole = (String) __browse.getRawData().get("TransformRole");
        if (transformRole == null) {
            retainBrowseHint = RETAIN_BROWSE;
        } else if ("Report".equals(transformRole)) {
            // Cache the report-specific values before the browse data is discarded
            this.isFileWithArchivedVersions();
            this.isFileWithEmailedVersions();
            this.getNumComments();
        } else if ("InformationMap".equals(transformRole)) {
            retainBrowseHint = RETAIN_BROWSE;
        }
        if (!retainBrowseHint) {
            // Extract the necessary fields for later processing here...
            this.getModifiedDate();
            this.discardBrowseMetadata();
        }
    }

    public SessionScopeManager getSession() {
        return _session;
    }

    public String getName() {
        return _name;
    }

    public String getKey() {
        return _key;
    }

    public CitationUrl getUrl() {
        return _url;
    }

    public BrowseMetadataInterface getBrowseMetadata() { // Includes server trip to get it...
        // A refetched object is stored, so it is reused until discardBrowseMetadata clears it
        // again. The constructor rejects a null key, so the key check always passes.
        if (__browse == null) {
            if (_key != null) {
                __browse = fetchNewBrowseMetadata();
            }
        }
        return __browse;
    }

    private BrowseMetadataInterface fetchNewBrowseMetadata() {

        if (DEBUG_DISCARDS) {
            _session.getLog(this).logShortStackTrace(30000, "DEBUG: Fetch called", 8);
        }

        return BrowseMetadataHelper.getSingleEntry(getKey(), getSession());
    }

    public String getDescription() {
        return _description;
    }

    public boolean isFolder() {
        return _isFolder;
    }

    /**
     * Computed once. If the metadata was already discarded at the first call, scanForProperty
     * returns null and false is cached for good.
     */
    public boolean isFileWithArchivedVersions() { // Does the file have archived versions?

        if (__isFileWithArchivedVersions == null) {
            boolean hasArchived = isFileWithNamedCache(VAL_OLD_REPORTS);
            __isFileWithArchivedVersions = hasArchived;
        }
        return __isFileWithArchivedVersions;
    }

    public boolean isFileWithEmailedVersions() { // Does the file have emailed cache versions?
        if (__isFileWithEmailedVersions == null) {
            boolean hasEmailed = isFileWithNamedCache(CACHE_NAME_EMAILED);
            __isFileWithEmailedVersions = hasEmailed;
        }
        return __isFileWithEmailedVersions;
    }

    /**
     * Uses a plain substring test. A list value of "OldReports,Emailed" matches both "OldReports"
     * and "Emailed", and so would any longer name containing the searched text. Errors count as
     * false.
     */
    public boolean isFileWithNamedCache(String cacheName) {
        String propNameToLocate = CACHE_NAME_LIST;
        boolean result = false;
        try {
            String defaultValue = scanForProperty(propNameToLocate);
            result = (defaultValue != null) && (defaultValue.contains(cacheName));
        }
        catch (RuntimeException e) {
            // Nothing necessary
        }
        return result;
    }

    /**
     * Scans the ExternalIdentities entries of metadata in hand, without refetching. The last entry
     * named "guid" with a String identifier wins; "" is returned if there is none or the metadata
     * is discarded.
     */
    public String getGUID() {
        final String VALUE_NAME_GUID = "guid";
        final String KEY_EXTERNAL_IDENTITIES = "ExternalIdentities";
        final String KEY_NAME = "Name";
        final String KEY_IDENTIFIER = "Identifier";

        String result = "";
        if (__browse != null) {
            try {
                List<BrowseMetadataInterface> externalIdentities =
                        (List<BrowseMetadataInterface>) __browse.get(KEY_EXTERNAL_IDENTITIES);
                if (externalIdentities != null) {
                    for (BrowseMetadataInterface externalIdentity : externalIdentities) {
                        if (VALUE_NAME_GUID.equals(externalIdentity.get(KEY_NAME))) {
                            Object guid = externalIdentity.get(KEY_IDENTIFIER);
                            if (guid instanceof String) {
                                result = (String) guid;
                            }
                        }
                    }
                }
            }
            catch (RuntimeException e) {
                _session.getLog(this).log(20000, e);
            }
        }
        return result;
    }

    private static final Integer ZERO = Integer.valueOf(0);

    /**
     * A missing property gives zero. A value such as "3" gives 3 only when the comments timestamp
     * is positive. A non-numeric value throws NumberFormatException, which is caught and cached as
     * zero.
     */
    public Integer getNumComments() {
        if (__numComments == null) {
            String propNameToLocate = CitationEntryInterface.COMMENT_COUNT_ATTRIBUTE;
            try {
                String defaultValue = scanForProperty(propNameToLocate);
                Integer reportedComments = defaultValue == null ? ZERO : Integer.valueOf(defaultValue);
                if (reportedComments.equals(ZERO)) {
                    __numComments = ZERO;
                } else {
                    long commentsTime = getArbitraryTimestamp(CitationEntryInterface.COMMENTS_TIMESTAMP_NAME);
                    __numComments = (commentsTime <= 0) ? ZERO : reportedComments;
                }
            }
            catch (RuntimeException e) {
                __numComments = ZERO;
            }
        }
        return __numComments;
    }

    /**
     * Never refetches and always returns null for folders. Returns the DefaultValue of the first
     * property whose name matches. A missing Properties list raises NullPointerException here,
     * which both callers catch as RuntimeException.
     */
    private String scanForProperty(String propNameToLocate) {
        String defaultValue = null;

        // Note that we still JUST want to process the indicated item if we already have it!
        // First we look for the property already in hand
        if (!isFolder() && __browse != null) {
            List properties = (List) __browse.get(KEY_PROPERTIES);
            for (Object item : properties) {
                BrowseMetadataInterface property = (BrowseMetadataInterface) item;
                String propName = property.getName();
                if (propNameToLocate.equals(propName)) {
                    defaultValue = (String) property.get(KEY_DEFAULT_VALUE);
                    break;
                }
            }
        }
        return defaultValue;
    }

    public Date getModifiedDate() {
        if (_modifiedDate == null) {
            // determineRawDate never returns a value at or below zero. If no date is known, the
            // time of this first call is cached.
            _modifiedDate = new Date(determineRawDate(KEY_MODIFIED_DATE));
        }
        return _modifiedDate;
    }

    public Date getCreationDate() {
        if (_creationDate == null) {
            _creationDate = new Date(determineRawDate(KEY_CREATED_DATE));
        }
        return _creationDate;
    }

    public long getArbitraryTimestamp(String timestampName) {
        return determineRawDate(timestampName);
    }

    /**
     * For modify and create dates, the metadata's numeric date is tried first. If that is not
     * positive or throws, the Timestamps list is scanned for an entry with this name, and its
     * DateandTime string is parsed as a double and truncated, so "1.5E12" gives 1500000000000.
     * Otherwise the current time is used. Each getBrowseMetadata call may refetch from the server.
     */
    private long determineRawDate(String timeDesired) {
        // Modify/create dates come as UNIX times, the timestamp area holds string versions of the dates.

        long result = -1; // None in hand yet
        if (timeDesired.equals(KEY_MODIFIED_DATE) || timeDesired.equals(KEY_CREATED_DATE)) {
            try {
                result = (timeDesired.equals(KEY_MODIFIED_DATE)) ? getBrowseMetadata().getModifyDate() : getBrowseMetadata().getCreateDate();
            }
            catch (RuntimeException e) {
                // No action required
            }
        }
        if (result <= 0) {
            try {
                List timestamps = (List) getBrowseMetadata().get(KEY_TIMESTAMPS);

                if (timestamps != null) {
                    for (Object timestamp : timestamps) {
                        BrowseMetadataInterface candidate = (BrowseMetadataInterface) timestamp;
                        if (candidate.getName().equals(timeDesired)) {
                            String dateAsDoubleStr = (String) candidate.get(KEY_DATE_AND_TIME);
                            result = (new Double(dateAsDoubleStr)).longValue();
                            break;
                        }
                    }
                }
            }
            catch (RuntimeException e) {
                // No action required
            }
        }

        // Fall back to the current time if no date could be determined
        if (result <= 0) {
            result = System.currentTimeMillis();
        }

        return result;
    }

    // Eliminate all possible null objects via this method.
    private String nonNull(String s) {
        return s != null ? s : "";
    }

    /**
     * Only other NameAndInfo instances can be compared; any other type makes the comparator's cast
     * throw ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return URL_COMPARATOR.compare(this, o);
    }

    @Override
    public String toString() {

        // Compute guaranteed amount of space....
        int len = this.getName().length() + this.getKey().length() + 3;

        CitationUrl url = this.getUrl();
        if (url != null) {
            len += url.toUrlStr().length() + 3;
        }

        // The description is not counted in len, so the buffer may grow when it is appended.
        StringBuffer buffer = new StringBuffer(len);
        buffer.append(this.getName()).append(" = ").append(this.getKey());

        if (url != null) {
            buffer.append(" - ").append(url.toUrlStr());
        }

        String desc = this.getDescription();
        if (CommonUtils.isNotEmpty(desc)) {
            buffer.append(" [").append(this.getDescription()).append(']');
        }
        return buffer.toString();
    }

    /**
     * Holds an arbitrary caller-supplied object; nothing in this class reads it.
     */
    public void setOtherData(Object otherData) {
        _otherData = otherData;
    }

    public Object getOtherData() {
        return _otherData;
    }

    /**
     * Delegates to CitationUrl.compareTo. The URLs cannot be null because the constructor rejects
     * a null URL.
     */
    private static class CitationUrlComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            CitationUrl url1 = ((NameAndInfo) o1).getUrl();
            CitationUrl url2 = ((NameAndInfo) o2).getUrl();
            return (url1.compareTo(url2));
        }
    }
}
