/*
 * Names the modules that may own a reference and answers whether a given module string is one of
 * them. The check is a plain set lookup, so matching is exact and case-sensitive.
 */
package com.dravetor.pdms.telamon.model.relation;

import java.util.HashSet;
import java.util.Set;

public class ModuleHelper {
    public final static String TELAMON = "telamon";
    public final static String MODEL_IDE = "modelIDE";
    public final static String SELF_LEARNER = "selfLearner";
    public final static String BATCH_PREDICTION = "batchPrediction";
    public final static String DOLORES_TRAIN = "dolores_trains";
    public final static String PHA_IDE = "phaIDE";
    public final static String PWS_SDK_V2 = "PWS-SDK-v2";
    public final static String SDK_SERVER = "sdkServer";
    public final static String MODEL_CENTRE = "modelCentre";

    /**
     * Holds nine module names, filled once at class load by an instance initializer in an
     * anonymous HashSet subclass.
     */
    public final static Set<String> KNOWN_MODULES = new HashSet<String>() {{
        add(ModuleHelper.TELAMON);
        add(ModuleHelper.MODEL_IDE);
        add(ModuleHelper.SELF_LEARNER);
        add(ModuleHelper.BATCH_PREDICTION);
        add(ModuleHelper.DOLORES_TRAIN);
        add(ModuleHelper.PHA_IDE);
        add(ModuleHelper.PWS_SDK_V2);
        add(ModuleHelper.SDK_SERVER);
        add(ModuleHelper.MODEL_CENTRE);
    }};

    /**
     * A null or unlisted name yields false.
     */
    public static Boolean isKnownModule(String module) {
        return KNOWN_MODULES.contains(module);
    }
}
