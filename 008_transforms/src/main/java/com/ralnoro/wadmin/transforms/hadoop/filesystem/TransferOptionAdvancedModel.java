/*
 * Supplies the option prompts for the transfer statement and keeps the transfer-type prompt in
 * step with the transform's move flag in both directions. The prompt group merges a transfer
 * template loaded from an XML resource with the inherited group, and the prompt is first filled
 * from the transform's move flag. After that, the inner model listener pushes
 * move_operation_changed events into the prompt value with listening switched off. The inner
 * value-change listener writes a chosen prompt value back to the transform inside one compound
 * undoable edit.
 */
package com.ralnoro.wadmin.transforms.hadoop.filesystem;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopStatementOptionModel;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopStatementOptionsModelListener;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopStatementOptionsValueChangeListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class TransferOptionAdvancedModel extends HadoopStatementOptionModel {

	/**
	 * Name of the prompt that holds either "MOVE" or "COPY"; both inner listeners and
	 * setValuesFromModel key on it.
	 */
	public static final String PROMPT_TRANSFER_TYPE = "TRANSFER_TYPE";  //$NON-NLS-1$

	/**
	 * The inner model listener reads the move flag through this outer field rather than through
	 * its own owner.
	 */
	private ITransferHadoopTransform m_transform;

	public TransferOptionAdvancedModel(IModel model, ITransferHadoopTransform transform) throws IOException, ParserConfigurationException, SAXException,
			FileNotFoundException, ServerConnectionException, ServiceException, MdException
	{
		super(model, transform);
		this.m_transform = transform;
	}

	@Override
	protected PromptGroupInterface getPromptGroup() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException {
		// The template group is passed first to combinePromptGroups and the inherited group
		// second.
		PromptGroupInterface grp = super.getPromptGroup();
		
		PromptGroupInterface templateGroup = 
			      createPromptGroup(TransferOptionAdvancedModel.class.getResource("res/Options_Transfer_Template.xml"));  //$NON-NLS-1$

		return combinePromptGroups(templateGroup, grp);
	}

	@Override
	protected void setValuesFromModel() throws RemoteException, MdException, ServiceException, ServerConnectionException {
		// The inherited option values are set before the transfer type is added on top of them.
		super.setValuesFromModel();
		ITransferHadoopTransform hadoop = (ITransferHadoopTransform)getOwner();

		// A true move flag shows as "MOVE" and a false one as "COPY".
		setOptionValue(PROMPT_TRANSFER_TYPE, hadoop.isMoveOperation() ? "MOVE":"COPY");  //$NON-NLS-1$  //$NON-NLS-2$
	}

	@Override
	protected IModelListener createModelListener() {
		return new TransferOptionsModelListener((ITransferHadoopTransform)getOwner(), this); 
	}

	@Override
	public IPromptValueChangeListener createChangeListener() {
		return new TransferOptionsValueChangeListener((ITransferHadoopTransform)getOwner(), this);
	}

	public class TransferOptionsModelListener extends HadoopStatementOptionsModelListener {

		public TransferOptionsModelListener(ITransferHadoopTransform transform, TransferOptionAdvancedModel optionModel) {
			super(transform, optionModel);
		}

		@Override
		public void modelChanged(ModelEvent ev) {
			// Events about other model objects are ignored, so neither the parent's handling nor
			// the prompt update runs for them.
			if(ev.getModelObject()!=getModelObject()) return;

			super.modelChanged(ev);

			IPromptModel model = getPromptModel();
			// Listening is switched off while the prompt is set from the model, and the finally
			// block switches it back on for every exit, including the early returns in the catch
			// blocks.
			model.setListeningForChanges(false);

			String type = ev.getType();

			try {

				if("move_operation_changed".equals(type)) {  //$NON-NLS-1$
					// Only this event type touches the transfer-type prompt; other event types are
					// left to the parent's handling.
					model.setOptionValue(TransferOptionAdvancedModel.PROMPT_TRANSFER_TYPE, TransferOptionAdvancedModel.this.m_transform.isMoveOperation() ? "MOVE":"COPY");  //$NON-NLS-1$//$NON-NLS-2$
				}

			} catch (RemoteException exc) {
				// Each of these failures is logged and swallowed, so the prompt keeps whatever
				// value it had before the event.
				ModelLogger.getDefaultLogger().error("RemoteException",exc); //$NON-NLS-1$
				return;
			} catch (MdException exc) {
				ModelLogger.getDefaultLogger().error("MdException",exc); //$NON-NLS-1$
				return;
			} catch (ServerConnectionException exc) {
				ModelLogger.getDefaultLogger().error("ServerConnectionException",exc); //$NON-NLS-1$
				return;
			} catch (ServiceException exc) {
				ModelLogger.getDefaultLogger().error("ServiceException",exc); //$NON-NLS-1$
				return;
			} finally {
				getPromptModel().setListeningForChanges(true);
			}
		}
	}

	public class TransferOptionsValueChangeListener extends HadoopStatementOptionsValueChangeListener {

		/**
		 * Kept separately from the outer model's field so that this listener writes to the
		 * transform it was built with.
		 */
		private ITransferHadoopTransform m_transform;

		public TransferOptionsValueChangeListener(ITransferHadoopTransform transformModel, IPromptModel promptModel) {
			super(transformModel, promptModel);
			m_transform = transformModel;
		}

		@Override
		public void promptValueChanged(PromptValueChangeEventInterface event) {
			// Returns at once when listening is off, so values set from the model side are not
			// written back to the transform.
			if(!isListeningForChanges()) return;

			// group the resulting model changes into one undoable edit
			getOwner().getModel().startCompoundUndoable();

			try {
				// The parent applies the inherited options first.
				super.promptValueChanged(event);

				PromptDefinitionInterface def = event.getPromptDefinition();
				String optionName = def.getPromptName();
				// The value is read back from the prompt model by name rather than taken from the
				// event.
				Object value = m_model.getOptionValue(def.getPromptName());

				if(PROMPT_TRANSFER_TYPE.equals(optionName)) {
					// Only the exact string "MOVE" sets the move flag, so "COPY", null or any
					// other value clears it.
					m_transform.setIsMoveOperation("MOVE".equals(value));  //$NON-NLS-1$
				}

			} finally {
				// Ending the compound edit in finally keeps the start and end calls paired even
				// when a setter throws.
				getOwner().getModel().endCompoundUndoable();
			}
		}
	}
}
