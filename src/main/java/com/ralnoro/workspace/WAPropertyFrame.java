package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;

/**
 * Frame showing the property view of one metadata object.
 */
public class WAPropertyFrame extends WAStandardInternalFrame
{
    /** The object whose properties are shown. */
    protected CMetadata m_metadata;

    public WAPropertyFrame()
    {
        this(null, "");
    }

    public WAPropertyFrame(CMetadata metadata, String title)
    {
        super(title);
        m_metadata = metadata;
        setDefaultsName(getClass().getName());
    }

    /** The object shown: the view's object, or the one the frame was made for. */
    public CMetadata getMetadataObject()
    {
        WsOMAView view = getOMAView();
        if (view != null && view.getMetadataObject() != null)
            return view.getMetadataObject();
        return m_metadata;
    }

    public void attachView(WsAbstractView view)
    {
        if (view instanceof WsOMAView && ((WsOMAView) view).getMetadataObject() != null)
            m_metadata = ((WsOMAView) view).getMetadataObject();
        super.attachView(view);
    }
}
