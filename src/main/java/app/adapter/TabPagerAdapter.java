/*
 * Hands a fixed list of fragments to a FragmentPagerAdapter, one page per element, so position n
 * shows fragments.get(n).
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of a pager, one fragment each; by default only the shown page is resumed. */
public class TabPagerAdapter extends FragmentPagerAdapter {
    public final List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pages that are not shown are brought at most
        // to the started state.
        this(fm, fragments, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, int behavior) {
        super(fm, behavior);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
