// Stand-in for Fragmentation's ISupportActivity (not on any registry): what a FragmentActivity
// hosting support fragments implements. a() handles Back when no fragment took it; b() gives the
// fragment animator.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportActivity {

    void a();

    FragmentAnimator b();
}
