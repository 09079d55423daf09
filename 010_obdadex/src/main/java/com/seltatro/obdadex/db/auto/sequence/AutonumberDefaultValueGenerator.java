package com.seltatro.obdadex.db.auto.sequence;

import com.seltatro.obdadex.element.db.Sequence;

/**
 * Builds the PostgreSQL default value that draws an autonumber column's values from
 * its sequence: nextval('"schema"."sequence"'::regclass).
 */
public final class AutonumberDefaultValueGenerator
{
    public String getNewDefaulValue(Sequence sequence)
    {
        // Names are double-quoted so their case is kept.
        String seqNm = "\"" + sequence.getName() + "\"";
        if (sequence.getSchema() != null) {
            seqNm = "\"" + sequence.getSchema().getName() + "\"." + seqNm;
        }
        return "nextval('" + seqNm + "'::regclass)";
    }
}
