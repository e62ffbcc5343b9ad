/*
 * Groups integer codes as public constants, some nested in two inner classes. Most names just
 * repeat their number, so the code shows no meaning for them, and callers compare raw values
 * against these names.
 */
package com.dallelin.flowercare.config;

public class ErrorCodes {

    /**
     * Inner classes that hold only compile-time constants, read as ErrorCodes.ReplyCodes.CODE_101
     * or ErrorCodes.StatusCodes.CODE_101. Both define CODE_101 as 101, so only the enclosing class
     * name tells the two apart at a use site.
     */
    public class ReplyCodes {
        public static final int CODE_101 = 101;
    }

    public class StatusCodes {
        public static final int CODE_101 = 101;
        public static final int CODE_102 = 102;
        public static final int CODE_103 = 103;
        public static final int CODE_104 = 104;
    }

    /**
     * The name spells out the value, so changing a value here also means renaming the constant to
     * keep them in step.
     */
    public static final int CODE_1992 = 1992;
    public static final int CODE_1993 = 1993;

    /**
     * HHCCService passes this code to a single-property callback's onFailed when the device
     * answers but flags the value as invalid.
     */
    public static final int ERROR_INVALID_RESPONSE = 3004;

    public static final int CODE_2005 = 2005;

    public static final int CODE_2006 = 2006;
    public static final int CODE_2007 = 2007;
    public static final int CODE_2008 = 2008;
    public static final int CODE_2009 = 2009;
    public static final int CODE_2011 = 2011;
    public static final int CODE_2012 = 2012;
    public static final int CODE_2013 = 2013;
    public static final int CODE_2014 = 2014;
    public static final int CODE_2015 = 2015;
    public static final int CODE_2016 = 2016;
    public static final int CODE_2018 = 2018;
    public static final int CODE_2019 = 2019;
    public static final int CODE_2020 = 2020;
    public static final int CODE_2023 = 2023;
    public static final int CODE_2035 = 2035;
    public static final int CODE_2036 = 2036;
    public static final int CODE_2037 = 2037;
    public static final int CODE_2038 = 2038;
    public static final int CODE_2039 = 2039;
    public static final int CODE_2040 = 2040;
    public static final int CODE_2041 = 2041;
    public static final int CODE_2042 = 2042;
    public static final int CODE_2043 = 2043;
    public static final int CODE_2044 = 2044;
    public static final int CODE_2045 = 2045;
    public static final int CODE_2046 = 2046;
    public static final int CODE_2047 = 2047;
    public static final int CODE_2048 = 2048;
    public static final int CODE_2050 = 2050;
    public static final int CODE_3001 = 3001;
    public static final int CODE_3007 = 3007;
    public static final int CODE_3008 = 3008;
    public static final int CODE_800 = 800;
}
