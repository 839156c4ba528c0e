/*
 * Shows a two-tab pager for homework, with the tab strip bound to the pager. The first page
 * depends on the user type: students get their homework list and other users get the staff list.
 * The second page is always the homework screen.
 */
package com.welnonex.royalkids;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnonex.royalkids.utils.DepthPageTransformerNew;
import com.welnonex.royalkids.utils.Utils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class HWFragment extends Fragment {

    View view;
    SmartTabLayout viewPagerTab;
    ViewPager viewPager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.hw_fragment, parent, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        viewPagerTab = view.findViewById(R.id.viewPagerTab);
        viewPager = view.findViewById(R.id.viewPager);
        // Posting runs the adapter setup on a later pass of the message queue, after this method
        // has returned.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // The pages are this fragment's children, so they go with its view.
                viewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager()));
                viewPager.setPageTransformer(true, new DepthPageTransformerNew());
                viewPagerTab.setViewPager(viewPager);
            }
        });
    }

    /**
     * A state pager adapter builds its pages through getItem, so a page may be created anew each
     * time it comes back into range.
     */
    public class MainPagerAdapter extends FragmentStatePagerAdapter {

        private MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            switch (pos) {
                case 0:
                    // The stored user type is compared to "student" without regard to case; any
                    // other value, including a different spelling, gives the staff list.
                    if (Utils.getType(getActivity()).equalsIgnoreCase("student")) {
                        return new HWListFragment();
                    } else {
                        return new HWListStaffFragment();
                    }

                // Position 1 is the only other position, since getCount returns 2.
                default:
                    return new HomeWorkFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow the same two positions as getItem.
            if (position == 0)
                return "Date View";
            else
                return "Home Work";
        }


    }
}
