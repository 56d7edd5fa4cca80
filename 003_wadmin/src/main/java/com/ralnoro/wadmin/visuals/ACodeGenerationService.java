/*
 * Generates stored-process code for a metadata root on a logical server. It finds the first server
 * context that uses the server, starts an app server for that context through the workspace, and
 * runs a code generation request. The generated source is wrapped between %stpbegin; and %stpend;
 * lines. The app server is terminated in a finally block, so it is shut down on success and on
 * failure alike.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.CodeGenerationService;
import com.ralnoro.workspace.Workspace;

public class ACodeGenerationService implements CodeGenerationService
{
    //
    // constructors.
    //
    
    /**
     * Constructor.
     */
    public ACodeGenerationService()
    {
        // no op.
    }

    //
    // interface implementation.
    //
    
    public String generateCode(Root root, LogicalServer ls) throws MdException
    {
        String tpBegin = "%stpbegin;";
        String tpEnd = "%stpend;";
        ServerContext sc = findServerContext(ls);
        Workspace ws = Workspace.getWorkspace();
        // The app server is created before the try block, so only failures after it exists reach
        // the finally that terminates it.
        AppServer as = ws.makeAppServer(sc.getId(), false);
        try
        {
            CodegenRequest codegenReq = new CodegenRequest(root, as, 1, true);
            codegenReq.doCodegen();
            // Only -1 counts as failure; any other return code is treated as success and its
            // source is used.
            int rc = codegenReq.getRC();
            if (rc == -1)
            {
                // The error message is captured before cleanupCodeGen runs, and the exception is
                // thrown afterwards, so cleanup happens only on this failure path.
                MdException mdex = new MdException(codegenReq.getErrorMessage());
                codegenReq.cleanupCodeGen();
                throw mdex;
            }
            
            StringBuffer codegen = new StringBuffer();
            codegen.append(tpBegin).append('\n');
            codegen.append(codegenReq.getSource());
            // For source "data x;" the result is "%stpbegin;\ndata x;\n%stpend;\n".
            codegen.append("\n" + tpEnd + "\n");
            return codegen.toString();
        }
        finally
        {
            as.termAppServer();
        }
    }
    
    //
    // helper methods.
    //
    
    protected ServerContext findServerContext(LogicalServer ls) throws MdException
    {
        // Returns the first ServerContext in the used-by list, or null when the list holds none.
        AssociationList assocs = ls.getUsedByComponents();
        for (int i = 0; i < assocs.size(); i++)
        {
            Object o = assocs.get(i);
            if (o instanceof ServerContext)
            {
                return (ServerContext) o;
            }
        }
        return null;
    }
}
