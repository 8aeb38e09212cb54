/*
 * Drives the product page against the stub server. Each test opens ProductDetailsActivity2 with an
 * id extra, waits for its getDetail request, then works on one RecyclerView, rv_list, whose rows
 * the section buttons scroll to, and on the title bar main_bottom, which fades in once the header
 * leaves view. Section jumps are checked by the first visible row position. Refreshes are checked
 * by counted and failed requests. Calls and company links are checked by the intent the screen
 * starts next. Product 1 carries full sections, product 3 belongs to a second company, and the
 * server does not know 99.
 */
package example.com.dayconvertcloud.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import example.com.dayconvertcloud.AppTestSupport;
import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.ArticleInfoActivity;
import example.com.dayconvertcloud.activity.EnterpriseIndexActivity;
import example.com.dayconvertcloud.activity.ProductDetailsActivity2;
import stubserver.State;

/** A product with its sections, calling its company, and the way on to the company. */
public class ProductDetailsTest extends AppTestSupport {

    /**
     * Blocks until the first getDetail request is seen, so every test starts with the product rows
     * bound. Later waits count from this one, which is why the refresh test waits for a count of
     * 2.
     */
    private static ProductDetailsActivity2 openProduct(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity2.class).putExtra("id", id);
        ProductDetailsActivity2 screen = open(ProductDetailsActivity2.class, intent);
        waitForRequest("getDetail");
        return screen;
    }

    private static RecyclerView list(ProductDetailsActivity2 screen) {
        return (RecyclerView) screen.findViewById(R.id.rv_list);
    }

    /**
     * The cast assumes rv_list uses a LinearLayoutManager and throws ClassCastException otherwise.
     * Returns the adapter position of the top row that is at least partly on screen, or
     * RecyclerView.NO_POSITION when no row is laid out.
     */
    private static int firstShown(ProductDetailsActivity2 screen) {
        return ((LinearLayoutManager) list(screen).getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void productShowsItsHeaderAndSectionButtonsScrollToTheSections() {
        ProductDetailsActivity2 screen = openProduct("1");
        assertTrue(texts(list(screen)).containsAll(Arrays.asList("高耐候丙烯酸树脂", "华东新材")));
        // At position 0 the header is in view, so the bar with the section buttons is still
        // hidden.
        assertFalse(screen.findViewById(R.id.main_bottom).isShown());

        screen.findViewById(R.id.btn_article).performClick();
        // The click starts a scroll, and settle runs before the position is read so the assertion
        // sees where the scroll ended.
        settle();
        assertEquals(3, firstShown(screen));
        assertTrue(texts(list(screen)).containsAll(Arrays.asList("相关文章", "反应釜温度失控的早期信号", "VOCs治理的三种常见路线")));
        // scrolled past the header: the title bar with the section buttons has faded in
        assertTrue(screen.findViewById(R.id.main_bottom).isShown());
        // The button for the section now at the top is expected to take the main colour.
        int highlight = screen.getResources().getColor(R.color.main_color);
        assertEquals(highlight, ((TextView) screen.findViewById(R.id.btn_article)).getCurrentTextColor());

        screen.findViewById(R.id.btn_asking).performClick();
        settle();
        // Moving from 3 to 2 shows that the questions section sits one row above the articles.
        assertEquals(2, firstShown(screen));
        assertTrue(texts(list(screen)).contains("丙烯酸树脂储存温度多少合适?"));

        screen.findViewById(R.id.btn_details).performClick();
        settle();
        // Back at row 0 the header shows and the bar hides again, so the fade works in both
        // directions.
        assertEquals(0, firstShown(screen));
        assertFalse(screen.findViewById(R.id.main_bottom).isShown());
    }

    /** On a screen where the questions section shows in part, the page still opens at the top. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp")
    public void productOpensAtTheTop() {
        ProductDetailsActivity2 screen = openProduct("1");
        // The offset is in pixels, so any nudge toward the partly shown questions section on load
        // would fail this.
        assertEquals(0, list(screen).computeVerticalScrollOffset());
        assertFalse(screen.findViewById(R.id.main_bottom).isShown());
    }

    @Test
    public void failedRefreshCanBePulledAgain() {
        ProductDetailsActivity2 screen = openProduct("1");
        // From here getDetail fails with REFUSED, so the pull that follows ends in a failure.
        failRequests("getDetail", REFUSED);
        pull(screen.findViewById(R.id.mRefreshLayout));
        // Passing null keeps getDetail failing, in a second way. The two pulls after it only reach
        // the server if the refresh layout can be pulled again after a failure.
        failRequests("getDetail", null);
        pull(screen.findViewById(R.id.mRefreshLayout));
        pull(screen.findViewById(R.id.mRefreshLayout));
        // Three pulls give three failures, one REFUSED and two of the null kind. The failure list
        // is the message, so a wrong count shows which pulls got through.
        assertEquals(failed.toString(), 3, failed.size());
    }

    @Test
    public void pullToRefreshShowsWhatTheServerNowHolds() {
        ProductDetailsActivity2 screen = openProduct("1");
        // The question goes straight into the server state for product 1, and the page cannot show
        // it until it asks again.
        State.Question q = new State.Question();
        q.id = state().nextQuestionId();
        q.user_id = 3;
        q.title = "树脂黄变怎么处理?";
        q.product_id = 1;
        q.ctime = "2024-06-01 10:00:00";
        state().questions.add(q);

        // onRefresh is called directly rather than through a pull. The second getDetail request is
        // this refresh, since the first was the opening load.
        screen.onRefresh();
        waitFor(() -> requestCount("getDetail") == 2);
        settle();
        // Jumping to the questions section brings the new row into view so its text can be found.
        screen.findViewById(R.id.btn_asking).performClick();
        settle();
        assertTrue(texts(list(screen)).contains("树脂黄变怎么处理?"));
    }

    @Test
    public void anArticleRowInItsSectionOpensTheArticle() {
        ProductDetailsActivity2 screen = openProduct("1");
        screen.findViewById(R.id.btn_article).performClick();
        settle();
        // Each section row holds its own nested rv_section list. Position 3 is the articles row,
        // laid out because the button scrolled it to the top. findViewByPosition returns null for
        // a row that is not laid out, which would throw here.
        RecyclerView section = (RecyclerView) list(screen).getLayoutManager().findViewByPosition(3).findViewById(R.id.rv_section);
        tapRow(section, 0);
        Intent started = nextStarted(screen);
        assertEquals(ArticleInfoActivity.class.getName(), started.getComponent().getClassName());
        // The first article in the section has id 1, passed as a string extra.
        assertEquals("1", started.getStringExtra("id"));
    }

    @Test
    public void callShowsTheCompanysNumberAndPlacesTheCall() {
        ProductDetailsActivity2 screen = openProduct("1");
        // The call button first shows a dialog with the company number.
        screen.findViewById(R.id.ll_call).performClick();
        settle();
        assertTrue(texts(shownDialog()).contains("021-55550101"));
        // Confirming starts an ACTION_CALL intent whose data is a tel: URI for that same number.
        clickText(shownDialog(), "呼叫");
        Intent call = nextStarted(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-55550101", call.getDataString());
    }

    @Test
    public void unknownProductIsRefusedAndCallDoesNothing() {
        // The server has no product 99, so the company name never appears and no number is loaded.
        ProductDetailsActivity2 screen = openProduct("99");
        assertFalse(texts(list(screen)).contains("华东新材"));
        screen.findViewById(R.id.ll_call).performClick();
        settle();
        // With no number loaded, the call button must not open any dialog.
        assertNull(shownDialog());
    }

    @Test
    public void companyRowOpensTheCompanyPage() {
        ProductDetailsActivity2 screen = openProduct("3");
        // Product 3 belongs to a second company, and tapping that company name in the list leads
        // to its page.
        clickText(list(screen), "江南精化");
        Intent started = nextStarted(screen);
        assertEquals(EnterpriseIndexActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("id"));
        // The company page receives both its own id and the id of the product it was reached from.
        assertEquals("3", started.getStringExtra("product_id"));
    }
}
