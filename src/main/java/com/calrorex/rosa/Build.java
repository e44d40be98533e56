/*
 * Holds one public string constant for reading the library's version label.
 */
package com.calrorex.rosa;

public class Build {
    public static final String VERSION = "2.5.2";
}
