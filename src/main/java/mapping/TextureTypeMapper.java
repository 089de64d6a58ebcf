/*
 * Compares two texture type codes by plain int equality.
 */
package mapping;

public final class TextureTypeMapper {
    public static boolean matches(int type, int expected) {
        return type == expected;
    }
}
