/*
 * Chooses a validator from an object's map name. Only "Abbreviation" is handled, validated with a
 * null old value. Any other name is only logged as an error, so validation is skipped and no
 * exception is raised.
 */
package com.obdadex.core.validation;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.text.Abbreviation;
import com.seltatro.obdadex.util.LogUtil;

public class ValidatorFactory {
    /**
     * One shared instance serves every call.
     */
    private static final AbbreviationValidator abbreviationValidator = new AbbreviationValidator();

    public static void validate(Identifiable identifiable) {
        switch (identifiable.getMapName()) {
            case "Abbreviation":
                abbreviationValidator.validate(null, (Abbreviation) identifiable);
                break;
            default:
                LogUtil.logErr("Could not find validator for " + identifiable.getMapName());
        }
    }
}
