package ctrip.android.pay.view.viewmodel;

/**
 * A pay way the server recommends in the cashier's discount area (a card kind, points,
 * take-spend or a third party): its texts, its category (the pay way it stands for) and whether
 * this order can use it.
 */
public class RecommendViewModel extends PayDiscountItemModelAdapter {
    public String recommendText = "";
    public String itemName = "";
    public String remark = "";
    public int recommendStatus;
    /** The pay way it stands for: 1 credit card, 2 debit card, 12 take-spend, -199 points, or a third party's tag. */
    public int recommendCategory;
    public String cardInfoID = "";
    /** True when the order's pay ways hold the recommended one. */
    public boolean hasRecommend;
    private int level;
    private String brandId = "";
    private int category;

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String getBrandId() {
        return brandId;
    }

    @Override
    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    @Override
    public int getCategory() {
        return category;
    }

    @Override
    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public CharSequence getTitle() {
        return itemName;
    }

    @Override
    public boolean isValidate() {
        return hasRecommend;
    }
}
