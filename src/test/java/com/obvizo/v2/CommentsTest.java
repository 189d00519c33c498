/*
 * Opens section 52's first article and reaches its comment list through the toolbar's COMMENT
 * item. It posts a uniquely tagged comment and checks it both on the list and in the server state
 * read over HTTP. It then closes back to the root and checks that section 56's COMMENT item opens
 * the Disqus screen. Each screen is awaited with runUntil before its views are used.
 */
package com.obvizo.v2;

import static com.obvizo.v2.ArticlesTest.FIRST;
import static com.obvizo.v2.ArticlesTest.find;
import static com.obvizo.v2.ArticlesTest.item;
import static com.obvizo.v2.ArticlesTest.openSection;
import static com.obvizo.v2.ArticlesTest.press;
import static com.obvizo.v2.ArticlesTest.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentPostActivity;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Comments of an article in Pet Care: section 52 uses the app's comments, section 56 Disqus (stubs/server/data/sections.json). */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Test
    public void readAndPostCommentsThenDisqusOpens() throws Exception {
        Device device = new Device();
        Activity root = Engine.open(device, "Pet Care");
        openSection(device, root, "52");
        tap((View) find(root.getWindow().getDecorView(), FIRST, 0));
        // The Activity that device.run returns after two seconds is used as the article detail
        // whose toolbar is searched.
        press(item(device.run(2000), CommonToolbarItem.ItemType.COMMENT));
        CommentListActivity list = device.runUntil(CommentListActivity.class, 3000);
        device.run(2000);
        list.findViewById(R.id.comments_postbar).performClick();
        CommentPostActivity post = device.runUntil(CommentPostActivity.class, 3000);
        String text = "Lovely article " + System.nanoTime();
        ((EditText) post.findViewById(R.id.comments_post_username)).setText("Eng Two");
        ((EditText) post.findViewById(R.id.comments_post_mail)).setText("eng2@example.com");
        ((EditText) post.findViewById(R.id.comments_post_body)).setText(text);
        // the navbar's right button (the left one cancels), at the bar's right end
        View postButton = (View) find(post.getWindow().getDecorView(), CommonNavbarButton.class, 1);
        // at receives the button's x and y in the window. The button's left edge must lie past
        // half the navbar's width, and its right edge must equal that width. For example, a 1080
        // px bar needs x > 540 and x + width == 1080.
        int[] at = new int[2];
        postButton.getLocationInWindow(at);
        int bar = post.findViewById(R.id.navbar).getWidth();
        assertTrue(at[0] > bar / 2 && at[0] + postButton.getWidth() == bar);
        postButton.performClick();
        device.runUntil(CommentListActivity.class, 5000);
        device.run(2000);
        // The posted text is looked up in the window of the comment list opened before posting.
        assertNotNull("the list shows the posted comment", find(list.getWindow().getDecorView(), text, 0));
        String state;
        try (InputStream in = new URL("https://petcare.apps.example/__state").openStream()) {
            // The \A delimiter matches only the start of the input, so next() returns the whole
            // response as one token.
            state = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(state.contains(text) && state.contains("eng2@example.com"));

        // Finishes the comment list and then the activity on top after 500 ms, so the root is on
        // top before section 56 opens.
        list.finish();
        device.run(500).finish();
        device.run(500);
        openSection(device, root, "56");
        tap((View) find(root.getWindow().getDecorView(), FIRST, 0));
        press(item(device.run(2000), CommonToolbarItem.ItemType.COMMENT));
        device.runUntil(DisqusCommentsActivity.class, 3000);
    }
}
