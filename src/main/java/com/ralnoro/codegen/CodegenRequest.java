package com.ralnoro.codegen;

import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.AbstractTransformation;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.StepPrecedence;
import com.ralnoro.metadata.SyncStep;
import com.ralnoro.metadata.Text;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.wadmin.visuals.common.CodeGenerationController;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One code generation run: the SAS code of a job (scope 1) or of a single transformation step
 * (scope 0), built from the repository metadata.
 * <p>
 * For a job the steps of all its activities are put in flow order: a step comes after the steps
 * that precede it by step precedence and after the steps whose target tables it reads; steps
 * that nothing orders keep the order of their activity. Each step then contributes, in turn,
 * its own pre-process code, its user-written code (a step or classifier map marked user defined)
 * or the code of its transform's generator (found by the step's Class property), and its
 * post-process code. The job's pre- and post-process code frame the steps, and LIBNAME
 * statements for the libraries the code uses (those not pre-assigned) come first. A job holding
 * steps that only the job model generates (parts 008-010) gets the job model's code instead.
 * <p>
 * {@link #doCodegen()} runs the generation in the calling thread; {@link #waitForCompletion()}
 * lets another thread wait for it. Afterwards {@link #getSource()} holds the code and
 * {@link #getRC()} is 0, or -1 with {@link #getErrorMessage()} telling why.
 */
public class CodegenRequest
{
    /** Scope: the given step only. */
    public static final int SCOPE_STEP = 0;
    /** Scope: the whole job. */
    public static final int SCOPE_JOB = 1;

    /** Name of the plug-in interface whose implementations find a transform's generator. */
    protected static final String CODEGEN_UTILITY_INTERFACE = "com.ralnoro.codegen.CodegenUtilityInterface";

    /** How long {@link #waitForCompletion()} waits for a run that has not started, in ms. */
    protected static final long START_TIMEOUT = 60000L;

    private static final int NOT_STARTED = 0;
    private static final int RUNNING = 1;
    private static final int DONE = 2;

    protected CMetadata m_metadata;
    protected AppServer m_appServer;
    protected boolean m_withComments;

    protected StringBuffer m_body = new StringBuffer();
    protected String m_source = "";
    protected int m_rc = 0;
    protected String m_errorMessage = null;
    protected Map m_libraries = new LinkedHashMap();
    protected TransformationStep m_currentStep = null;
    protected int m_tempCount = 0;
    protected List m_codegenUtilities = null;

    private int m_state = NOT_STARTED;
    private final Object m_lock = new Object();

    /**
     * @param metadata the job (scope 1) or transformation step (scope 0) to generate code for
     * @param appServer the application server the code is meant for; kept, not used to generate
     * @param scope {@link #SCOPE_JOB} or {@link #SCOPE_STEP}; the type of the metadata decides what is generated
     * @param withComments whether the code carries comments naming the job and its steps
     */
    public CodegenRequest(CMetadata metadata, AppServer appServer, int scope, boolean withComments)
    {
        m_metadata = metadata;
        m_appServer = appServer;
        m_withComments = withComments;
    }

    // ------------------------------------------------------------------ run

    /**
     * Generates the code. Errors do not escape: they set the return code to -1 and the error
     * message.
     */
    public void doCodegen()
    {
        synchronized (m_lock)
        {
            m_state = RUNNING;
        }
        try
        {
            m_body = new StringBuffer();
            m_libraries.clear();
            m_rc = 0;
            m_errorMessage = null;
            if (m_metadata == null)
                throw new CodegenFailure("There is nothing to generate code for.");
            if (m_metadata instanceof Job)
                generateJob((Job) m_metadata);
            else if (m_metadata instanceof TransformationStep)
                generateSingleStep((TransformationStep) m_metadata);
            else if (m_metadata instanceof TransformationActivity)
                generateSteps(orderSteps(((TransformationActivity) m_metadata).getSteps(false)));
            else
                throw new CodegenFailure("No code can be generated for " + m_metadata.getCMetadataType()
                                         + " " + m_metadata.getName() + ".");
            m_source = assemble();
        }
        catch (Throwable t)
        {
            m_rc = -1;
            m_errorMessage = t.getMessage() != null ? t.getMessage() : t.toString();
            m_source = assemble();
        }
        finally
        {
            m_currentStep = null;
            synchronized (m_lock)
            {
                m_state = DONE;
                m_lock.notifyAll();
            }
        }
    }

    /**
     * Waits until {@link #doCodegen()} has finished.
     *
     * @return 0 when the code was generated, -1 after an error
     */
    public int waitForCompletion()
    {
        synchronized (m_lock)
        {
            long waitUntil = System.currentTimeMillis() + START_TIMEOUT;
            while (m_state != DONE)
            {
                long left = waitUntil - System.currentTimeMillis();
                if (m_state == NOT_STARTED && left <= 0)
                {
                    m_rc = -1;
                    m_errorMessage = "Code generation did not start.";
                    return m_rc;
                }
                try
                {
                    m_lock.wait(m_state == NOT_STARTED ? Math.max(1, left) : 0);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    m_rc = -1;
                    m_errorMessage = "Code generation was interrupted.";
                    return m_rc;
                }
            }
        }
        return m_rc;
    }

    /** 0 when the code was generated, -1 after an error. */
    public int getRC()
    {
        return m_rc;
    }

    /** Why the generation failed, or null. */
    public String getErrorMessage()
    {
        return m_errorMessage;
    }

    /** The generated code ("" before a run). */
    public String getSource()
    {
        return m_source;
    }

    public AppServer getAppServer()
    {
        return m_appServer;
    }

    /** The job or step the code is generated for. */
    public CMetadata getMetadata()
    {
        return m_metadata;
    }

    /** Drops what the run built; the application server is left to its owner. */
    public void cleanupCodeGen()
    {
        m_body = new StringBuffer();
        m_libraries.clear();
        m_codegenUtilities = null;
        m_currentStep = null;
    }

    // ------------------------------------------------------------------ for generators

    /** The step whose code is being generated, or null. */
    public TransformationStep getCurrentStep()
    {
        return m_currentStep;
    }

    /** Appends code as it is. */
    public void addCode(String code)
    {
        m_body.append(code);
    }

    /** Appends code, ending it with a line break when it has none. */
    public void addCodeLines(String code)
    {
        m_body.append(code);
        if (!code.endsWith("\n"))
            m_body.append('\n');
    }

    /** Appends one line of code. */
    public void addLine(String line)
    {
        m_body.append(line).append('\n');
    }

    /** Appends a comment line when comments are wanted. */
    public void addComment(String comment)
    {
        if (m_withComments && comment != null)
            m_body.append("/* ").append(comment.replaceAll("\\*/", "* /")).append(" */\n");
    }

    /** Appends an empty line. */
    public void addBlankLine()
    {
        m_body.append('\n');
    }

    /** Notes a library the code refers to, so its LIBNAME statement is generated. */
    public void useLibrary(SASLibrary library)
    {
        if (library != null && library.getLibref() != null)
            m_libraries.put(library.getLibref().toUpperCase(), library);
    }

    /** A new name for a temporary WORK data set or view, unique within this run. */
    public String newTempName(String prefix)
    {
        m_tempCount++;
        return "work." + prefix + m_tempCount;
    }

    /** Makes the run fail with the message. */
    public void fail(String message)
    {
        throw new CodegenFailure(message);
    }

    // ------------------------------------------------------------------ job and steps

    protected void generateJob(Job job)
    {
        List steps = new ArrayList();
        AssociationList activities = job.getJobActivities(false);
        for (int i = 0; i < activities.size(); i++)
        {
            Object activity = activities.get(i);
            if (!(activity instanceof TransformationActivity))
                continue;
            AssociationList actSteps = ((TransformationActivity) activity).getSteps(false);
            for (int j = 0; j < actSteps.size(); j++)
            {
                if (!steps.contains(actSteps.get(j)))
                    steps.add(actSteps.get(j));
            }
        }
        String modelCode = getJobModelCode(job, steps);
        if (modelCode != null)
        {
            addCodeLines(modelCode);
            return;
        }
        addComment("Job: " + job.getName() + describe(job.getDesc()));
        generateProcessCode(job.getTransformationSources(), "PreProcess", "Job pre-process code");
        generateSteps(orderSteps(steps));
        generateProcessCode(job.getTransformationTargets(), "PostProcess", "Job post-process code");
    }

    /**
     * The code of a job holding steps no generator here knows (those of parts 008-010), as the
     * job model generates it for the job editor's Code tab; null when every step has a
     * generator, or when the job model cannot read every step either.
     */
    protected String getJobModelCode(Job job, List steps)
    {
        for (int i = 0; i < steps.size(); i++)
        {
            TransformationStep step = (TransformationStep) steps.get(i);
            if (step.getIsUserDefined() == 1 || findGenerator(CodeGenUtil.getPluginClass(step),
                    step instanceof SyncStep ? TransformUtilityInterface.class : ClassifierMapUtilityInterface.class) != null)
                continue;
            DesignTimeJobModel model = DesignTimeJobModel.createModelForExistingJob(job.getFQID());
            try
            {
                model.loadFromOMR(Workspace.getMdFactory());
                if (!model.getJob().getInvalidTransformationStepsList().isEmpty())
                    return null;
                return new CodeGenerationController(model.getJob()).getCompleteCode();
            }
            catch (Exception e)
            {
                fail("Reading the job " + job.getName() + " failed: " + e.getMessage());
            }
            finally
            {
                model.dispose();
            }
        }
        return null;
    }

    protected void generateSingleStep(TransformationStep step)
    {
        List one = new ArrayList();
        one.add(step);
        generateSteps(one);
    }

    protected void generateSteps(List steps)
    {
        for (int i = 0; i < steps.size(); i++)
        {
            TransformationStep step = (TransformationStep) steps.get(i);
            m_currentStep = step;
            try
            {
                generateStep(step, i + 1);
            }
            finally
            {
                m_currentStep = null;
            }
        }
    }

    /** The code of one step. */
    protected void generateStep(TransformationStep step, int number)
    {
        addBlankLine();
        addComment("Step " + number + ": " + step.getName() + describe(step.getDesc()));
        if (CodeGenUtil.isInactive(step))
        {
            addComment("The step is inactive and generates no code.");
            return;
        }
        generateProcessCode(step.getTransformationSources(), "PreProcess", "Step pre-process code");

        if (step.getIsUserDefined() == 1 && step.getSourceCode() != null)
        {
            addComment("User-written code");
            addUserCode(step.getSourceCode());
        }
        else
        {
            String className = CodeGenUtil.getPluginClass(step);
            if (step instanceof SyncStep)
            {
                TransformUtilityInterface utility =
                    (TransformUtilityInterface) findGenerator(className, TransformUtilityInterface.class);
                if (utility == null)
                    fail("No code generator is known for the step " + step.getName() + " (" + className + ").");
                callUtility(utility, step);
            }
            else
            {
                AssociationList maps = step.getTransformations(false);
                if (maps.size() == 0 && step.getSourceCode() != null)
                    addUserCode(step.getSourceCode());
                for (int i = 0; i < maps.size(); i++)
                {
                    if (!(maps.get(i) instanceof ClassifierMap))
                        continue;
                    ClassifierMap map = (ClassifierMap) maps.get(i);
                    if (CodeGenUtil.isInactive(map))
                    {
                        addComment(map.getName() + " is inactive.");
                        continue;
                    }
                    if (map.getIsUserDefined() == 1)
                    {
                        addComment("User-written code");
                        if (map.getSourceCode() != null)
                            addUserCode(map.getSourceCode());
                        continue;
                    }
                    ClassifierMapUtilityInterface generator =
                        (ClassifierMapUtilityInterface) findGenerator(className, ClassifierMapUtilityInterface.class);
                    if (generator == null)
                        fail("No code generator is known for the step " + step.getName() + " (" + className + ").");
                    callUtility(generator, map);
                }
                ReturnCodeCheck.addCodeConditions(this, step);
            }
        }

        generateProcessCode(step.getTransformationTargets(), "PostProcess", "Step post-process code");
    }

    private void callUtility(ClassifierMapUtilityInterface generator, ClassifierMap map)
    {
        try
        {
            generator.executeUtility(this, map);
        }
        catch (java.rmi.RemoteException e)
        {
            fail("Reading the metadata of " + map.getName() + " failed: " + e.getMessage());
        }
    }

    private void callUtility(TransformUtilityInterface utility, CMetadata step)
    {
        try
        {
            utility.executeUtility(this, step);
        }
        catch (java.rmi.RemoteException e)
        {
            fail("Reading the metadata of " + step.getName() + " failed: " + e.getMessage());
        }
    }

    /** Appends the code of the active pre- or post-process transformations in the list. */
    protected void generateProcessCode(AssociationList transformations, String role, String comment)
    {
        if (transformations == null)
            return;
        for (int i = 0; i < transformations.size(); i++)
        {
            Object o = transformations.get(i);
            if (!(o instanceof Transformation))
                continue;
            Transformation t = (Transformation) o;
            if (!role.equals(t.getTransformRole()) || t.getIsActive() != 1 || t.getSourceCode() == null)
                continue;
            addComment(comment);
            addUserCode(t.getSourceCode());
        }
    }

    /** Appends user-written code: the text of a text store, or an include of a file. */
    public void addUserCode(Text text)
    {
        String code = CodeGenUtil.getCodeText(text);
        if (code != null)
            addCodeLines(code);
    }

    // ------------------------------------------------------------------ generator lookup

    /**
     * The generator of the type for the transform class: the one a listed loader gives, else one
     * made from the class name; null when there is none.
     */
    protected Object findGenerator(String className, Class type)
    {
        if (className == null)
            return null;
        List utilities = getCodegenUtilities();
        for (int i = 0; i < utilities.size(); i++)
        {
            try
            {
                Object g = ((CodegenUtilityInterface) utilities.get(i)).getCodegenTransform(className);
                if (type.isInstance(g))
                    return g;
            }
            catch (RuntimeException e)
            {
                // this loader does not know the transform; try the next one
            }
        }
        Object o = instantiate(className);
        return type.isInstance(o) ? o : null;
    }

    /** The listed plug-ins that find generators by transform class. */
    protected List getCodegenUtilities()
    {
        if (m_codegenUtilities == null)
        {
            m_codegenUtilities = new ArrayList();
            try
            {
                List plugins = new PluginLoader().getPlugins(CODEGEN_UTILITY_INTERFACE);
                if (plugins != null)
                    m_codegenUtilities.addAll(plugins);
            }
            catch (Throwable t)
            {
                // no loaders listed or usable: generators are made from their class names
            }
        }
        return m_codegenUtilities;
    }

    private Object instantiate(String className)
    {
        try
        {
            return Class.forName(className).newInstance();
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    // ------------------------------------------------------------------ ordering

    /**
     * Puts the steps in flow order (see the class comment). A cycle among the steps is an error.
     */
    protected List orderSteps(List steps)
    {
        int n = steps.size();
        Map index = new HashMap();
        for (int i = 0; i < n; i++)
            index.put(key(steps.get(i)), Integer.valueOf(i));

        List[] next = new List[n];
        int[] incoming = new int[n];
        for (int i = 0; i < n; i++)
            next[i] = new ArrayList();

        for (int i = 0; i < n; i++)
        {
            TransformationStep step = (TransformationStep) steps.get(i);
            // precedences in which this step is the predecessor point at the following steps
            AssociationList down = step.getPredecessorDependencies(false);
            for (int d = 0; d < down.size(); d++)
            {
                AssociationList successors = ((StepPrecedence) down.get(d)).getSuccessors(false);
                for (int s = 0; s < successors.size(); s++)
                    addEdge(i, (Integer) index.get(key(successors.get(s))), next, incoming);
            }
            // precedences in which this step is the successor name the steps before it
            AssociationList up = step.getSuccessorDependencies(false);
            for (int d = 0; d < up.size(); d++)
            {
                AssociationList predecessors = ((StepPrecedence) up.get(d)).getPredecessors(false);
                for (int p = 0; p < predecessors.size(); p++)
                {
                    Integer from = (Integer) index.get(key(predecessors.get(p)));
                    if (from != null)
                        addEdge(from.intValue(), Integer.valueOf(i), next, incoming);
                }
            }
        }

        // data flow: a step reading a table that another step writes comes after it
        Map writers = new HashMap();
        for (int i = 0; i < n; i++)
        {
            Iterator it = CodeGenUtil.getStepTables((TransformationStep) steps.get(i), false).iterator();
            while (it.hasNext())
            {
                Object table = key(it.next());
                List w = (List) writers.get(table);
                if (w == null)
                    writers.put(table, w = new ArrayList());
                w.add(Integer.valueOf(i));
            }
        }
        for (int i = 0; i < n; i++)
        {
            Iterator it = CodeGenUtil.getStepTables((TransformationStep) steps.get(i), true).iterator();
            while (it.hasNext())
            {
                List w = (List) writers.get(key(it.next()));
                if (w == null)
                    continue;
                for (int k = 0; k < w.size(); k++)
                {
                    int from = ((Integer) w.get(k)).intValue();
                    if (from != i)
                        addEdge(from, Integer.valueOf(i), next, incoming);
                }
            }
        }

        List ordered = new ArrayList();
        boolean[] done = new boolean[n];
        while (ordered.size() < n)
        {
            int pick = -1;
            for (int i = 0; i < n; i++)
            {
                if (!done[i] && incoming[i] == 0)
                {
                    pick = i;
                    break;
                }
            }
            if (pick < 0)
            {
                StringBuffer names = new StringBuffer();
                for (int i = 0; i < n; i++)
                {
                    if (!done[i])
                        names.append(names.length() > 0 ? ", " : "").append(((CMetadata) steps.get(i)).getName());
                }
                fail("The steps " + names + " depend on each other in a cycle.");
            }
            done[pick] = true;
            ordered.add(steps.get(pick));
            for (int k = 0; k < next[pick].size(); k++)
                incoming[((Integer) next[pick].get(k)).intValue()]--;
        }
        return ordered;
    }

    private static void addEdge(int from, Integer to, List[] next, int[] incoming)
    {
        if (to == null || to.intValue() == from || next[from].contains(to))
            return;
        next[from].add(to);
        incoming[to.intValue()]++;
    }

    /** Identity of a metadata object across stores: its FQID when it has one. */
    private static Object key(Object o)
    {
        if (o instanceof CMetadata)
        {
            String fqid = ((CMetadata) o).getFQID();
            if (fqid != null && fqid.length() > 0)
                return fqid;
        }
        return o;
    }

    // ------------------------------------------------------------------ result

    /** LIBNAME statements, then the generated body. */
    protected String assemble()
    {
        StringBuffer out = new StringBuffer();
        if (!m_libraries.isEmpty())
        {
            Set done = new HashSet();
            Iterator it = m_libraries.values().iterator();
            while (it.hasNext())
            {
                SASLibrary lib = (SASLibrary) it.next();
                String statement = CodeGenUtil.getLibnameStatement(lib);
                if (statement != null && done.add(statement))
                    out.append(statement).append('\n');
            }
        }
        String body = m_body.toString();
        if (out.length() > 0 && body.length() > 0 && body.charAt(0) != '\n')
            out.append('\n');
        out.append(body);
        return out.toString();
    }

    private static String describe(String desc)
    {
        return desc == null || desc.trim().length() == 0 ? "" : " - " + desc.trim();
    }

    /** Ends a run with a message. */
    static class CodegenFailure extends RuntimeException
    {
        CodegenFailure(String message)
        {
            super(message);
        }
    }
}
