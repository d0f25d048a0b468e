// Stand-in for Fragmentation's FragmentAnimator (not on any registry): the fragments' transition
// animations. This build has no animation resources, so it carries none; copy() gives a copy.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {

    public FragmentAnimator copy() {
        return new FragmentAnimator();
    }
}
