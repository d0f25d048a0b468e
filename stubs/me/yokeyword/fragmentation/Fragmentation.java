// Stand-in for Fragmentation's (YoKeyword, a JCenter library on no registry now) global settings
// class Fragmentation: the shared instance and its debug mode (0, no debug view; nothing sets another).
package me.yokeyword.fragmentation;

public class Fragmentation {

    private static Fragmentation a;

    private int b = 0;

    public static synchronized Fragmentation a() {
        if (a == null) {
            a = new Fragmentation();
        }
        return a;
    }

    public int c() {
        return b;
    }
}
