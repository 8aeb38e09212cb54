/*
 * Tests for keyword search. In SeekActivity a keyword is typed and Enter pressed, and the keyword
 * is kept in a history list that persists between screen instances. In SeekContentActivity results
 * appear in four tabs of SeekContentFragment: type 0 articles, 1 videos, 2 questions and 3
 * products, going by the first rows asserted. results() opens the result screen and waits until
 * each tab has sent its search/get_data request. tab() finds a tab's list by the "type" argument
 * of its fragment. open() reports which screen and id a tapped row started.
 */
package example.com.dayconvertcloud.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import java.util.List;

import example.com.dayconvertcloud.MainActivity;
import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.ArticleInfoActivity;
import example.com.dayconvertcloud.activity.AskingDetailActivity;
import example.com.dayconvertcloud.activity.PostInfoVideoActivity;
import example.com.dayconvertcloud.activity.ProductDetailsActivity2;
import example.com.dayconvertcloud.activity.SeekActivity;
import example.com.dayconvertcloud.activity.SeekContentActivity;
import example.com.dayconvertcloud.fragment.SeekContentFragment;
import stubserver.State;

/** Searching by keyword, and the search history. */
public class SearchTest extends ContentTestSupport {

    /** Types the keyword and presses Enter on the keyboard. */
    private static void search(SeekActivity seek, String keyword) {
        EditText field = find(seek, R.id.et_keyword);
        // setText comes before the key events so that the handler reads the new keyword.
        field.setText(keyword);
        // Both a down and an up event are sent so that the field sees a complete Enter press.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Lets the start of the result screen, or the history change, take effect before the
        // asserts.
        settle();
    }

    private static SeekContentActivity results(Intent started) {
        SeekContentActivity results = open(SeekContentActivity.class, started);
        // Four requests means one for each of the tabs, types 0 to 3, so all lists are filled.
        waitFor(() -> requestCount("search/get_data") == 4);
        settle();
        return results;
    }

    private static RecyclerView tab(SeekContentActivity results, int type) {
        for (Fragment f : results.getSupportFragmentManager().getFragments()) {
            // Assumes each SeekContentFragment carries an arguments Bundle. Other fragments in the
            // manager are skipped.
            if (f instanceof SeekContentFragment && f.getArguments().getInt("type") == type) {
                return (RecyclerView) f.getView().findViewById(R.id.rv_list);
            }
        }
        // Thrown when no result tab has that type.
        throw new AssertionError("no tab " + type);
    }

    /** Taps the first row of a result tab and tells the screen and id it opened. */
    private static String open(SeekContentActivity results, int type) {
        RecyclerView list = tab(results, type);
        tap(list, row(list, 0));
        Intent started = nextStarted(results);
        // getShortClassName is relative to the app package. For example,
        // ".activity.ArticleInfoActivity 3" is screen and id joined by a space.
        return started.getComponent().getShortClassName() + " " + started.getStringExtra("id");
    }

    private static List<String> history(SeekActivity seek) {
        // The history chips' texts, in the order they are laid out, newest first as the tests
        // expect.
        return texts(find(seek, R.id.flowlayout));
    }

    @Test
    public void keywordFromHomeSearchesFourTabs() {
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        // The right icon on the home title bar opens search.
        main.findViewById(R.id.img_right).performClick();
        Intent seekIntent = nextStarted(main);
        assertEquals(SeekActivity.class.getName(), seekIntent.getComponent().getClassName());

        SeekActivity seek = open(SeekActivity.class, seekIntent);
        search(seek, "树脂");
        Intent started = nextStarted(seek);
        // The result screen gets the typed keyword as the "keyword" extra.
        assertEquals("树脂", started.getStringExtra("keyword"));
        SeekContentActivity results = results(started);
        // The header shows the keyword followed by the four tab labels.
        assertTrue(texts(results.getWindow().getDecorView()).containsAll(List.of("树脂", "文章", "视频", "问答", "产品")));
        assertEquals("涂料树脂合成中的分子量控制", texts(row(tab(results, 0), 0)).get(0));
        assertEquals("树脂生产线参观", texts(row(tab(results, 1), 0)).get(0));
        assertEquals("丙烯酸树脂储存温度多少合适?", texts(row(tab(results, 2), 0)).get(0));
        assertEquals("高耐候丙烯酸树脂", texts(row(tab(results, 3), 0)).get(0));

        // Tapping the first row of each tab opens the detail screen for that tab's kind.
        assertEquals(".activity.ArticleInfoActivity 3", open(results, 0));
        assertEquals(".activity.PostInfoVideoActivity 15", open(results, 1));
        assertEquals(".activity.AskingDetailActivity 1", open(results, 2));
        assertEquals(".activity.ProductDetailsActivity2 1", open(results, 3));
    }

    @Test
    public void emptyKeywordSearchesNothing() {
        SeekActivity seek = open(SeekActivity.class, intent(SeekActivity.class));
        search(seek, "");
        assertNull(nextStarted(seek));
        // An empty keyword starts no search and saves nothing, so the history area stays hidden.
        assertEquals(View.GONE, find(seek, R.id.ll_record).getVisibility());
    }

    @Test
    public void resultTabLoadsTheNextPageUntilTheEnd() {
        SeekContentActivity results = results(intent(SeekContentActivity.class).putExtra("keyword", "经验总结"));
        RecyclerView articles = tab(results, 0);
        // Binding row 10 asks for the next page of the article tab.
        row(articles, 10);
        waitForRequest("type=0&page=2");
        // 12 results over two pages plus the end row, which sits at position 12.
        assertEquals(12 + 1, articles.getAdapter().getItemCount());
        assertEquals("[没有更多数据]", texts(row(articles, 12)).toString());
    }

    @Test
    public void failedResultPagesCanBeAskedForAgain() {
        RecyclerView articles = tab(results(intent(SeekContentActivity.class).putExtra("keyword", "经验总结")), 0);
        // In this layout the refresh layout is the result list's parent view.
        assertFailedPagesAskAgain((View) articles.getParent(), articles, "type=0");
    }

    @Test
    public void videoWithoutCoverIsFoundAndOpensWithNoPicture() {
        State.Article v = new State.Article();
        v.id = 98;
        v.kind = "video";
        v.title = "无封面的视频";
        v.create_time = "2030-01-01 08:00";
        // A video with no cover picture, found by part of its title. The asserts show an empty
        // IMAGE_URL rather than no extra.
        state().articles.add(v);
        SeekContentActivity results = results(intent(SeekContentActivity.class).putExtra("keyword", "无封面"));
        RecyclerView videos = tab(results, 1);
        assertTrue(texts(row(videos, 0)).contains("无封面的视频"));
        tap(videos, row(videos, 0));
        assertEquals("", nextStarted(results).getStringExtra("IMAGE_URL"));
    }

    @Test
    public void tappingTheKeywordClosesTheResults() {
        SeekContentActivity results = results(intent(SeekContentActivity.class).putExtra("keyword", "树脂"));
        click(results, R.id.et_keyword);
        // The keyword field on the result screen closes the screen instead of editing the keyword.
        assertTrue(results.isFinishing());
    }

    @Test
    public void historyKeepsNewestFirstWithoutDuplicatesUntilCleared() {
        SeekActivity seek = open(SeekActivity.class, intent(SeekActivity.class));
        search(seek, "树脂");
        search(seek, "反应釜");
        // Searching 树脂 again moves it back to the front instead of adding a second entry, so the
        // list becomes [树脂, 反应釜].
        search(seek, "树脂");
        assertEquals(List.of("树脂", "反应釜"), history(seek));

        // A new SeekActivity shows the same list, so the history is stored beyond one instance.
        SeekActivity again = open(SeekActivity.class, intent(SeekActivity.class));
        assertEquals(List.of("树脂", "反应釜"), history(again));
        // Tapping a history chip searches that keyword again.
        clickButton(find(again, R.id.flowlayout), "反应釜");
        assertEquals("反应釜", nextStarted(again).getStringExtra("keyword"));

        click(again, R.id.img_delete);
        View dialog = latestDialogView();
        assertTrue(texts(dialog).contains("确定删除全部历史记录?"));
        // The delete icon asks for confirmation first. Only the confirm button clears the history.
        clickButton(dialog, "确认");
        assertEquals(View.GONE, find(again, R.id.ll_record).getVisibility());
        SeekActivity cleared = open(SeekActivity.class, intent(SeekActivity.class));
        // A fresh screen also shows no history, so clearing removed the stored list, not just the
        // chips.
        assertEquals(View.GONE, find(cleared, R.id.ll_record).getVisibility());
    }
}
