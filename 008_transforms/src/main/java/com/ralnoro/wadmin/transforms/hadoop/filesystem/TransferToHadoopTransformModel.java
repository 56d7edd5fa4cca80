/*
 * Models the transform that copies a file from a non-Hadoop location onto a Hadoop file system.
 * Sources must be external tables whose file is not served by a Hadoop server, and targets must be
 * external tables whose file is. Code generation passes the parent the command name
 * "copyFromLocal", and the Hadoop server to use is read from the first target. Validation walks
 * all sources and targets and collects one message for each object that breaks these rules.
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

public class TransferToHadoopTransformModel extends AbstractTransferHadoopTransform {

	private static final WAdminResource bundle = WAdminResource.getBundle(TransferToHadoopTransformModel.class);

	public static final String TRANSFORMATION_CLASS = "TransferToHadoop";    //$NON-NLS-1$
	public static final String TRANSFORMATION_ROLE = "TransferToHadoop";    //$NON-NLS-1$

	private static final String ARM_DISPLAY_NAME = "Transfer To Hadoop";    //$NON-NLS-1$

	public TransferToHadoopTransformModel(String sID, IModel model) { super(sID, model); }

	public boolean isFileSupportedAsSource(IExternalTable file) {
		// A table with no file is rejected as a source, as is one whose file is served by a Hadoop
		// server.
		return file.getFile() != null && !(file.getFile().getAccessServer() instanceof IHadoopServer);
	}

	public boolean isFileSupportedAsTarget(IExternalTable file) {
		// Because && binds tighter than ?:, the whole condition picks the result: a file must
		// exist and be on a Hadoop server.
		return file.getFile() != null && file.getFile().getAccessServer() instanceof IHadoopServer ? true : false;
	}
	
	public ICodeSegment getGeneratedStatement(ICodeSegment codeSegment) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
		return super.getGeneratedStatement(codeSegment, "copyFromLocal");  //$NON-NLS-1$
	}

	/**
	 * Only the first target is looked at; null comes back when there are no targets, the table or
	 * its file is null, or the file is not on Hadoop.
	 */
	public IHadoopServer getHadoopServer() {
		if(getDataTargetsCount() > 0) {
			IExternalTable table = (IExternalTable)getDataTargets()[0];

			if(table != null) {
				IStructuredExternalFile file = table.getFile();

				if(file != null && file.getAccessServer() instanceof IHadoopServer) {

					return (IHadoopServer)file.getAccessServer();
				}
			}
		}

		return null;
	}

	public String getAbsoluteName() { return ARM_DISPLAY_NAME; }
	public String getDisplayType() { return bundle.getString("TransferToHadoop.DisplayType.txt"); }
	public String getTransformClass() { return TRANSFORMATION_CLASS; }

	protected String getTransformRole() { return TRANSFORMATION_ROLE; }

	protected String getDefaultName() { return bundle.getString("TransferToHadoop.Name.txt"); }

	/**
	 * Returning false means a transfer with no column mappings is not treated as incomplete.
	 */
	protected boolean doesNoMappingsMeanIncomplete() {
		return false;
	}

	/**
	 * Returns one message per offending object. For example, a source file on Hadoop gives
	 * FileCannotBeHadoop, a target file elsewhere gives ObjectNotAHadoopFile, a table with no file
	 * gives NoFileDefined, and a non-table gives ObjectNotAnExternalTable. An empty list means
	 * every input and output passes.
	 */
	protected List<String> getInputsOutputsNotHadoopFiles() {
		List<String> notHadoops = new ArrayList<String>();

		// The source and target lists are copied into new ArrayLists before being iterated.
		List<IDataObject> sources = new ArrayList<IDataObject>(getDataSourceList());

		for(IDataObject d : sources) {
			if(d instanceof IExternalTable) {
				IExternalTable e = (IExternalTable)d;
				IStructuredExternalFile file = e.getFile();

				if(file != null) {
					if(file.getAccessServer() instanceof IHadoopServer) {
						notHadoops.add(bundle.formatString("FileCannotBeHadoop.msg.txt", d.getName()));  //$NON-NLS-1$
					}
				} else {
					notHadoops.add(bundle.formatString("NoFileDefined.msg.txt", d.getName()));  //$NON-NLS-1$
				}
			} else {
				notHadoops.add(bundle.formatString("ObjectNotAnExternalTable.msg.txt", d.getName()));  //$NON-NLS-1$
			}
		}

		List<IDataObject> targets = new ArrayList<IDataObject>(getDataTargetList());

		for(IDataObject d : targets) {
			if(d instanceof IExternalTable) {
				IExternalTable e = (IExternalTable)d;
				IStructuredExternalFile file = e.getFile();

				if(file != null) {
					if(!(file.getAccessServer() instanceof IHadoopServer)) {
						notHadoops.add(bundle.formatString("ObjectNotAHadoopFile.msg.txt", d.getName()));  //$NON-NLS-1$
					}
				} else {
					notHadoops.add(bundle.formatString("NoFileDefined.msg.txt", d.getName()));  //$NON-NLS-1$
				}
			} else {
				notHadoops.add(bundle.formatString("ObjectNotAnExternalTable.msg.txt", d.getName()));  //$NON-NLS-1$
			}
		}

		return notHadoops;
	}
}
