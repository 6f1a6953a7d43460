/*
 * Single-method interface taking an int, so a lambda can implement it.
 */
package app.security;

public interface IntCallback {
  void onResult(int value);
}
