package example.com.dayconvertcloud.json;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One section row of the product page; the type picks the section.
 */
public class MultipleItem implements MultiItemEntity {
    /**
     * Type values start at 1. The constructor accepts any int without checking it against these.
     */
    public static final int DETAILS = 1;
    public static final int QUESTION = 2;
    public static final int ARTICLE = 3;
    public static final int VIDEO = 4;

    private int itemType;

    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
