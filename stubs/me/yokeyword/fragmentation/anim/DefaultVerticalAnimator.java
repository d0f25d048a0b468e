// Stand-in for Fragmentation's DefaultVerticalAnimator (not on any registry): the activity's default
// animator, as plain as FragmentAnimator here.
package me.yokeyword.fragmentation.anim;

public class DefaultVerticalAnimator extends FragmentAnimator {
}
