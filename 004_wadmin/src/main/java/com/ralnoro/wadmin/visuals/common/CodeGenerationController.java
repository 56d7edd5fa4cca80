package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeGenerator;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.workspace.WAdminResource;

/**
 * Generates the code of a job or a step for the code views: the complete code, or the header and
 * footer that surround a step's user-written code. When the model cannot generate the code, the
 * views get a comment that says why instead of code.
 */
public class CodeGenerationController {

    private static final WAdminResource bundle = WAdminResource.getBundle(CodeGenerationController.class);

    private final ICodeGenerator m_generator;

    /**
     * @param generator the job or step whose code is generated
     */
    public CodeGenerationController(ICodeGenerator generator) {
        m_generator = generator;
    }

    /** @return the complete code: header, body and footer */
    public String getCompleteCode() {
        try {
            return m_generator.getCompleteCode(createEnvironment()).getCode();
        } catch (Exception ex) {
            return failure(ex);
        }
    }

    /** @return the header the step's code starts with */
    public String getHeaderCode() {
        return getFrameCode(true);
    }

    /** @return the footer the step's code ends with */
    public String getFooterCode() {
        return getFrameCode(false);
    }

    private String getFrameCode(boolean bHeader) {
        try {
            ICodeGenerationEnvironment env = createEnvironment();
            ICodeSegment segment = env.createCodeSegment(m_generator);
            return (bHeader ? m_generator.getGeneratedCodeHeader(segment, env.getDefaultServer(), false, false)
                            : m_generator.getGeneratedCodeFooter(segment, env.getDefaultServer(), false, false)).getCode();
        } catch (Exception ex) {
            return failure(ex);
        }
    }

    private ICodeGenerationEnvironment createEnvironment() {
        IJob job = (m_generator instanceof IJob) ? (IJob) m_generator : m_generator.getJob();
        IServer server = m_generator.getExecutionServer();
        return CodeGenerationEnvironmentFactory.getInstance().createCodeGenerationEnvironment(job, server);
    }

    private static String failure(Exception ex) {
        String sMessage = ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : ex.toString();
        return "/* " + bundle.formatString("CodeGenerationController.Failed.fmt", sMessage.replaceAll("\\*/", "* /")) + " */";
    }
}
