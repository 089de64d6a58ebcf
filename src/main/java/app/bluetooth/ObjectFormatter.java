/*
 * Builds "SimpleName[label=value, …]" by pairing each ';'-separated label with the value at the
 * same index. With labels "a;b" and values {1, 2} the result is "X[a=1, b=2]". Empty labels give
 * "X[]". vs needs at least as many entries as there are labels.
 */
package app.bluetooth;

public abstract class ObjectFormatter {
    public static String format(Object[] vs, Class<?> c, String labels) {
        String[] ls = labels.length() == 0 ? new String[0] : labels.split(";");
        StringBuilder sb = new StringBuilder();
        sb.append(c.getSimpleName());
        sb.append("[");

        for (int i = 0; i < ls.length; ++i) {
            sb.append(ls[i]);
            sb.append("=");
            sb.append(vs[i]);
            if (i != ls.length - 1) {
                sb.append(", ");
            }
        }

        sb.append("]");
        return sb.toString();
    }
}
