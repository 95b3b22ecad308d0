package com.app.core.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The user's book tags are kept as a comma-joined string and read back as ints. */
public class ListUtilTest {
    @Test
    public void tagListSurvivesTheStringForm() {
        String stored = ListUtil.toList(Arrays.asList(110, 5, 7));
        assertEquals("110,5,7", stored);
        assertEquals(Arrays.asList(110, 5, 7), ListUtil.fromStrIntList(stored));
    }

    @Test
    public void unreadableStoredTagsGiveAModifiableListOfTheGoodOnes() {
        List<Integer> tags = ListUtil.fromStrIntList(" 3,,x,4 ");
        assertEquals(Arrays.asList(3, 4), tags);
        tags.add(9);
        assertEquals(0, ListUtil.fromStrIntList(null).size());
    }
}
