package com.ralnoro.workspace;

/** SKELETON */
public class OptionsPropertyHandler extends PropertyHandler {
}
