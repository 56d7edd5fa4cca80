/*
 * Holds the shared model state and code generation for transforms that copy or move one
 * external-table file to another through an hdfs statement. A subclass supplies the statement name
 * and passes it to getGeneratedStatement, which writes the source file name, the out= target and,
 * for a move, deletesource. The move flag is stored in metadata under the HADOOP_OPTIONS group. It
 * changes only through setIsMoveOperation, so each real change records an undo edit and fires
 * MOVE_OPERATION_CHANGED. The advanced option model is built on first request and refreshed every
 * time it is fetched.
 */
package com.ralnoro.wadmin.transforms.hadoop.filesystem;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.dbmstypes.DBMSTypeFactory;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.transforms.hadoop.common.AbstractHadoopStatementTransform;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class AbstractTransferHadoopTransform extends AbstractHadoopStatementTransform implements ITransferHadoopTransform {

	/**
	 * Option key under the HADOOP_OPTIONS group; the stored value is one of the two transfer-type
	 * constants below.
	 */
	public static final String PROPERTY_NAME_TRANSFER_TYPE = "TransferType";
	public static final String TRANSFER_TYPE_COPY = "COPY";
	public static final String TRANSFER_TYPE_MOVE = "MOVE";

	/**
	 * True for a move and false for a copy; only setIsMoveOperation writes it.
	 */
	private boolean m_isMove;
	/**
	 * Created on the first call to getAdvancedOptionModel and reused after that.
	 */
	private IPromptModel m_advancedOptions;

	public AbstractTransferHadoopTransform(String xrefId, IModel model) {
		super(xrefId, model);

		// m_isMove already starts false, so this call returns at the equality check without
		// recording an undo edit or firing an event.
		setIsMoveOperation(false);
		setIsHadoopServerRequired(false);
	}

	@Override
	public int getDBMSExecutionType() {
		return DBMSTypeFactory.getInstance().getDefaultType().getDBMSTypeID();
	}

	@Override
	public void loadFromOMR(OMRAdapter omrAdapter) throws MdException, RemoteException {
		super.loadFromOMR(omrAdapter);

		// A missing option defaults to COPY, and any stored value other than exactly MOVE also
		// loads as a copy.
		setIsMoveOperation(TRANSFER_TYPE_MOVE.equals(loadStringOptionFromOMR(omrAdapter, "HADOOP_OPTIONS", PROPERTY_NAME_TRANSFER_TYPE, TRANSFER_TYPE_COPY)));

		// Loading goes through the setter, which fires a change event, so the changed flag is
		// reset afterwards.
		setChanged(false);
	}

	@Override
	public void saveToOMR(OMRAdapter omrAdapter) throws RemoteException, MdException {
		super.saveToOMR(omrAdapter);

		saveStringOptionToOMR(omrAdapter, "HADOOP_OPTIONS", PROPERTY_NAME_TRANSFER_TYPE, isMoveOperation() ? TRANSFER_TYPE_MOVE : TRANSFER_TYPE_COPY);

		// Saving is the point where the stored state matches the object, so the changed flag is
		// cleared here as well.
		setChanged(false);
	}

	@Override
	public IPromptModel getAdvancedOptionModel() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
		if (m_advancedOptions == null) {
			m_advancedOptions = new TransferOptionAdvancedModel(getModel(), this);
		}

		// Runs on every call, including the first, so the returned model reflects the transform's
		// current values.
		m_advancedOptions.updateModelValues();

		return m_advancedOptions;
	}

	@Override
	public boolean isMoveOperation() {
		return m_isMove;
	}

	@Override
	public void setIsMoveOperation(boolean isMove) {
		// Returning when nothing changes keeps no-op edits out of the undo history and away from
		// listeners. It also ensures that every recorded edit flips the value.
		if (isMove == m_isMove) {
			return;
		}

		if (isUndoSupported()) {
			undoableEditHappened(new SetMoveOperationUndoable(isMove));
		}

		m_isMove = isMove;

		fireModelChangedEvent(MOVE_OPERATION_CHANGED, isMove);
	}

	@Override
	public boolean isComplete() {
		// Beyond the inherited checks, exactly one source and one target must be connected; zero
		// or two of either makes the transform incomplete.
		return (super.isComplete() && getDataSourcesCount() == 1 && getDataTargetsCount() == 1);
	}

	@Override
	public List getReasonsIncomplete() {
		List reasons = super.getReasonsIncomplete();

		if (getDataSourcesCount() != 1) {
			reasons.add("Transform requires exactly one External Table as a source.");
		}

		if (getDataTargetsCount() != 1) {
			reasons.add("Transform requires exactly one External Table as a target.");
		}

		return reasons;
	}

	/**
	 * Appends one hdfs statement to the segment and returns that same segment. It requires at
	 * least one source and one target that are external tables, because element 0 of each is cast
	 * directly. Example: with statement copyToLocal, source file /d/in.csv, target out.csv and
	 * move set, the output is hdfs copyToLocal="/d/in.csv", then an indented out="out.csv" line
	 * and a deletesource line.
	 */
	public ICodeSegment getGeneratedStatement(ICodeSegment codeSegment, String statement) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
		IExternalTable src = (IExternalTable) getDataSources()[0];
		IExternalTable target = (IExternalTable) getDataTargets()[0];

		codeSegment.addSourceCode("hdfs ").addSourceCode(statement).addSourceCode("=\"");
		codeSegment.addSourceCode(src.getFile().getFileName()).addSourceCode("\"\n");
		codeSegment.indent();
		codeSegment.addSourceCode("out=\"").addSourceCode(target.getFile().getFileName()).addSourceCode("\"\n");

		if (isMoveOperation()) {
			codeSegment.addSourceCode("deletesource\n");
		}

		// Restores the indent level so that later code in the segment starts where it did before.
		codeSegment.unIndent();

		return codeSegment;
	}

	/**
	 * Undo record for one change to the move flag. The setter records it only when the value
	 * flips, so the earlier value is always the negation of m_newValue.
	 */
	private class SetMoveOperationUndoable extends AbstractUndoableEdit {
		private boolean m_newValue;

		public SetMoveOperationUndoable(boolean newValue) {
			m_newValue = newValue;
		}

		@Override
		public void undo() {
			super.undo();
			setIsMoveOperation(!m_newValue);
		}

		@Override
		public void redo() {
			super.redo();
			setIsMoveOperation(m_newValue);
		}
	}
}
