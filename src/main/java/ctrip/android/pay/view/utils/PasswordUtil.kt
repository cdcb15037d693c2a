package ctrip.android.pay.view.utils

/**
 * Whether a new payment password may be set: six digits, not all the same ("111111") and not a run up or down
 * ("123456", "654321"), which are too simple.
 */
fun isPasswordVaild(password: String): Boolean {
    if (password.length != 6 || !password.all { it in '0'..'9' }) {
        return false
    }
    val steps = (1 until password.length).map { password[it] - password[it - 1] }.toSet()
    return !(steps.size == 1 && steps.first() in -1..1)
}
