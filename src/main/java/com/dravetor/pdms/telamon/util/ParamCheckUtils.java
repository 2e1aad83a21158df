/*
 * Static guards that throw on the first failed check, so later checks in the same calling method
 * never run. The three null checks wrap the name in a list under PARAMS_NULL; checkTrue passes it
 * bare under BAD_PARAMS.
 */
package com.dravetor.pdms.telamon.util;

import com.dravetor.pdms.telamon.util.exception.ProphetErrorCode;
import com.dravetor.pdms.telamon.util.exception.ProphetException;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.Collection;

/**
 * Request checks; each failure throws a ProphetException (status 400) naming the parameter.
 */
public class ParamCheckUtils {

    public static void checkObjectNotNull(Object object, String name) {
        if (object == null) {
            throw new ProphetException(ProphetErrorCode.PARAMS_NULL, Lists.newArrayList(name));
        }
    }

    public static void checkStringNotNullOrEmpty(String value, String name) {
        // Rejects "" as well as null; a blank " " passes.
        if (Strings.isNullOrEmpty(value)) {
            throw new ProphetException(ProphetErrorCode.PARAMS_NULL, Lists.newArrayList(name));
        }
    }

    public static void checkListNotNullOrEmpty(Collection<?> list, String name) {
        // A collection holding only nulls still passes.
        if (list == null || list.isEmpty()) {
            throw new ProphetException(ProphetErrorCode.PARAMS_NULL, Lists.newArrayList(name));
        }
    }

    public static void checkTrue(boolean condition, String name) {
        if (!condition) {
            throw new ProphetException(ProphetErrorCode.BAD_PARAMS, name);
        }
    }
}
