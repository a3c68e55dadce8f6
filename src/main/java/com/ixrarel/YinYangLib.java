/*
 * Native init and step calls, bound once the class loads its library.
 */
package com.ixrarel;

public class YinYangLib {
    static public native void init(int w, int h, boolean c0, boolean c1);
    static public native void step();

    static {
        System.loadLibrary("corelite");
    }
}
