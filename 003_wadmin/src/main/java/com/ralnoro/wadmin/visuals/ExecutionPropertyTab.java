/*
 * Declares a property tab type that inherits all behavior from WAPropertyTab and adds nothing.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTab;

public class ExecutionPropertyTab extends WAPropertyTab
{
}
