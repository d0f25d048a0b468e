// Stand-in for Fragmentation's R8-renamed "b_2" (not on any registry): what a FragmentActivity
// hosting support fragments implements. a() handles Back when no fragment took it; b() gives the
// fragment animator.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface b_2 {

    void a();

    FragmentAnimator b();
}
