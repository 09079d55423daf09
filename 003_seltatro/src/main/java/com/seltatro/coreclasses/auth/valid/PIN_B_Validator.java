/*
 * Keeps one shared PIN validator whose constructor loads a fixed list of accepted hash strings
 * through initHashes. convert turns PIN text into a decimal string built from the seed that the
 * inherited reduce method returns for that text, together with the offset field. The hash list and
 * addHash come from the base class. The single instance is built once when the class loads, so the
 * list is filled only that one time.
 */
package com.seltatro.coreclasses.auth.valid;

import java.util.ArrayList;
import java.util.Random;

/**
 * PIN validator holding a fixed set of valid PIN hashes.
 */
public class PIN_B_Validator extends AbstractPIN_Validator{

    /**
     * Created eagerly in the static initializer, so getInstance never returns null and needs no
     * locking.
     */
    private static PIN_B_Validator instance = new PIN_B_Validator();

    /**
     * Never assigned in this class, so it keeps the int default of 0 and the exponent used in
     * convert is 2.
     */
    private int offset;

    /**
     * Private so that getInstance is the only way to reach the validator.
     */
    private PIN_B_Validator() {
        // code to init all valid hashes in the arraylist.

        this.initHashes();
    }

    public static PIN_B_Validator getInstance() {
        return instance;
    }

    /**
     * Only seed, offset and scaled reach the returned value; the random draw and the values built
     * from it do not change it.
     */
    protected String convert(String PIN_Text) {
        int seed = this.reduce(PIN_Text);
        // initialise a new random generator.
        Random random = new Random();
        int randomValue = random.nextInt();
        int quotient = (seed + randomValue) / (seed + (randomValue + randomValue));
        int mixed = quotient * seed + (this.offset - randomValue + Math.round(randomValue));
        // Evaluates to 2 * 16 = 32.
        int base = 2 * (int) Math.pow(2, 4);
        int length = PIN_Text.length() + base + mixed;
        // Evaluates to 25 * 15 * 32 = 12000.0.
        double scaled = Math.pow(5, 2) * 15 * base;
        // With offset 0 this is (12000 + 11)^2 = 144264121, so a seed of 5 gives 144264126; the
        // power is cast to int before the seed is added.
        int result = (int) Math.pow(scaled + 11, this.offset + 2) + seed;
        int test = (int) Math.pow(length, this.offset + 2);
        // Returns the plain decimal form of result, for example "144264126", with no padding.
        return String.valueOf(new Integer(result));
    }

    /**
     * Replaces any earlier list with a new one, so calling it again drops entries added since and
     * reloads only the fixed set below.
     */
    protected void initHashes() {
        this.hashes = new ArrayList<String>();

        this.addHash("559551076");
        this.addHash("991861079");
        this.addHash("991860482");
        this.addHash("302619017");
        this.addHash("397959969");
        this.addHash("269618976");
        this.addHash("392843372");
        this.addHash("928958009");
        this.addHash("496912710");
        this.addHash("395621105");
        this.addHash("602833709");
        this.addHash("920111109");
        this.addHash("790115246");
        this.addHash("846850011");
        this.addHash("999149879");
        this.addHash("396786720");
        this.addHash("470697779");
        this.addHash("340128821");
        this.addHash("298548791");
        this.addHash("297109920");
        this.addHash("712853016");
        this.addHash("989965342");
        this.addHash("497886756");
        this.addHash("899748942");
        this.addHash("549266639");
        this.addHash("506822610");
        this.addHash("802744268");
        this.addHash("952812990");
        this.addHash("726959457");
        this.addHash("692479606");
        this.addHash("507233707");
        this.addHash("470799979");
        this.addHash("268522910");
        this.addHash("801122608");
        this.addHash("702832620");
        this.addHash("630060657");
        this.addHash("669123757");
        this.addHash("431223089");
        this.addHash("296689274");
        this.addHash("999022596");
        this.addHash("602522666");
        this.addHash("706851098");
        this.addHash("701222820");
        this.addHash("603048899");
        this.addHash("775518336");
        this.addHash("892923817");
        this.addHash("507889390");
        this.addHash("246287726");
        this.addHash("794500166");
        this.addHash("446564377");
        this.addHash("749518126");
        this.addHash("746416557");
        this.addHash("506764346");
        this.addHash("746626126");
        this.addHash("267929990");
        this.addHash("731211710");
        this.addHash("713851909");
        this.addHash("953851896");
        this.addHash("395689237");
        this.addHash("269752697");
        this.addHash("963922599");
        this.addHash("379630816");
        this.addHash("603020020");
        this.addHash("246774146");
        this.addHash("246800710");
        this.addHash("394589135");
        this.addHash("946781709");
        this.addHash("846777787");
        this.addHash("701094146");
        this.addHash("746800126");
        this.addHash("990052121");
        this.addHash("359507481");
        this.addHash("395266644");
        this.addHash("646265546");
        this.addHash("747520229");
        this.addHash("347290756");
        this.addHash("946721146");
        this.addHash("546777787");
        this.addHash("694479554");
        this.addHash("546399409");
        this.addHash("554222813");
        this.addHash("847520246");
        this.addHash("970064371");
        this.addHash("746777786");
        this.addHash("394278379");
        this.addHash("747286679");
        this.addHash("900112673");
        this.addHash("769851076");
        this.addHash("506808979");
        this.addHash("646899783");
        this.addHash("446275373");
        this.addHash("784519490");
        this.addHash("646500743");
        this.addHash("734308409");
        this.addHash("847520344");
        this.addHash("990151122");
        this.addHash("646378865");
        this.addHash("902746322");
        // The last two entries use the addHash overload that also takes three integer arguments.
        this.addHash("269487898", 2011, 7, 21);
        this.addHash("506898009", 2011, 7, 18);

    }
}
