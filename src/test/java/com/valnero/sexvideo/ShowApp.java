/*
 * Prints what the launcher shows when it runs against the stub server, reusing MainActivityTest's
 * launch and lookup helpers. It prints every menu label, then every movie name from position 1 on.
 * It then waits until the stub has recorded at least one upload and prints all of them.
 */
package com.valnero.sexvideo;

import static com.valnero.sexvideo.activity.MainActivityTest.launch;
import static com.valnero.sexvideo.activity.MainActivityTest.menuBar;
import static com.valnero.sexvideo.activity.MainActivityTest.movieList;
import static com.valnero.sexvideo.activity.MainActivityTest.row;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valnero.sexvideo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Not a test: the README's run. Starts the launcher under Robolectric against the stub server and
 * prints the menus and movies on its screen and the uploads that the stub recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowApp {
    @Test
    public void show() throws Exception {
        StubServer stub = new StubServer();
        stub.proxyHttp();
        MainActivity activity = launch();
        RecyclerView menus = menuBar(activity);
        for (int i = 0; i < menus.getAdapter().getItemCount(); i++) {
            System.out.println("menu:   " + ((TextView) row(menus, i)).getText());
        }
        RecyclerView movies = movieList(activity);
        // Starts at 1 because position 0 is the ad slot, which has no item_intro view.
        for (int i = 1; i < movies.getAdapter().getItemCount(); i++) {
            System.out.println("movie:  " + ((TextView) row(movies, i).findViewById(R.id.item_intro)).getText());
        }
        // Uploads come from other threads, so this keeps running the main looper until one is
        // recorded or ten seconds pass.
        Waits.until(() -> !stub.uploads().isEmpty());
        for (String upload : stub.uploads()) {
            System.out.println("upload: " + upload);
        }
        stub.stop();
    }
}
