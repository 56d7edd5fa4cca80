/*
 * Tests that cancel-wait cancels the session's pending transactions and answers the
 * recoveryTransaction forward. The task is never run, so only a cancel can make isCancelled true.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.concurrent.FutureTask;

import org.apache.struts.mock.MockHttpServletRequest;
import org.junit.Test;

public class CancelWaitActionTest extends ActionTestSupport {

    @Test
    public void cancelsPendingQueriesAndForwardsToRecovery() throws Exception {
        MockHttpServletRequest request = request("sas_wrs_targetUniqueProgressID", "42");
        FutureTask query = new FutureTask(() -> "rows");
        SessionScopeManager.getSessionScopeManager(request).getPendingTransactions().add(query);

        // The null form skips population, and the mapping has no input path.
        assertEquals("recoveryTransaction",
                run(new CancelWaitAction(), mapping(null, "recoveryTransaction"), null, request).getName());
        assertTrue(query.isCancelled());
    }
}
