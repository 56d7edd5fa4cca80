/*
 * WAFindInfo calls findInfoChanged with itself whenever setUsed runs.
 */
package com.ralnoro.wadmin.mdsearch;

import java.util.EventListener;

public interface WAFindInfoListener extends EventListener {
	public void findInfoChanged(WAFindInfo info);
}
