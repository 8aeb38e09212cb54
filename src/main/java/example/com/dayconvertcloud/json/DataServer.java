package example.com.dayconvertcloud.json;

import java.util.ArrayList;
import java.util.List;

/**
 * The product page's sections. ProductDetailsActivity2 scrolls its tabs to positions 1 to 4 (the
 * header is 0), so the order here must stay details, questions, articles, videos.
 */
public class DataServer {

    public static List<MultipleItem> getMultipleItemData() {
        // Each call builds a new list, so the caller may change it freely.
        List<MultipleItem> list = new ArrayList<>();
        list.add(new MultipleItem(MultipleItem.DETAILS));
        list.add(new MultipleItem(MultipleItem.QUESTION));
        list.add(new MultipleItem(MultipleItem.ARTICLE));
        list.add(new MultipleItem(MultipleItem.VIDEO));
        return list;
    }
}
