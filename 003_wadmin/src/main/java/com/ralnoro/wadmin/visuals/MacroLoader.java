package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenUtilityInterface;
import com.ralnoro.workspace.Workspace;

public class MacroLoader implements CodegenUtilityInterface {

    /**
     * The transform manager is taken from the workspace tree once, when this loader is created.
     */
    TransformManager m_transformManager =
            ((WAdminTreeObject) Workspace.getWorkspace().getTreeObject()).getTransformManager();

    /**
     * The transform found under the name must implement ClassifierMapUtilityInterface, or the cast
     * throws.
     */
    public ClassifierMapUtilityInterface getCodegenTransform(String name) {

        return (ClassifierMapUtilityInterface) m_transformManager.getTransform(name);

    }

}
