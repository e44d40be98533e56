/*
 * Non-instantiable holder of one integer sub-code constant, valued 100.
 */
package com.calrorex.call;

public class MasterSubCode {

    private MasterSubCode() {}

    public static final int FORBIDDEN_TO_START_SKILL = 100;
}
