/*
 * Kotlin-style helpers that join a list into text and copy a list into a HashSet.
 * joinToString$default fills in the parameters flagged in its mask, joinToString passes a fresh
 * StringBuilder to joinTo, and joinTo writes each element through appendElement. An IOException
 * from the buffer is rethrown as-is through sneakyThrow.
 */
package app.util;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

public abstract class CollectionTextKt {
    /**
     * A transform's result is cast to CharSequence, so a transform that returns anything else
     * raises ClassCastException. A null element takes the CharSequence branch, where Appendable
     * writes "null".
     */
    private static final void appendElement(Appendable sb, Object element, Function1 transform) throws IOException {
        if (transform != null) {
            sb.append((CharSequence)transform.invoke(element));
        } else if (element == null ? true : element instanceof CharSequence){
            sb.append((CharSequence)element);
        } else if (element instanceof Character){
            sb.append(((Character)element).charValue());
        } else {
            sb.append(String.valueOf(element));
        }

    }

    /**
     * The separator is appended before the limit check, so truncated output ends in separator plus
     * marker: [a, b, c] with limit 2 gives "a, b, ...". Limit 0 gives prefix + "..." + postfix,
     * and a negative limit means no limit.
     */
    private static final Appendable joinTo(List list, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform) {
        try {
            buffer.append(prefix);
            int count = 0;
            int size = list.size();

            for (int index = 0; index < size; ++index) {
                Object element = list.get(index);
                ++count;
                if (count > 1) {
                    buffer.append(separator);
                }

                if (limit >= 0 && count > limit) {
                    break;
                }

                appendElement(buffer, element, transform);
            }

            if (limit >= 0 && count > limit) {
                buffer.append(truncated);
            }

            buffer.append(postfix);
            return buffer;
        } catch (IOException e) {
            // Propagates the IOException unchecked, without wrapping it
            throw sneakyThrow(e);
        }
    }

    /**
     * Each mask bit selects a default: 1 separator, 2 prefix, 4 postfix, 8 limit, 16 truncated, 32
     * transform. Mask 9 gives ", " and no limit. The marker is ignored.
     */
    public static String joinToString$default(List list, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        if ((mask & 1) != 0) {
            separator = ", ";
        }

        if ((mask & 2) != 0) {
            prefix = "";
        }

        if ((mask & 4) != 0) {
            postfix = "";
        }

        if ((mask & 8) != 0) {
            limit = -1;
        }

        if ((mask & 16) != 0) {
            truncated = "...";
        }

        if ((mask & 32) != 0) {
            transform = null;
        }

        return joinToString(list, separator, prefix, postfix, limit, truncated, transform);
    }

    public static final String joinToString(List list, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform) {
        return ((StringBuilder)joinTo(list, new StringBuilder(), separator, prefix, postfix, limit, truncated, transform)).toString();
    }

    /**
     * The set is presized to the list size. Duplicates collapse and list order is not kept.
     */
    public static final Set toHashSet(List list) {
        Set destination = new HashSet(list.size());
        int size = list.size();

        for(int index = 0; index < size; ++index) {
            Object element = list.get(index);
            destination.add(element);
        }

        return destination;
    }

    /**
     * The cast to T is erased at run time, so a checked exception escapes without being declared.
     * The RuntimeException return type lets callers write "throw sneakyThrow(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
