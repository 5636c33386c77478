/*
 * Tests two things about ChapterPageLoader. First, the chapter id is taken from the chapter
 * parameter of the chapter's link and sent exactly as written. Second, a 503 from the ad-word
 * endpoint does not stop a later load from fetching and keeping ads. The stub handler records each
 * id it is asked for and answers according to the down flag.
 */
package com.ll.melbelix.widget.page.support;

import static com.ll.melbelix.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;

import com.ll.melbelix.Backend;
import com.ll.melbelix.model.bean.BookChapterBean;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A chapter's ad words: asked for by the chapter id in its link, and kept across a failed request. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPageLoaderTest {

    @Test
    public void aFailedRequestLeavesLaterAdsKeptAndTheIdIsSentAsWritten() throws Exception {
        StubServer server = Backend.start();
        List<String> asked = new CopyOnWriteArrayList<>();
        // A one-element array, so the handler lambda sees the flip to false that the test thread
        // makes later.
        boolean[] down = {true};
        server.on("Book/chapterAdWord", r -> {
            asked.add(r.str("chapter"));
            return down[0] ? new StubServer.Raw(503, "text/plain", new byte[0])
                    : StubServer.ok(StubServer.map("words", Collections.singletonList(StubServer.map("h5", "/ad.html"))));
        });
        BookChapterBean chapter = new BookChapterBean();
        chapter.setLink(server.getBaseUrl() + "/Book/chapterContent?book_id=20001&chapter=Ab7c");
        ChapterPageLoader loader = new ChapterPageLoader();

        loader.load(chapter, null);
        waitFor(() -> asked.size() == 1);
        // Lets the failed first load settle before the server starts answering again.
        Thread.sleep(300);
        down[0] = false;
        List<Object> updated = new CopyOnWriteArrayList<>();
        loader.load(chapter, updated::add);
        waitFor(() -> !updated.isEmpty());

        assertEquals("Ab7c", asked.get(0));
        // One page, built from the single word in the second answer; the failed load added none.
        assertEquals(1, loader.getChapterPages().size());
    }
}
