/*
 * Tests the two toArray functions that Kotlin compiles into CollectionArraysKt. The plain overload
 * must copy in iteration order and trust the iterator rather than size(). The sized overload
 * reuses the given array when it is large enough, writing null just after the last element, and
 * otherwise builds a new array with the same runtime component type. A null array must throw
 * NullPointerException.
 */
package collectionutil;

import static org.junit.Assert.*;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import org.junit.Test;

public class CollectionArraysTest {

    @Test
    public void copiesInIterationOrder() {
        Object[] out = CollectionArraysKt.toArray(new LinkedHashSet<>(Arrays.asList("c", "a", "b")));
        assertArrayEquals(new Object[] {"c", "a", "b"}, out);
        // An empty collection gives a zero-length array, not null.
        assertEquals(0, CollectionArraysKt.toArray(new ArrayList<>()).length);
    }

    @Test
    public void keepsEveryElementWhenTheSizeIsWrong() {
        List<Object> twelve = new ArrayList<>();
        for (int i = 0; i < 12; i++) twelve.add(i);
        // The size claims 10 but the iterator yields 12, so the result must still hold all 12
        // elements.
        assertArrayEquals(twelve.toArray(), CollectionArraysKt.toArray(misreported(twelve, 10)));
        // The size claims 5 but only 2 elements come, so the result has length 2, with no trailing
        // nulls.
        assertArrayEquals(new Object[] {0, 1}, CollectionArraysKt.toArray(misreported(twelve.subList(0, 2), 5)));
    }

    @Test
    public void sizedOverloadFillsTheGivenArrayAndMarksTheEnd() {
        Object[] given = {"x", "x", "x", "x"};
        Object[] out = CollectionArraysKt.toArray(Arrays.asList("a", "b"), given);
        assertSame(given, out);
        // Two elements fill slots 0 and 1, slot 2 becomes the null end marker, and slot 3 keeps
        // its old "x".
        assertArrayEquals(new Object[] {"a", "b", null, "x"}, out);

        Object[] empty = {"x", "x"};
        assertSame(empty, CollectionArraysKt.toArray(new ArrayList<>(), empty));
        // With nothing to copy, the end marker lands in slot 0.
        assertNull(empty[0]);
    }

    @Test
    public void sizedOverloadMakesANewArrayOfTheSameType() {
        String[] small = new String[1];
        Object[] out = CollectionArraysKt.toArray(Arrays.asList("a", "b", "c"), small);
        assertNotSame(small, out);
        // A one-slot String[] cannot hold three elements, so the new array must also be a
        // String[], not an Object[].
        assertEquals(String[].class, out.getClass());
        assertArrayEquals(new Object[] {"a", "b", "c"}, out);
    }

    @Test(expected = NullPointerException.class)
    public void sizedOverloadRefusesANullArray() {
        CollectionArraysKt.toArray(Arrays.asList("a"), null);
    }

    /**
     * Builds a collection whose size() returns a fixed number unrelated to how many elements its
     * iterator yields.
     */
    private static <T> java.util.Collection<T> misreported(List<T> items, int size) {
        return new AbstractCollection<T>() {
            @Override public Iterator<T> iterator() { return items.iterator(); }
            @Override public int size() { return size; }
        };
    }
}
