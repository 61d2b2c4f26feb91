/*
 * Extensions on nullable String that run a block only on non-empty text, turn literal backslash-n
 * pairs into real newlines, flatten newlines to spaces, and trim outer spaces. The last three
 * return null for null input.
 */
package com.alnoro.wrenda.commonlibrary.tools.lang

/**
 * Runs block with the string as receiver only when it is non-empty, and returns that same check.
 */
@JvmOverloads
fun String?.notNullOrEmpty(block: (String.() -> Unit)? = null): Boolean {
    if (isNullOrEmpty()) {
        return false
    } else {
        if (block != null) {
            this.block()
        }
        return true
    }
}

fun String?.fixNewLine(): String? = this?.replace("\\n", "\n")

fun String?.ignoreNewLine(): String? = this?.replace("\n", " ")

fun String?.removeExtraSpace(): String? {
    return this?.let {
        var startingZeroChar = true
        var endingZeroChar = true
        var i = 0
        var j = it.length - 1

        // Trims the front until a non-space, then the back. For example, "  ab " ends with i=2 and
        // j=3, giving "ab". Only ' ' is trimmed, and an empty or all-space string yields "".
        while (i <= j) {
            val startingChar = if (startingZeroChar) it[i] else it[j]
            val endingCharIsZero = startingChar == ' '
            when {
                startingZeroChar -> {
                    when (endingCharIsZero) {
                        true -> ++i
                        false -> startingZeroChar = false
                    }
                }
                endingZeroChar -> {
                    when (endingCharIsZero) {
                        true -> --j
                        false -> endingZeroChar = false
                    }
                }
                else -> {
                    break
                }
            }
        }
        return it.subSequence(i, j + 1).toString()
    }
}
