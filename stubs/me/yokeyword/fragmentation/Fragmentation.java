// Stand-in for Fragmentation's (YoKeyword, a JCenter library on no registry now) global settings
// class Fragmentation: the shared instance and its debug mode (0, no debug view; nothing sets another).
package me.yokeyword.fragmentation;

public class Fragmentation {

    private static Fragmentation instance;

    private int mode = 0;

    public static synchronized Fragmentation getDefault() {
        if (instance == null) {
            instance = new Fragmentation();
        }
        return instance;
    }

    public int getMode() {
        return mode;
    }
}
