package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenUtilityInterface;
import com.ralnoro.workspace.Workspace;

public class MacroLoader implements CodegenUtilityInterface {

    /**
     * The transform manager of the workspace tree, taken on first use.
     */
    TransformManager m_transformManager;

    /**
     * The transform found under the name must implement ClassifierMapUtilityInterface, or the cast
     * throws.
     */
    public ClassifierMapUtilityInterface getCodegenTransform(String name) {
        // The plug-in loader makes this loader before the tree object exists.
        if (m_transformManager == null)
            m_transformManager = ((WAdminTreeObject) Workspace.getWorkspace().getTreeObject()).getTransformManager();

        return (ClassifierMapUtilityInterface) m_transformManager.getTransform(name);

    }

}
