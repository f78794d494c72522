/*
 * Exercises BrowserDatabase under Robolectric. The bookmark and history tables are filled, deleted
 * from by row id and cleared independently of each other, and the search engine table is read back
 * in insertion order.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.ninesoltech.simplebrowser.helper.BrowserItem;
import com.example.ninesoltech.simplebrowser.helper.SearchEngineRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserDatabaseTest {

    private static String titles(List<BrowserItem> items) {
        StringBuilder s = new StringBuilder();
        for (BrowserItem i : items) s.append(i.getTitle()).append('=').append(i.getUrl()).append(';');
        return s.toString();
    }

    @Test
    public void rowsAreAddedDeletedByIdAndClearedPerTable() {
        BrowserDatabase db = new BrowserDatabase(RuntimeEnvironment.getApplication());
        db.addBookmark("A", "https://a.com/");
        db.addBookmark("B", "https://b.com/");
        db.addBookmark("C", "https://c.com/");
        db.addHistory("H1", "https://h1.com/");
        db.addHistory("H2", "https://h2.com/");
        ArrayList<BrowserItem> marks = db.getBookmarks();
        assertEquals("A=https://a.com/;B=https://b.com/;C=https://c.com/;", titles(marks));

        // getPosition serves as the row id for deletion; an id with no row (999) changes nothing.
        db.deleteBookmark(marks.get(1).getPosition());
        db.deleteBookmark(999);
        assertEquals("A=https://a.com/;C=https://c.com/;", titles(db.getBookmarks()));
        // History comes back oldest first, so deleting element 0 removes H1 and leaves H2.
        db.deleteHistory(db.getHistory().get(0).getPosition());
        assertEquals("H2=https://h2.com/;", titles(db.getHistory()));

        // Clearing bookmarks leaves the one history row in place, and the cleared table accepts
        // new rows afterwards.
        db.clearBookmarks();
        assertTrue(db.getBookmarks().isEmpty());
        assertEquals(1, db.getHistory().size());
        db.clearHistory();
        assertTrue(db.getHistory().isEmpty());
        db.addBookmark("D", "https://d.com/");
        assertEquals("D=https://d.com/;", titles(db.getBookmarks()));
        db.close();
    }

    @Test
    public void searchEngineRowsKeepInsertionOrderUntilCleared() {
        BrowserDatabase db = new BrowserDatabase(RuntimeEnvironment.getApplication());
        db.addSearchEngine("https://www.google.com/", "google");
        db.addSearchEngine("https://www.bing.com/", "bing");
        ArrayList<SearchEngineRecord> rows = db.getSearchEngines();
        assertEquals(2, rows.size());
        assertEquals("https://www.google.com/", rows.get(0).getUrl());
        // The second argument of addSearchEngine is read back through getState.
        assertEquals("google", rows.get(0).getState());
        assertEquals("https://www.bing.com/", rows.get(1).getUrl());
        assertEquals("bing", rows.get(1).getState());
        db.clearSearchEngines();
        assertTrue(db.getSearchEngines().isEmpty());
        db.close();
    }
}
