/*
 * Models the Hadoop transformation as a list of statement steps held in a ModelList, on top of the
 * shared Hadoop transform base. Each step added becomes a source of notify calls to this model,
 * which re-fires them as one HadoopModel:ChildStepChanged event; removal and dispose detach the
 * listener again. Completeness and warnings combine the base checks with the step list's, and code
 * generation passes the same segment to each step in iteration order. Saving writes changed steps
 * first and then the step list as a property set, while loading rebuilds the list through
 * addHadoopStep.
 */
package com.ralnoro.wadmin.transforms.hadoop;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.NotifyEvent;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.impl.ModelList;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.CopyPasteDependentItem;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.ICopyPasteAdvanced;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.transforms.hadoop.common.AbstractHadoopTransformModel;
import com.ralnoro.wadmin.transforms.hadoop.common.IHadoopStatementTransform;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A model representing the Hadoop transformation, which holds a list of Hadoop statement steps.
 */
public class HadoopTransformModel extends AbstractHadoopTransformModel implements ICopyPasteAdvanced
{
    /**
     * Both class and role are "Hadoop". The class is the type id HadoopType reports, and the role
     * keys the icons in HadoopAdapter.
     */
    public static final String TRANSFORMATION_CLASS = "Hadoop";
    public static final String TRANSFORMATION_ROLE = "Hadoop";
    private static final String ARM_DISPLAY_NAME = "Hadoop";
    public static final String RESET = "HadoopModel:Reset";
    /**
     * These names are shared by saveToOMR and loadFromOMR, so the names written are the names read
     * back.
     */
    private static final String PROPERTYSET_NAME = "HADOOPSTEPS";


    private static final String PROPERTY_NAME_STEPS = "HADOOP_STEPS";
 
    /**
     * Event names for step removal, addition and update, handed to the step list when it is
     * created.
     */
    public static final String STEP_REMOVED = "HadoopTransformModel:StepRemoved";
    public static final String STEP_ADDED = "HadoopTransformModel:StepAdded";
    public static final String STEP_UPDATED = "HadoopTransformModel:StepUpdated";

    /**
     * Created in a field initializer, which runs after the super constructor returns and before
     * the body below configures the list.
     */
    private ModelList m_hadoopStepList = new ModelList(this, new String[]{STEP_ADDED, STEP_REMOVED, STEP_UPDATED}, 2, IHadoopStatementTransform.class);

    private static final WAdminResource bundle = WAdminResource.getBundle(HadoopTransformModel.class);
    
    public HadoopTransformModel(String sid, IModel model)
    {
        super(sid, model);
        m_hadoopStepList.setOwnerNotified(true);
    }

    protected String getTransformRole() {
        return TRANSFORMATION_ROLE;
    }

    public String getTransformClass() {
        return TRANSFORMATION_CLASS;
    }

    protected String getDefaultName() 
    {
        return bundle.getString("Hadoop.Name.txt");
    }
        
    /**
     * Fixed to "Hadoop", unlike getDefaultName, which returns the localized bundle text.
     */
    public String getAbsoluteName() 
    {
        return ARM_DISPLAY_NAME;
    }

    protected  List<String> getInputsOutputsNotHadoopFiles()
    {
        // A new empty list on each call, so no entries are reported.
        List<String> dontGenEntriesList = new ArrayList<String>();
        return dontGenEntriesList;
    }

    public boolean isComplete()
    {
        // The && short-circuits, so the step list is not checked when the base is already
        // incomplete.
        return super.isComplete() && m_hadoopStepList.isComplete();
    }
    
    public List getReasonsIncomplete() 
    {
        // Appends to the list the base returns, so base reasons come before step reasons.
        List lst = super.getReasonsIncomplete();
        lst.addAll(m_hadoopStepList.getReasonsIncomplete());
        return lst;
    }

    public boolean hasWarnings()
    {
        // The || short-circuits, so step warnings are not queried when the base already reports
        // warnings.
        return super.hasWarnings() || m_hadoopStepList.hasWarnings();
    }
    
    public List getWarnings() 
    {
        // Step warnings are appended after the base warnings in the list the base returns.
        List warnings = super.getWarnings();
        warnings.addAll(m_hadoopStepList.getWarnings());
        return warnings;
    }

    public String getDisplayType() 
    {
        return bundle.getString("HadoopTransformModel.DisplayType.txt");
    }

    /**
     * Adds a step to the list if it is not already present.
     * @param step The step to add to the list.
     */
    
    public void addHadoopStep(IHadoopStatementTransform step)
    {
        // A duplicate add returns early, so a step is never listed twice or registered twice as a
        // listener.
        if (m_hadoopStepList.contains(step)) return;
        m_hadoopStepList.add(step);
        step.addNotifyListener(this);
        // Every step added through here is marked as not requiring the Hadoop server, including
        // the steps restored by loadFromOMR.
        step.setIsHadoopServerRequired(false);
    }

    /**
     * Returns all steps in the transformation.
     *
     * @return an array of IHadoopStatementTransform objects
     */
    public IHadoopStatementTransform[] getHadoopSteps()
    {
        // Returns a new array, so reordering or nulling its entries leaves the list unchanged.
        return (IHadoopStatementTransform[])m_hadoopStepList.toArray(new IHadoopStatementTransform[m_hadoopStepList.size()]);
    }   
        
    /**
     * Remove an step from the transform.
     */
    public void removeHadoopStep(IHadoopStatementTransform step)
    {
        // Removing a step that is not in the list is a no-op and leaves its listeners alone.
        if (!m_hadoopStepList.contains(step)) return;
        m_hadoopStepList.remove(step);
        step.removeNotifyListener(this);
    }


   
    public List getHadoopStepList()
    {
        // Returns the live list, not a copy. An add made directly on it skips the listener and
        // server-flag setup that addHadoopStep performs.
        return m_hadoopStepList;
    }
    
    
    public boolean isValidHadoopStep(String typeId)
    {
        // Compares against the fixed ids: "Pig" is valid, "pig" is not, and a null typeId returns
        // false because id.equals(null) is false.
        String[] steps = getHadoopStatementTransforms();
        for(String id : steps) {
            if (id.equals(typeId))
                return true;
        }
        return false;
    }

    public void notify(NotifyEvent e)
    {
        // Every event received, whatever its source, goes to the base first and is then re-fired
        // as a child-changed event with null data.
        super.notify(e);
        fireModelChangedEvent("HadoopModel:ChildStepChanged", null);
    }

   
    public void dispose()
    {
        // Disposes the base first, then detaches from each step. The instanceof guard skips any
        // entry that is not a step.
        super.dispose();
        for (Iterator i = m_hadoopStepList.iterator(); i.hasNext(); ) 
        {
            Object o = i.next();
            if (o instanceof IHadoopStatementTransform) 
            {
                ((IHadoopStatementTransform)o).removeNotifyListener(this);
            }
        }
    }
 
    public ICodeSegment getGeneratedPreHadoopCode(ICodeSegment codeSegment) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        // Each step receives the same segment in iteration order and its return value is ignored,
        // so the returned segment holds whatever every step wrote.
        for(Iterator iterator = m_hadoopStepList.iterator(); iterator.hasNext();) {
            IHadoopStatementTransform transform = (IHadoopStatementTransform)iterator.next();
            transform.getGeneratedPreHadoopCode(codeSegment);
        }
        return codeSegment;
    }

    /**
     * Same pattern as the pre-code pass, applied to post code.
     */
    public ICodeSegment getGeneratedPostHadoopCode(ICodeSegment codeSegment) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        for(Iterator iterator = m_hadoopStepList.iterator(); iterator.hasNext();) {
            IHadoopStatementTransform transform = (IHadoopStatementTransform)iterator.next();
            transform.getGeneratedPostHadoopCode(codeSegment);
        }
        return codeSegment;
    }

    /**
     * Same pattern again, for the main statement of each step.
     */
    public ICodeSegment getGeneratedHadoopStatement(ICodeSegment codeSegment) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        for(Iterator iterator = m_hadoopStepList.iterator(); iterator.hasNext();) {
            IHadoopStatementTransform transform = (IHadoopStatementTransform)iterator.next();
            transform.getGeneratedHadoopStatement(codeSegment);
        }
        return codeSegment;
    }
    
    public void saveToOMR(OMRAdapter adapter) throws MdException, RemoteException
    {
        // An unchanged model writes nothing at all, not even for steps that are marked changed
        // themselves.
        if (!isChanged()) return;

        super.saveToOMR(adapter);

        // This snapshot is used both to save the individual steps and as the object list written
        // below.
        IHadoopStatementTransform[] trsteps = (IHadoopStatementTransform[]) m_hadoopStepList.toArray(new IHadoopStatementTransform[m_hadoopStepList.size()]);
        for (int i=0;i<trsteps.length;i++) {
            // Only changed steps are saved, and they are saved before the list property that holds
            // them is written.
            if (trsteps[i].isChanged())
                trsteps[i].saveToOMR(adapter);
        }

        // The metadata step object for this transform, which receives the step-list property.
        TransformationStep mdoStep = (TransformationStep) adapter.acquireOMRObject(this);

        saveObjectListPropertyToOMR(adapter, mdoStep, PROPERTYSET_NAME, PROPERTY_NAME_STEPS, PROPERTY_NAME_STEPS, PROPERTY_NAME_STEPS, trsteps, 12, 16, true);
        // Cleared only after every write succeeds; an exception above leaves the flag set, so a
        // later save tries again.
        setChanged(false);
    }

    public void loadFromOMR(OMRAdapter adapter) throws MdException, RemoteException
    {
        // Base state loads first, so getModel and its undo manager are available for the steps
        // below.
        super.loadFromOMR(adapter);

        // Any loaded object that is not an IHadoopStatementTransform is skipped.
        IPersistableObject[] aObjects = loadObjectListPropertyFromOMR(adapter, PROPERTYSET_NAME, PROPERTY_NAME_STEPS, 0);
        for (int i = 0; i < aObjects.length; i++)
        {
            if (aObjects[i] instanceof IHadoopStatementTransform)
            {
                IHadoopStatementTransform tr = (IHadoopStatementTransform)aObjects[i];
                // Each step shares this model's undo manager before it joins the list.
                tr.getModel().setUndoManager(getModel().getUndoManager());
                // addHadoopStep attaches the listener, clears the server-required flag and drops
                // duplicates.
                addHadoopStep(tr);
            }
        }        
        // A freshly loaded model counts as unchanged, so an immediate saveToOMR writes nothing.
        setChanged(false);        
    }
    
    

    protected boolean doesNoMappingsMeanIncomplete()
    {
        // for the Hadoop transform, if there are no mappings
        // that doesn't mean we are incomplete.
        return false;
    }
    
    protected boolean doesNoSourcesMeanIncomplete()
    {
        // for the Hadoop transform, if there are no sources
        // that doesn't mean we are incomplete.
        return false;
    }
    
    
    protected boolean doesNoTargetsMeanIncomplete()
    {
        // for the Hadoop transform, if there are no targets
        // that doesn't mean we are incomplete.
        return false;
    }

    public String[] getHadoopStatementTransforms()
    {
       // A new array of four ids on each call; isValidHadoopStep checks against it.
       return new String[] {
         "Pig",
         "MapReduce",
         "TransferToHadoop",
         "TransferFromHadoop"
       };
    }
    /**
     * Returns max number of data sources that may be connected to transformation.
     * @return max number of data sources
     */
    protected int getMaximumDataSourceCount()
    {
        // Integer.MAX_VALUE places no practical limit on the number of sources.
        return Integer.MAX_VALUE;
    }
    
    /**
     * Returns max number of data targets that may be connected to transformation.
     * @return max number of data targets
     */
    protected int getMaximumDataTargetCount()
    {
        // Likewise no practical limit on the number of targets.
        return Integer.MAX_VALUE;
    }   

    public List<CopyPasteDependentItem> getAdditionalCopyObjects() {
        List<CopyPasteDependentItem> lst = new ArrayList<CopyPasteDependentItem>();
        // Each step that is an IObject becomes a dependent copy item; other entries are skipped.
        for(Object obj : getHadoopStepList()) {
            if (obj instanceof IObject) {
                lst.add(new CopyPasteDependentItem((IObject)obj, true, false));
            }
        }
        return lst;
    }

    public List<IObject> getDependentObjects() {
        List<IObject> lst = new ArrayList<IObject>();
        // Copies the steps into a new list, so callers can change the result without touching the
        // step list.
        lst.addAll(getHadoopStepList());
        return lst;
    }

}
