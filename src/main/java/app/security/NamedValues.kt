/*
 * Pairs a name with an optional string array and defines equality on both: names must match and
 * value must refer to the same array, or both must be null.
 */
package app.security

import java.util.Arrays

class NamedValues (
    val name: String,
    val value: Array<String>?
) {
    override fun toString(): String {
        return StringDecoder.decodeHexString("8F48AF0A5C302E81767D948C27D6") + name +
                StringDecoder.xorDecode(StringDecoder.hexToBytes("F31AB61B55373FC5")) + Arrays.toString(value) + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is NamedValues) {
            return false
        }
        if (name != other.name) {
            return false
        }
        // arrays are compared by reference here
        if (value != other.value) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // The hash is name.hashCode() * 31 plus the array's content hash. A null value adds 0, so
        // the result is exactly 31 times the name's hash.
        return name.hashCode() * 31 + (value?.let { Arrays.hashCode(it) } ?: 0)
    }
}
