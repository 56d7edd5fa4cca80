/*
 * Transfers a file from a Hadoop server to a location outside Hadoop by generating an hdfs
 * copyToLocal statement through the shared base generator. The source file must be served by an
 * IHadoopServer and the target file must not be. The transform's Hadoop server is taken from the
 * first source's file. getInputsOutputsNotHadoopFiles turns each connected source or target that
 * breaks these rules into a localized message. Outputs are never deleted, and missing mappings do
 * not make the transform incomplete.
 */
package com.ralnoro.wadmin.transforms.hadoop.filesystem;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IHadoopServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class TransferFromHadoopTransformModel extends AbstractTransferHadoopTransform {

    private static final WAdminResource bundle = WAdminResource.getBundle(TransferFromHadoopTransformModel.class);

    public static final String TRANSFORMATION_CLASS = "TransferFromHadoop";
    public static final String TRANSFORMATION_ROLE = "TransferFromHadoop";

    /**
     * Fixed, non-localized name returned by getAbsoluteName, whereas the display type and default
     * name come from the bundle.
     */
    private static final String ARM_DISPLAY_NAME = "Transfer From Hadoop";
    
    public TransferFromHadoopTransformModel(String xrefID, IModel model) {
		super(xrefID, model);
		
		setDeleteOutputs(false);
	}
    
    @Override
    public boolean isDeleteOutputs() {
    	return false;
    }
        
    @Override
    public boolean isFileSupportedAsSource(IExternalTable file) {
    	// A table with no file definition is rejected, both as a source and as a target.
    	return (file.getFile() != null && file.getFile().getAccessServer() instanceof IHadoopServer);
    }

    @Override
    public boolean isFileSupportedAsTarget(IExternalTable file) {
    	return (file.getFile() != null && !(file.getFile().getAccessServer() instanceof IHadoopServer));
    }
    
    @Override
    public ICodeSegment getGeneratedStatement(ICodeSegment codeSegment) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
    	// copyToLocal becomes the statement name that follows hdfs in the generated line.
    	return super.getGeneratedStatement(codeSegment, "copyToLocal");
    }

    @Override
    public IHadoopServer getHadoopServer() {
    	// Returns null when there is no source, when the first source is null or has no file, or
    	// when its file's server is not a Hadoop server.
    	if (getDataSourcesCount() > 0) {
    		IExternalTable file = (IExternalTable) getDataSources()[0];

    		if (file != null) {
    			IStructuredExternalFile fileDefinition = file.getFile();

    			if (fileDefinition != null && fileDefinition.getAccessServer() instanceof IHadoopServer) {
    				return (IHadoopServer) fileDefinition.getAccessServer();
    			}
    		}
    	}

    	return null;
    }
    
    @Override
    public String getAbsoluteName() {
        return ARM_DISPLAY_NAME;
    }

    @Override
    public String getDisplayType() {
        return bundle.getString("TransferFromHadoop.DisplayType.txt");
    }

    @Override
    public String getTransformClass() {
        return TRANSFORMATION_CLASS;
    }

    @Override
    protected String getTransformRole() {
        return TRANSFORMATION_ROLE;
    }

    protected String getDefaultName() {
        return bundle.getString("TransferFromHadoop.Name.txt");
    }
    
    /**
     * An empty mapping set does not count against completeness on its own.
     */
    protected boolean doesNoMappingsMeanIncomplete() {
    	return false;
    }

    @Override
    protected List<String> getInputsOutputsNotHadoopFiles() {
    	List<String> notHadoops = new ArrayList<String>();

    	// Each source yields at most one message: it is not an external table, it has no file, or
    	// its file is not on a Hadoop server.
    	List<IDataObject> sources = new ArrayList<IDataObject>(getDataSourceList());
    	for (IDataObject d : sources) {
    		if (d instanceof IExternalTable) {
    			IExternalTable e = (IExternalTable) d;

    			IStructuredExternalFile file = e.getFile();
    			if (file != null) {
    				if (!(file.getAccessServer() instanceof IHadoopServer)) {
    					notHadoops.add(bundle.formatString("ObjectNotAHadoopFile.msg.txt", d.getName()));
    				}
    			} else {
    				notHadoops.add(bundle.formatString("NoFileDefined.msg.txt", d.getName()));
    			}
    		} else {
    			notHadoops.add(bundle.formatString("ObjectNotAnExternalTable.msg.txt", d.getName()));
    		}
    	}

    	// Targets follow the reverse server rule, so a message is added when the target file is on
    	// a Hadoop server.
    	List<IDataObject> targets = new ArrayList<IDataObject>(getDataTargetList());
    	for (IDataObject d : targets) {
    		if (d instanceof IExternalTable) {
    			IExternalTable e = (IExternalTable) d;

    			IStructuredExternalFile file = e.getFile();
    			if (file != null) {
    				if (file.getAccessServer() instanceof IHadoopServer) {
    					notHadoops.add(bundle.formatString("FileCannotBeHadoop.msg.txt", d.getName()));
    				}
    			} else {
    				notHadoops.add(bundle.formatString("NoFileDefined.msg.txt", d.getName()));
    			}
    		} else {
    			notHadoops.add(bundle.formatString("ObjectNotAnExternalTable.msg.txt", d.getName()));
    		}
    	}
    	// An empty list means every connected source and target passed these checks.
    	return notHadoops;
    }
}
