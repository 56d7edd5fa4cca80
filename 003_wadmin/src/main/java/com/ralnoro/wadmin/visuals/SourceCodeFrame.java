/*
 * Shows the source code generated for one metadata object in an editor frame. showCode makes an
 * app server if the frame has none, then starts a CodegenWaitThread. That thread creates the
 * CodegenRequest on first use, runs CodegenCode through an OpRequestUI wait dialog, waits for
 * completion and passes the status to showFrame. showFrame reports a non-zero status, takes the
 * frame off the desktop when the status is positive, and otherwise loads the generated source.
 * Closing the frame cleans up code generation when the request has an app server.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class SourceCodeFrame extends WAEditorFrame
{
    protected static WAdminResource bundle = new WAdminResource(
        SourceCodeFrame.class);

    /**
     * The workspace is captured at construction and used later for status text, the messages
     * window and the desktop.
     */
    protected Workspace m_Workspace = Workspace.getWorkspace();
    private CMetadata m_metadata;  // The metadata for which code will be shown.
    private CodegenRequest m_CodegenRequest;
    private boolean m_Wait;

    public SourceCodeFrame(CMetadata metadata)
    {
        super();
        m_metadata= metadata;
        try
        {
            // If setup throws, the exception is printed and the frame is still built.
            jbInit();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Component initialization.
     */
    private void jbInit()
    {
        m_Wait = false;
        addInternalFrameListener(new InternalFrameListener()
        {
            public void internalFrameClosed(InternalFrameEvent evt)
            {
                // Cleanup runs only when the request reports an app server; otherwise closing
                // leaves the request alone.
                if (m_CodegenRequest.getAppServer() != null)
                {
                    m_CodegenRequest.cleanupCodeGen();
                }
            }
            public void internalFrameActivated(InternalFrameEvent evt) {}
            public void internalFrameClosing(InternalFrameEvent evt)   {}
            public void internalFrameDeactivated(InternalFrameEvent evt) {}
            public void internalFrameDeiconified(InternalFrameEvent evt) {}
            public void internalFrameIconified(InternalFrameEvent evt) {}
            public void internalFrameOpened(InternalFrameEvent evt) {}
        });
    }
    /**
     * Do this operation in the background.
     */
    public void showCode(int nScope)
    {

        // The app server is created at most once per frame and reused by later calls. It must
        // exist before the thread builds the CodegenRequest, which takes it as an argument.
        if (appserver == null)
        {
            appserver = Workspace.getWorkspace().makeAppServer(false);
        }
        // Both frame arguments are this frame: one supplies the metadata and request, the other
        // owns the wait dialog and receives the status.
        CodegenWaitThread waitThread = new CodegenWaitThread(this,this,nScope);
        waitThread.start();
    }

    /**
     * The wait dialog runs this Runnable, so doCodegen executes under the dialog's control.
     */
    class CodegenCode implements Runnable
    {
        public void run()
        {
            m_CodegenRequest.doCodegen();
        }
    }
    /**
     * The real code (the stuff that gets run by the background thread) runs in this static class.
     */
    static class CodegenWaitThread extends Thread
    {
        SourceCodeFrame m_SourceFrame;
        int m_scope = 0;
        // The frame whose metadata and code generation request are used.
        private final SourceCodeFrame m_outerFrame;

        public CodegenWaitThread(SourceCodeFrame outerFrame,SourceCodeFrame sourceFrame, int nScope)
        {
            super();
            m_outerFrame = outerFrame;
            this.m_scope = 0;
            this.m_SourceFrame = sourceFrame;
            m_scope = nScope;
        }

        public void run()
        {
            int status = 0;
            // The request is built only on the first run, with that call's scope; later showCode
            // calls reuse it, so a different scope does not rebuild it.
            if (m_outerFrame.m_CodegenRequest == null)
            {
                m_outerFrame.m_CodegenRequest = new CodegenRequest(m_outerFrame.m_metadata,m_outerFrame.appserver,m_scope, true);
            }

            try  // to do the code generation
            {
                OpRequestUI waitDialog = new OpRequestUI(m_SourceFrame,bundle.getString("SourceCodeFrame.Msg.CodeGen.txt") );
                waitDialog.setDelayBeforeProgressCancelDialog(0);
                waitDialog.execute(m_outerFrame.new CodegenCode());

                // Blocks this background thread, not the event thread, until generation ends; the
                // returned status is what showFrame acts on.
                status = m_outerFrame.m_CodegenRequest.waitForCompletion();
            }
            catch (Exception e)
            {
                // On any exception the failure is only printed and showFrame is never called.
                System.err.println(bundle.getString("SourceCodeFrame.Msg.CodegenFail.txt") +e.getMessage());
                return;
            }
            m_SourceFrame.showFrame(status);
        }
    }
    /**
    * Report a failed code generation, then either close the frame or show the generated source.
    */
    public void showFrame(int nStatus)
    {
        String msg;
        if (nStatus != 0)
        {
            msg = m_CodegenRequest.getErrorMessage();
            String msg2 = bundle.getString("SourceCodeFrame.Msg.CodegenFail.txt")+"  "
                +msg;
            // Traced: a status of -1 gives message type 2, and a status of 3 gives 0.
            int minormsg = (nStatus<0) ? 2 : 0;
            System.err.println(msg2);
            m_Workspace.setStatusText(msg2);
            m_Workspace.getMessagesWindow().addMessage(msg2);
            MessageUtil.displayMessage(msg2, minormsg);
        }

        // if status > 0 then the user cancelled the code generation.
        if(nStatus >0)
        {
            // The frame is removed without loading any source.
            m_Workspace.getDesktopWindowHandle().remove(this);
        }
        else
        {
            // show the generated source in the editor.
            editorView.setText(m_CodegenRequest.getSource());
            // Zero and negative statuses both reach here, so after an error message the request's
            // source is still loaded; the metadata name becomes both the document's file name and
            // the window title.
            editorView.getEditorPane().getCodeEditorDocument().setFilename(m_metadata.getName());
            setWindowTitle(m_metadata.getName());
        }
    }
    /**
     * m_Wait starts false in jbInit and is otherwise changed only through this setter.
     */
    public boolean getWait() {return m_Wait;}
    public void setWait(boolean b) {m_Wait = b;}

}
