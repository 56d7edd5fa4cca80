/*
 * Keeps the statement options prompt in step with the owning transform. For events about that
 * transform it runs the base handling, then copies the data of an options change event into the
 * ADDITIONAL_STATEMENT_OPTIONS prompt. The prompt model's listening is switched off for the update
 * and back on in finally; checked exceptions from setting the value are logged, not rethrown.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformModelListener;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.rmi.RemoteException;

public class HadoopStatementOptionsModelListener extends
		BaseDataTransformModelListener {
	
	public HadoopStatementOptionsModelListener(IHadoopStatementTransform owner, HadoopStatementOptionModel promptModel) {
		super(owner, promptModel);
	}

	@Override
	public void modelChanged(ModelEvent ev) {
		// Events for other model objects are dropped before the base class sees them.
		if( ev.getModelObject() != getModelObject() )
			return;

		super.modelChanged(ev);
		
		final IPromptModel model = getPromptModel();
		
		model.setListeningForChanges( false );
		
		String type = ev.getType();
		
		try {
			if (IHadoopStatementTransform.ADDITIONAL_STATEMENT_OPTIONS_CHANGED.equals( type )) {
				// Only the options change event type updates the prompt here; other types get the
				// base handling alone.
				model.setOptionValue(HadoopStatementOptionModel.PROMPT_NAME_STATEMENT_OPTIONS, ev.getData());
			}
		} catch (RemoteException exc) {
			ModelLogger.getDefaultLogger().error( "RemoteException", exc ); //$NON-NLS-1$
		} catch (MdException exc) {
			ModelLogger.getDefaultLogger().error( "MdException", exc ); //$NON-NLS-1$
		} catch (ServerConnectionException exc) {
			ModelLogger.getDefaultLogger().error( "ServerConnectionException", exc ); //$NON-NLS-1$
		} catch (ServiceException exc) {
			ModelLogger.getDefaultLogger().error( "ServiceException", exc ); //$NON-NLS-1$
		} finally {
			// Sets listening back to true whatever its state was before, including after a logged
			// exception.
			getPromptModel().setListeningForChanges( true );
		}
	}
}
