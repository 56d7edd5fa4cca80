package com.ralnoro.workspace;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

/**
 * A clipboard owner for contents that need nothing done when another owner replaces them.
 */
public class WsDefaultClipboardOwner implements ClipboardOwner
{
    /**
     * Does nothing.
     * @param clipboard the clipboard
     * @param contents the replaced contents
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
    }
}
