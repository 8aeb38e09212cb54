/*
 * Tests asking about a product from its page. ll_asking on the product page starts
 * AddSeminarActivity with the product's company id and tags, and posting sends add_question. A
 * logged-in test checks the stored question, and a guest test checks that the server's refusal
 * leaves the screen open for a resend.
 */
package example.com.dayconvertcloud.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import java.util.Arrays;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.AddSeminarActivity;
import example.com.dayconvertcloud.activity.ProductDetailsActivity2;
import stubserver.State;

/** Asking about a product from its page. */
public class ProductAskTest extends QuestionsTestSupport {

    /**
     * Stops once add_question is seen, leaving each test to check the outcome for its own login
     * state.
     */
    private static AddSeminarActivity askAboutProduct1() {
        ProductDetailsActivity2 product = open(ProductDetailsActivity2.class, "id", "1");
        waitForRequest("getDetail");
        click(product, R.id.ll_asking);
        Intent started = nextStarted(product);
        assertEquals("1", started.getStringExtra("company_id"));
        // The product's tags are passed as one comma-separated string.
        assertEquals("研发,生产", started.getStringExtra("tags"));
        AddSeminarActivity say = openStarted(AddSeminarActivity.class, started);
        type(say, R.id.ed_content, "耐候树脂能用在船舶涂料上吗?");
        click(say, R.id.tv_right);
        waitForRequest("add_question");
        return say;
    }

    @Test
    public void askAboutAProduct() {
        logIn(3);
        AddSeminarActivity say = askAboutProduct1();
        waitFor(say::isFinishing);
        assertEquals("发布成功", toast());
        // Index 4 is the fifth question, since four were stored before.
        State.Question q = state().questions.get(4);
        assertEquals("耐候树脂能用在船舶涂料上吗?", q.title);
        assertEquals(3, q.user_id);
        assertEquals(1, q.company_id);
        assertEquals(1, q.product_id);
        // The two tag names are stored as ids 2 and 3, in the same order.
        assertEquals(Arrays.asList(2, 3), q.tag_ids);
    }

    @Test
    public void guestQuestionIsRefusedByTheServerAndCanBeSentAgain() {
        AddSeminarActivity say = askAboutProduct1();
        assertEquals("请先登录", toast());
        assertFalse(say.isFinishing());
        assertTrue(say.findViewById(R.id.tv_right).isEnabled());
        assertEquals(4, state().questions.size());
    }
}
