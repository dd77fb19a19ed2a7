/*
 * Tests JsonUtils against Item, which has one field of each primitive type, a String, a preset
 * boxed Integer, a nested Movie and a list of Movie. The first test maps a full JSON text given as
 * bytes, with a leading space and a trailing newline. The second checks the defaults for absent
 * keys and the null results for non-object or broken input.
 */
package com.valnero.sexvideo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valnero.sexvideo.model.http.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;
        int count;
        short port;
        byte level;
        float weight;
        long size;
        double rate;
        boolean free;
        String name;
        /**
         * Preset to 7; the test expects it to stay 7 even though the JSON gives 1, so this boxed
         * field is left untouched.
         */
        Integer boxed = 7;
        Movie movie;
        List<Movie> related;
    }

    @Test
    public void mapsFieldsNestedObjectsAndLists() {
        // 9000000000 is beyond int range, so size checks that the value reaches the long intact.
        Item item = JsonUtils.fromJsonBytes((" {\"count\":3,\"port\":80,\"level\":2,\"weight\":0.5,\"size\":9000000000,\"rate\":1.5,\"free\":true,\"name\":\"n\","
                + "\"boxed\":1,\"movie\":{\"name\":\"m\"},\"related\":[{\"pic\":\"p\"},{\"pic\":\"q\"}]}\n").getBytes(), Item.class);
        assertEquals(3, item.count);
        assertEquals(80, item.port);
        assertEquals(2, item.level);
        assertEquals(0.5f, item.weight, 0);
        assertEquals(9000000000L, item.size);
        assertEquals(1.5, item.rate, 0);
        assertEquals(true, item.free);
        assertEquals("n", item.name);
        assertEquals(Integer.valueOf(7), item.boxed);
        assertEquals("m", item.movie.getName());
        assertEquals("q", item.related.get(1).getPic());
    }

    @Test
    public void missingKeysGetDefaultsAndNonObjectsGiveNull() {
        Item item = JsonUtils.fromJson("{}", Item.class);
        assertEquals(0, item.count);
        // A missing double becomes NaN rather than 0, and a missing String becomes empty rather
        // than null, while missing objects and lists stay null.
        assertEquals(Double.NaN, item.rate, 0);
        assertEquals("", item.name);
        assertNull(item.movie);
        assertNull(item.related);
        assertNull(JsonUtils.fromJson("[1]", Item.class));
        assertNull(JsonUtils.fromJson("{broken", Item.class));
        // Non-array text gives null from listFromJson. An element that is not an object becomes a
        // null entry in its place, so the list length is kept.
        assertNull(JsonUtils.listFromJson("{}", Movie.class));
        List<Movie> movies = JsonUtils.listFromJson("[{\"name\":\"a\"},1]", Movie.class);
        assertEquals("a", movies.get(0).getName());
        assertEquals(Arrays.asList(movies.get(0), null), movies);
    }
}
