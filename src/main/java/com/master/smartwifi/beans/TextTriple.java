/*
 * Plain holder of three strings with public fields and no behavior.
 */
package com.master.smartwifi.beans;

public final class TextTriple {
    public String first;
    public String second;
    public String third;
}
