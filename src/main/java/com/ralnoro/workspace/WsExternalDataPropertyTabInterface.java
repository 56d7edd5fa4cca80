package com.ralnoro.workspace;

/** SKELETON */
public interface WsExternalDataPropertyTabInterface
{
}
