/*
 * Keeps an in-memory history of results in the order they were added and returns them newest
 * first.
 */
package com.obdadex.fx.db;

import com.seltatro.obdadex.jdbc.db.DbDataResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class DataResultHistoryService {
    private final List<DbDataResult> dataResults;

    public DataResultHistoryService() {
        this.dataResults = new ArrayList<>();
    }

    public List<DbDataResult> getResultsInReverseOrder() {
        // Reversing a copy keeps the stored order intact, and each call returns a new list, so
        // changes callers make to it don't reach the history.
        List<DbDataResult> reversed = new ArrayList<>(this.dataResults);
        Collections.reverse(reversed);
        return reversed;
    }

    public Optional<DbDataResult> getLastDataResult() {
        if (!this.dataResults.isEmpty()) {
            // After reversal, index 0 is the most recently added result; the empty check above
            // avoids indexing an empty list.
            return Optional.of(getResultsInReverseOrder().get(0));
        }

        return Optional.empty();
    }

    public void addDataResult(DbDataResult dataResult) {
        this.dataResults.add(dataResult);
    }
}
