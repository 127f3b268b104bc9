/*
 * Checks that the public fields of StaticLayoutBuilder shape the StaticLayout it builds. It also
 * checks that one builder can be changed and built again.
 */
package text.layout.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticLayoutBuilderTest {
    static final String TEXT = "Columns, boxes and spheres fading into white fog";

    @Test
    public void buildsALayoutWithItsSettings() throws Exception {
        TextPaint paint = new TextPaint();
        paint.setTextSize(20);
        StaticLayoutBuilder builder = new StaticLayoutBuilder(TEXT, paint, 100);
        StaticLayout wrapped = builder.build();
        // At text size 20, the sentence cannot fit in 100 pixels, so it must wrap.
        assertTrue(wrapped.getLineCount() > 1);
        assertEquals(100, wrapped.getWidth());

        builder.maxLines = 1;
        builder.ellipsize = TextUtils.TruncateAt.END;
        builder.rtl = true;
        StaticLayout single = builder.build();
        assertEquals(1, single.getLineCount());
        // With one line and END ellipsizing, the laid-out text is shorter than the original.
        assertTrue(single.getText().length() < TEXT.length());
        // Setting rtl turns the alignment into ALIGN_OPPOSITE.
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, single.getAlignment());
    }

    @Test
    public void clampsNegativeWidthAndNullText() throws Exception {
        // A negative width is clamped to 0, and null text is laid out as an empty string.
        StaticLayoutBuilder builder = new StaticLayoutBuilder(TEXT, new TextPaint(), -5);
        builder.text = null;
        StaticLayout layout = builder.build();
        assertEquals(0, layout.getWidth());
        assertEquals("", layout.getText().toString());
    }
}
