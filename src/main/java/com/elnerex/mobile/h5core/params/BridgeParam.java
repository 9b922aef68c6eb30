package com.elnerex.mobile.h5core.params;

import android.os.Bundle;

import com.elnerex.mobile.h5api.api.TrimCommand;
import com.elnerex.mobile.h5core.util.BundleUtil;

/**
 * A bridge param
 */
public class BridgeParam {
    /**
     * The long name param
     */
    private String longName;


    /**
     * The short name param
     */
    private String shortName;

    /**
     * The type of param
     */
    private TrimCommand.ParamType type;

    /**
     * The default value
     */
    private Object defaultValue;

    /**
     * The construct
     *
     * @param longName  the long name
     * @param shortName the short name
     * @param type      the type
     * @param defValue  the default value of this param
     */
    public BridgeParam(String longName, String shortName, TrimCommand.ParamType type, Object defValue) {
        this.longName = longName;
        this.shortName = shortName;
        this.type = type;

        this.defaultValue = defValue;
    }

    /**
     * Get the long name
     *
     * @return the long name
     */
    public String getLongName() {
        return longName;
    }


    /**
     * Get the short name
     *
     * @return The short name
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * Resolve the bundle value:
     *
     * 1. resolve the shortName to different param name
     * 2. resolve the type and default value
     *
     * @param bundle        param bundle
     * @param openFixedMode open the fixed mode or not
     * @return the resolved bundle
     */
    public Bundle resolveValue(Bundle bundle, boolean openFixedMode) {
        // open the fixed mode or found a param
        if (!openFixedMode && !BundleUtil.contains(bundle, longName) && !BundleUtil.contains(bundle, shortName)) {
            // Outside fixed mode, a param absent under both names is left untouched. In fixed mode
            // it is always written, with its default if neither name is present.
            return bundle;
        }

        // resolve the type
        if (TrimCommand.ParamType.BOOLEAN == type) {
            // The default must be a Boolean here, and an Integer, Double or String for the other
            // types. Otherwise the cast throws, and a null default throws on unboxing.
            boolean defaultValue = ((Boolean) this.defaultValue);

            // find the value from name
            Object booleanValue = null;
            // The short name wins when both names are present.
            if (bundle.containsKey(shortName)) {
                booleanValue = bundle.get(shortName);
            } else if (bundle.containsKey(longName)) {
                booleanValue = bundle.get(longName);
            }

            // resolve based on the value found
            if (booleanValue instanceof String) {
                String booleanStr = (String) booleanValue;
                // Only YES or NO, in any case, change the value. Any other string, such as "true",
                // keeps the default.
                if ("YES".equalsIgnoreCase(booleanStr)) {
                    defaultValue = true;
                } else if ("NO".equalsIgnoreCase(booleanStr)) {
                    defaultValue = false;
                }
            } else if (booleanValue instanceof Boolean) {
                defaultValue = ((Boolean) booleanValue).booleanValue();
            }

            // Whichever name supplied it, the result is stored under the long name. For example,
            // st=NO becomes showTitleBar=false.
            bundle.putBoolean(longName, defaultValue);

        } else if (TrimCommand.ParamType.STRING == type) {
            String defaultValue = (String) this.defaultValue;
            // from short name
            if (BundleUtil.contains(bundle, shortName)) {
                defaultValue = BundleUtil.getString(bundle, shortName, defaultValue);

            // from long name
            } else if (BundleUtil.contains(bundle, longName)) {
                defaultValue = BundleUtil.getString(bundle, longName, defaultValue);
            }

            // A short-name value is copied to the long name. The short key itself is removed after
            // this chain, even for a type that matches no branch.
            bundle.putString(longName, defaultValue);

        } else if (TrimCommand.ParamType.INT.equals(type)) {
            int defaultValue = (Integer) this.defaultValue;

            // from short name
            if (BundleUtil.contains(bundle, shortName)) {
                defaultValue = BundleUtil.getInt(bundle, shortName, defaultValue);
            } else if (BundleUtil.contains(bundle, longName)) {
                defaultValue = BundleUtil.getInt(bundle, longName, defaultValue);
            }

            bundle.putInt(longName, defaultValue);

        } else if (TrimCommand.ParamType.DOUBLE.equals(type)) {
            double defaultValue = (Double) this.defaultValue;

            // from short name
            if (BundleUtil.contains(bundle, shortName)) {
                defaultValue = BundleUtil.getDouble(bundle, shortName, defaultValue);
            } else if (BundleUtil.contains(bundle, longName)) {
                defaultValue = BundleUtil.getDouble(bundle, longName, defaultValue);
            }

            bundle.putDouble(longName, defaultValue);
        }

        // remove the short param
        bundle.remove(shortName);

        return bundle;
    }
}
