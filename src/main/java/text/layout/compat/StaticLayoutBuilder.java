/*
 * Collects StaticLayout settings in public fields and turns them into a layout in build. On API 23
 * and above it uses the platform StaticLayout.Builder. Below that it finds the hidden
 * thirteen-argument StaticLayout constructor by reflection, keeps it and a direction heuristic in
 * static fields shared by all instances, and calls it. Any failure on the reflection path is
 * wrapped in BuildException.
 */
package text.layout.compat;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.Objects;

public final class StaticLayoutBuilder {
    public Layout.Alignment alignment;
    public int end;
    public TextUtils.TruncateAt ellipsize;
    public boolean includePad;
    public int maxLines;
    public final TextPaint paint;
    public boolean rtl;
    public CharSequence text;
    public int start;
    public final int width;

    /**
     * These fields are static, so once the reflective lookup succeeds it is not repeated for the
     * rest of the process.
     */
    public static boolean initialized = false;
    public static Object directionHeuristic;
    public static Constructor<StaticLayout> layoutConstructor;

    /**
     * Constructor
     *
     * @param text  text to render in the StaticLayout.
     * @param paint Paint to use within the StaticLayout.
     * @param width the width of the layout.
     */
    public StaticLayoutBuilder(CharSequence text, TextPaint paint, int width) {
        this.text = text;
        this.paint = paint;
        this.width = width;
        this.start = 0;
        // By default the layout covers the whole text from index 0.
        this.end = text.length();
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        // 2147483647 is Integer.MAX_VALUE, so there is no line limit unless a caller lowers it.
        this.maxLines = 2147483647;
        this.includePad = true;
        this.ellipsize = null;
    }

    /**
     * Build the StaticLayout or throw an exception if something goes wrong
     *
     * @return the requested StaticLayout.
     */
    public StaticLayout build() throws BuildException {
        // A null text, which can be set through the public field, becomes empty so the layout
        // calls get a valid sequence.
        if (text == null) {
            text = "";
        }

        // Negative widths are clamped, so a width of -10 becomes 0.
        int paintWidth = Math.max(0, width);
        CharSequence modifiedText = text;

        // Only a single-line layout is shortened up front: TextUtils.ellipsize cuts the text to
        // fit paintWidth using the chosen truncation.
        if (maxLines == 1) {
            modifiedText =
                    TextUtils.ellipsize(text, paint, paintWidth, ellipsize);
        }

        // Ellipsizing can shorten the text, so end is clamped to the new length. A 20-character
        // text cut to 8 characters turns end 20 into 8, and because the field is overwritten,
        // later builds keep the smaller value.
        end = Math.min(modifiedText.length(), end);

        if (Build.VERSION.SDK_INT >= 23) {
            if (rtl) {
                // RTL also overwrites the alignment field with ALIGN_OPPOSITE, so the change
                // outlasts this call.
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            }
            StaticLayout.Builder builder =
                    StaticLayout.Builder.obtain(modifiedText, start, end, paint, paintWidth);
            builder.setAlignment(alignment);
            builder.setIncludePad(includePad);
            builder.setTextDirection(
                    rtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
            // setEllipsize is called only for a non-null mode.
            if (ellipsize != null) {
                builder.setEllipsize(ellipsize);
            }
            builder.setMaxLines(maxLines);
            return builder.build();
        } else {
            // Before API 23 the hidden constructor is reached through reflection.
            if (!initialized) {
                try {
                    boolean textDirection = rtl;
                    directionHeuristic =
                            textDirection
                                    ? TextDirectionHeuristics.RTL
                                    : TextDirectionHeuristics.LTR;
                    // The parameter types must match the hidden constructor exactly, and the
                    // values passed to newInstance below follow the same order.
                    layoutConstructor =
                            StaticLayout.class.getDeclaredConstructor(CharSequence.class,
                                                                      Integer.TYPE, Integer.TYPE, TextPaint.class,
                                                                      Integer.TYPE, Layout.Alignment.class, TextDirectionHeuristic.class, Float.TYPE,
                                                                      Float.TYPE, Boolean.TYPE, TextUtils.TruncateAt.class, Integer.TYPE,
                                                                      Integer.TYPE);
                    layoutConstructor.setAccessible(true);
                    // Set only after both the lookup and setAccessible succeed, so a failure
                    // leaves it false and the next build tries again.
                    initialized = true;
                } catch (Exception e) {
                    throw new BuildException(e);
                }
            }
            try {
                // A null here throws NullPointerException, which the catch below wraps in
                // BuildException like any reflection error.
                Objects.requireNonNull(layoutConstructor);
                Objects.requireNonNull(directionHeuristic);
                // The fixed arguments are a spacing multiplier of 1.0, extra spacing of 0.0, no
                // ellipsize mode, and paintWidth as the ellipsized width.
                return layoutConstructor.newInstance(modifiedText, start, end, paint, paintWidth,
                                                     alignment, directionHeuristic,
                                                     1.0f, 0.0f, includePad, null, paintWidth, maxLines
                );
            } catch (Exception e) {
                throw new BuildException(e);
            }
        }
    }

    public static class BuildException extends Exception {

        public BuildException(Throwable cause) {
            // The cause's message is appended to a fixed prefix, and the cause is kept for its
            // stack trace.
            super("Error thrown initializing StaticLayout " + cause.getMessage(), cause);
        }
    }
}
