package com.ralnoro.codegen;

/**
 * Finds the code generator of a transform by its class name. Implementations are listed as
 * plug-ins; a code generation request asks each in turn.
 */
public interface CodegenUtilityInterface
{
    /**
     * The generator of the named transform, or null when this loader does not know it.
     */
    public ClassifierMapUtilityInterface getCodegenTransform(String name);
}
