// Stand-in for Fragmentation's (YoKeyword, a JCenter library on no registry now) R8-renamed global
// settings class "a_2": the shared instance and its debug mode (0, no debug view; nothing sets another).
package me.yokeyword.fragmentation;

public class a_2 {

    private static a_2 a;

    private int b = 0;

    public static synchronized a_2 a() {
        if (a == null) {
            a = new a_2();
        }
        return a;
    }

    public int c() {
        return b;
    }
}
