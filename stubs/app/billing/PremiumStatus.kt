/*
 * Stand-in for the app's billing (a store purchase of the premium, ad-free version): no purchase
 * can be made here, so the user is never premium. Only a test's own call changes the answer.
 */
package app.billing

object PremiumStatus {
    @Volatile
    private var pro = false

    @JvmStatic
    fun isPro(): Boolean = pro

    /** For tests: what [isPro] answers. */
    @JvmStatic
    fun setProForTest(value: Boolean) {
        pro = value
    }
}
