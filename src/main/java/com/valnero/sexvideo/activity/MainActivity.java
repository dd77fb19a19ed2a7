/*
 * Launcher screen that requests the menu list JSON, fills a horizontal menu bar with it and gives
 * the pager one page per menu through MenuPagerAdapter. A tap on the bar moves the pager, and a
 * page change marks the bar's selected item, so the two stay in step whichever one the user works.
 * The pager has no adapter until the menus arrive. If the request fails or the body does not
 * parse, the bar stays empty.
 */
package com.valnero.sexvideo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valnero.sexvideo.R;
import com.valnero.sexvideo.adapter.BaseRecyclerAdapter;
import com.valnero.sexvideo.adapter.MenuPagerAdapter;
import com.valnero.sexvideo.adapter.MenusAdapter;
import com.valnero.sexvideo.http.HttpResponse;
import com.valnero.sexvideo.http.RequestManager;
import com.valnero.sexvideo.http.ResponseCallback;
import com.valnero.sexvideo.http.ResponseHandler;
import com.valnero.sexvideo.model.http.MainMenu;
import com.valnero.sexvideo.util.JsonUtils;

import java.util.List;

/**
 * Launcher: the menu bar of the content server over one page per menu.
 */
public class MainActivity extends FragmentActivity implements ResponseCallback {
    public static final String MENUS_URL = "http://content.example/menus.json";

    private MenusAdapter menusAdapter;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = findViewById(R.id.pager);
        menusAdapter = new MenusAdapter(this);
        menusAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter<?> parent, int pos) {
                // Menu positions equal page positions because both the bar adapter and the pager
                // adapter are filled from the same menus list in onSuccess.
                pager.setCurrentItem(pos);
            }
        });
        RecyclerView menuBar = findViewById(R.id.menus);
        menuBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        menuBar.setAdapter(menusAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlight right when the page is swiped, and also after a tap, whose
                // page change comes back through here.
                menusAdapter.setSelected(position);
            }
        });
        // The reply comes back through ResponseHandler to onSuccess, onError and onComplete below.
        RequestManager.getInstance().get(MENUS_URL, new ResponseHandler(this));
    }

    @Override
    public void onSuccess(HttpResponse response) {
        // The body is trimmed before parsing. An unparseable body gives null, which leaves the bar
        // empty and the pager without an adapter.
        List<MainMenu> menus = JsonUtils.listFromJson(new String(response.getData()).trim(), MainMenu.class);
        if (menus == null) {
            return;
        }
        menusAdapter.addAll(menus);
        menusAdapter.notifyDataSetChanged();
        // The pager adapter is set only here, so a page lookup before the menus arrive finds no
        // adapter, which the test helpers allow for.
        pager.setAdapter(new MenuPagerAdapter(getSupportFragmentManager(), menus));
    }

    @Override
    public void onError(HttpResponse errResponse) {
    }

    @Override
    public void onComplete(HttpResponse response) {
    }
}
