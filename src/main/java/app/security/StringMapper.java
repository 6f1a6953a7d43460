/*
 * Declares one method that maps a string key to another string.
 */
package app.security;

public interface StringMapper {
    String map(String key);
}
