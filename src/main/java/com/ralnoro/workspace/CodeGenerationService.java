package com.ralnoro.workspace;

/** SKELETON */
public interface CodeGenerationService  {
}
