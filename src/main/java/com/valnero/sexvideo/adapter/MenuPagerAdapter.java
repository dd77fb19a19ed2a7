/*
 * Supplies one pager page per MainMenu entry: type 1 menus become a WebFragment showing the menu's
 * url, and all others a HomeFragment. Each created fragment is kept in fragmentCache by position,
 * so a later request for the same position returns the same instance.
 */
package com.valnero.sexvideo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.valnero.sexvideo.fragment.HomeFragment;
import com.valnero.sexvideo.fragment.WebFragment;
import com.valnero.sexvideo.model.http.MainMenu;

import java.util.List;

public class MenuPagerAdapter extends FragmentPagerAdapter {
    SparseArray<Fragment> fragmentCache;//store fragments
    List<MainMenu> menus;//home modules

    public MenuPagerAdapter(FragmentManager fm, List<MainMenu> menus) {
        super(fm);
        fragmentCache = new SparseArray<Fragment>();
        this.menus = menus;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = fragmentCache.get(position);
        if (f != null)
            return f;
        final MainMenu menu = menus.get(position);
        // A null entry yields null and nothing is cached, so the next call for that position tries
        // again.
        if (menu == null)
            return null;
        //nothing in store
        if (menu.type == 1) {
            f = WebFragment.newInstance(menu.url);
        } else {
            f = HomeFragment.newInstance();
        }
        //store
        fragmentCache.put(position, f);
        return f;
    }

    @Override
    public int getCount() {
        if (menus == null) {
            return 0;
        }
        return menus.size();
    }
}
