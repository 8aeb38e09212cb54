/*
 * Tests the article screen against the stub server. openArticle starts the screen with an id and a
 * cover URL, then waits for the get_info and getPostList requests. The tests then read the decor
 * view's texts and click its product and collect areas.
 */
package example.com.dayconvertcloud.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import java.util.List;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.ArticleInfoActivity;
import example.com.dayconvertcloud.activity.ProductDetailsActivity2;

/** Reading an article with its product and discussion, and collecting it. */
public class ArticleTest extends ContentTestSupport {

    private static ArticleInfoActivity openArticle(String id) {
        ArticleInfoActivity article = open(ArticleInfoActivity.class, intent(ArticleInfoActivity.class)
                .putExtra("id", id).putExtra("share_img", "http://files.example/media/article-" + id + "-cover-1.png"));
        waitForRequest("get_info");
        waitForRequest("getPostList");
        return article;
    }

    @Test
    public void articleShowsTextProductAndDiscussion() {
        // Question 1 is tied to article 1, so the discussion section has an item to show.
        state().question(1).article_id = 1;
        ArticleInfoActivity article = openArticle("1");
        List<String> shown = texts(article.getWindow().getDecorView());
        assertTrue(shown.containsAll(List.of("文章详情", "反应釜温度失控的早期信号", "化工安全圈", "118次阅读",
                "反应釜温度失控的早期信号。正文略。\n\n", "高耐候丙烯酸树脂", "丙烯酸树脂储存温度多少合适?", "2讨论")));
        // The read count stored on the server equals the one displayed.
        assertEquals(118, state().article(1).read_count);

        click(article, R.id.ll_goods);
        Intent product = nextStarted(article);
        assertEquals(ProductDetailsActivity2.class.getName(), product.getComponent().getClassName());
        // The product link carries the product id as a String extra.
        assertEquals("1", product.getStringExtra("id"));
    }

    @Test
    public void collectingAnArticleReachesTheServer() {
        logIn(3);
        ArticleInfoActivity article = openArticle("6");
        click(article, R.id.ll_admire);
        // The test treats a second get_info request as the sign that the collect round trip has
        // finished.
        waitFor(() -> requestCount("get_info") == 2);
        assertEquals("收藏成功", toast());
        // The collect record holds the logged-in user 3 and the article id 6 as numbers.
        assertEquals(3, state().collects.get(0).user_id);
        assertEquals(6, state().collects.get(0).target_id);
    }
}
