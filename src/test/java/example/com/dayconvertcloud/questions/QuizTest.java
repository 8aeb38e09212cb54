/*
 * Walks the three-screen ask flow as a user. Company and product are chosen on the first screen's
 * wheel dialogs, the title is typed on the second, and the description and one picture are added
 * on the third. Each next screen is opened from the intent the previous one started, and results
 * are handed back by hand, so the test can check that the earlier screens finish. The first test
 * then reads the new question from the stub server's state. The second checks the toast each step
 * shows for missing input, and that nothing is started or saved.
 */
package example.com.dayconvertcloud.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.QuizActivity;
import example.com.dayconvertcloud.activity.QuizActivity2;
import example.com.dayconvertcloud.activity.QuizActivity3;
import stubserver.State;

/** The guided ask flow: company and product, then title, then description and pictures. */
public class QuizTest extends QuestionsTestSupport {

    private static QuizActivity quiz(int type) {
        // The type extra picks the hint line and becomes the saved question's question_type; the
        // screen asks for the company list on opening, so that request is awaited before any wheel
        // is used.
        QuizActivity quiz = open(QuizActivity.class, intent(QuizActivity.class).putExtra("type", type));
        waitForRequest("get_company_list");
        return quiz;
    }

    @Test
    public void guidedAskReachesTheServerAndClosesAllThreeScreens() throws Exception {
        logIn(2);
        picture("scale.png");
        QuizActivity quiz = quiz(1);
        View page = quiz.getWindow().getDecorView();
        assertEquals("向网友提问：", text(page, R.id.tv_hint));
        click(quiz, R.id.tv_company);
        // Picking a company sets off the product request, which must finish before the product
        // wheel has items.
        pickOption(1);
        waitForRequest("getProductList");
        click(quiz, R.id.tv_product);
        pickOption(0);
        assertShows(page, "江南精细化工股份有限公司", "循环水阻垢剂");
        click(quiz, R.id.tv_right);

        Intent toTitle = nextStarted(quiz);
        QuizActivity2 quiz2 = openStarted(QuizActivity2.class, toTitle);
        type(quiz2, R.id.ed_titile, "阻垢剂投加量怎么定?");
        click(quiz2, R.id.tv_right);

        Intent toDescription = nextStarted(quiz2);
        QuizActivity3 quiz3 = openStarted(QuizActivity3.class, toDescription);
        assertShows(quiz3.getWindow().getDecorView(), "阻垢剂投加量怎么定?");
        openPicker(quiz3);
        pickFirstPicture();
        waitForRequest("Upload/upload");
        type(quiz3, R.id.ed_content, "补水硬度较高。");
        click(quiz3, R.id.tv_right);
        waitFor(quiz3::isFinishing);
        assertEquals("发布成功", toast());
        // Result code 3333 is handed first to the title screen and then to the first screen, and
        // each finishes in turn, which closes the whole flow.
        result(quiz2, toDescription, 3333);
        assertTrue(quiz2.isFinishing());
        result(quiz, toTitle, 3333);
        assertTrue(quiz.isFinishing());

        // The state starts with four questions, a count the second test also checks, so the new
        // one sits at index 4.
        State.Question q = state().questions.get(4);
        assertEquals("阻垢剂投加量怎么定?", q.title);
        assertEquals("补水硬度较高。", q.content);
        assertEquals(2, q.user_id);
        assertEquals(2, q.company_id);
        assertEquals(3, q.product_id);
        assertEquals(1, q.question_type);
        assertTrue(q.pics.get(0).endsWith("/scale.png"));
    }

    @Test
    public void eachStepChecksItsInput() {
        QuizActivity quiz = quiz(2);
        assertEquals("向厂家提问：", text(quiz.getWindow().getDecorView(), R.id.tv_hint));
        click(quiz, R.id.tv_product);
        assertEquals("请先选择公司", toast());
        click(quiz, R.id.tv_right);
        assertEquals("请选择公司", toast());
        click(quiz, R.id.tv_company);
        // With a company picked but no product, the next button still refuses and no screen is
        // started.
        pickOption(0);
        waitForRequest("getProductList");
        click(quiz, R.id.tv_right);
        assertEquals("请选择产品", toast());
        assertNull(nextStarted(quiz));

        QuizActivity2 quiz2 = open(QuizActivity2.class, intent(QuizActivity2.class));
        click(quiz2, R.id.tv_right);
        assertEquals("请输入需要提问的问题", toast());
        assertNull(nextStarted(quiz2));

        QuizActivity3 quiz3 = open(QuizActivity3.class, "title", "阻垢剂投加量怎么定?");
        click(quiz3, R.id.tv_right);
        assertEquals("请填写问题描述", toast());
        // No step reached the server, so the state still holds its four starting questions.
        assertEquals(4, state().questions.size());
    }
}
