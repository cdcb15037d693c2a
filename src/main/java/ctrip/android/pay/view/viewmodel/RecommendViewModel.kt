package ctrip.android.pay.view.viewmodel

/**
 * A pay way the server recommends in the cashier's discount area (a card kind, points,
 * take-spend or a third party): its texts, its category (the pay way it stands for) and whether
 * this order can use it.
 */
class RecommendViewModel : PayDiscountItemModelAdapter() {
    var recommendText: String? = ""
    var itemName: String? = ""
    var remark: String? = ""
    var recommendStatus: Int = 0
    /** The pay way it stands for: 1 credit card, 2 debit card, 12 take-spend, -199 points, or a third party's tag. */
    var recommendCategory: Int = 0
    var cardInfoID: String? = ""
    /** True when the order's pay ways hold the recommended one. */
    var hasRecommend: Boolean = false
    override var level: Int = 0
    override var brandId: String? = ""
    override var category: Int = 0

    override fun getTitle(): CharSequence? = itemName

    override fun isValidate(): Boolean = hasRecommend
}
