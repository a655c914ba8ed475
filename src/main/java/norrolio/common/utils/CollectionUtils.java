/*
 * Static helpers that filter a list or set by a predicate, map a list through a selector, and
 * compare two collections. Both filter overloads share one private loop that copies accepted items
 * into a new ArrayList or HashSet, leaving the input unchanged.
 */
package norrolio.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtils {

    public interface Predicate<T>
    {
        public boolean accept(T what);
    }

    public interface Selector<T, E>
    {
        public E select(T what);
    }


    public static <T> List<T> where(List<T> coll, Predicate<T> predicate)
    {
        List<T> ans = new ArrayList<T>();
        where(coll, ans, predicate);
        return ans;
    }

    public static <T> Set<T> where(Set<T> coll, Predicate<T> predicate)
    {
        Set<T> ans = new HashSet<T>();
        where(coll, ans, predicate);
        return ans;
    }

    public static <T, E> List<E> select(List<T> coll, Selector<T, E> selector)
    {
        List<E> ans = new ArrayList<E>();
        for (T item : coll)
        {
            ans.add(selector.select(item));
        }
        return ans;
    }

    /**
     * Two nulls are equal and a single null is unequal. Otherwise the toArray results are compared
     * in iteration order with deepEquals, so nested arrays are compared by content.
     */
    public static <T> boolean collectionsEqual(Collection<T> col1, Collection<T> col2)
    {
        if ((col1 == null) && (col2 == null))
            return true;

        if ((col1 == null) || (col2 == null))
            return false;

        Object[] arr1 = col1.toArray();
        Object[] arr2 = col2.toArray();

        return Arrays.deepEquals(arr1, arr2);
    }


    private static <T> void where(Collection<T> coll, Collection<T> ans, Predicate<T> predicate) {
        for (T item : coll)
        {
            if (predicate.accept(item))
                ans.add(item);
        }
    }

}
