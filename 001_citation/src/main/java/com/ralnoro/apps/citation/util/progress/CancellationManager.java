package com.ralnoro.apps.citation.util.progress;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Cancels the work a user's session still has pending.
 */
public class CancellationManager {

    private final SessionScopeManager _session;

    public CancellationManager(SessionScopeManager session) {
        _session = session;
    }

    /**
     * Cancels every pending transaction of the session, interrupting the queries that run in
     * them, and forgets them. Returns how many were still running.
     */
    public int cancelAllOtherTransactionsAndKillQueries() {
        List pending = _session.getPendingTransactions();
        List toCancel;
        synchronized (pending) {
            toCancel = new ArrayList(pending);
            pending.clear();
        }
        int cancelled = 0;
        for (Iterator it = toCancel.iterator(); it.hasNext();) {
            Future work = (Future) it.next();
            if (work.cancel(true)) {
                cancelled++;
            }
        }
        _session.getLog(this).log(20000, "cancelled pending transactions: ", Integer.valueOf(cancelled));
        return cancelled;
    }
}
