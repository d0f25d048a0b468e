// Stand-in for Fragmentation's ISupportActivity (not on any registry): what a FragmentActivity
// hosting support fragments implements. onBackPressedSupport() handles Back when no fragment took it;
// onCreateFragmentAnimator() gives the fragment animator.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportActivity {

    void onBackPressedSupport();

    FragmentAnimator onCreateFragmentAnimator();
}
