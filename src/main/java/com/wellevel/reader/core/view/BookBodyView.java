/*
 * Draws one reading page onto a Canvas: a centered header title, the body lines held by the shared
 * Screen in ReadHelper.INSTANCE, and a footer with the title, reading percent and clock time.
 * setSetting stores font, margin and header/footer sizes, and initPage derives from them the text
 * origin (startX, startY), the line width and the line count, then installs a new Screen. draw has
 * three modes: plain lines, lines split and colored by a TTSPositionState, or a text-selection
 * mode that highlights characters and rebuilds selectText. Touch events drag the selection
 * endpoints and ask the BookView to repaint, and page movement and positions are passed on to
 * ReadHelper.
 */
package com.wellevel.reader.core.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.wellevel.bdtts.TTSPositionState;
import com.wellevel.reader.R;
import com.wellevel.reader.core.parser.StringContentBookParser;
import com.wellevel.ui.App;
import com.wellevel.widget.XMViewUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookBodyView {

    /**
     * Two fixed decimals for the progress percent; sdf formats the footer clock as hour:minute.
     */
    private static final DecimalFormat mFormat = new DecimalFormat("0.00");
    private static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    private BookView bookView;
    private int width = 0;
    private int height = 0;
    /**
     * Body text size in pixels; it also serves as the character width when initPage rounds the
     * line width.
     */
    public int fontHeight = 20;
    private int lineSpace;
    private int margin;
    /**
     * Set to fontHeight / 6 by setSetting and added to both edges of each selection band, which
     * moves the highlight down to better cover the glyphs.
     */
    private int fontHeightCorrectionValue = 0;
    private int fontColor;
    /**
     * Top-left origin of the body text, computed by initPage; first baseline is startY + lineSpace
     * / 2 + fontHeight.
     */
    private int startX = 0;
    private int startY = 0;
    /**
     * Turned on only by startSelectText; it switches draw into selection mode.
     */
    private boolean isSelectText = false;
    /**
     * Cleared and rebuilt during every selection-mode draw from the characters that fall inside
     * the selection.
     */
    private String selectText = "";
    /**
     * Selection start (top) and end (bottom) in canvas pixels; drawSelectText snaps them to
     * character edges and drag events move them.
     */
    private int selectTopX;
    private int selectTopY = 0;
    private int selectBottomX;
    private int selectBottomY = 0;
    private int selectFontColor;
    private int selectBgColor;
    private Bitmap selectBitmap;
    private int selectBitmapWidth = 0;
    /**
     * Which handle the current gesture drags; chosen in onDown and both cleared in onUp.
     */
    private boolean isTounchSelectTopBitmap;
    private boolean isTounchSelectBottomBitmap = false;
    private PopupWindow selectTextDialog;
    /**
     * While true on the first selected line, leading full-width spaces are skipped and the start
     * is pushed past them.
     */
    private boolean isTopBlank = false;
    private Paint paintBottom = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectTextLineWidth;
    private int topHeight = 0;
    private int topMargin = 0;
    /**
     * Extra space added above the header; it shifts the header baseline and is counted in
     * getHeaderHeight.
     */
    private int fixedTopOffset = 0;
    private int bottomHeight = 0;
    private int bottomMargin = 0;
    /**
     * Footer width kept free for the percent and time, eight footer font heights (set in
     * setSetting).
     */
    private int bottomTimeLength = 0;
    private int bottomFontHeight = 0;
    private String bottomContent = "";
    private String topContent = "";
    /**
     * Starts at 10 but setSetting sets it to 8 and adds it to the body margin.
     */
    protected int sideMargin = 10;

    public BookBodyView(BookView bookView) {
        this.bookView = bookView;
    }

    /**
     * The dialog reference is cleared only when it was showing and got dismissed.
     */
    private void closeSelectTextDialog() {
        if (selectTextDialog != null && selectTextDialog.isShowing()) {
            selectTextDialog.dismiss();
            selectTextDialog = null;
        }
    }

    /**
     * Truncates the footer title using bottomFontHeight as the width of one character, so
     * setSetting must run first. Example: width 1080, bottomTimeLength 320, bottomFontHeight 40
     * gives maxChar 19, so a 25-character title becomes its first 19 characters plus "...".
     */
    private void drawBottomText(Canvas canvas) {
        // TextUtils.isEmpty also accepts null, which destroy leaves here, so this turns null into
        // "".
        if (TextUtils.isEmpty(bottomContent)) {
            bottomContent = "";
        }

        int len = bottomContent.length();
        int maxChar = (width - bottomTimeLength) / bottomFontHeight;
        String text = bottomContent;
        if (len > maxChar) {
            text = bottomContent.substring(0, maxChar) + "...";
        }

        paintBottom.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, sideMargin + bottomMargin, height - bottomMargin, paintBottom);
        // Right alignment makes the percent and time end at the right footer margin on the same
        // baseline as the title.
        paintBottom.setTextAlign(Paint.Align.RIGHT);

        String percent = getPercent();
        String time = sdf.format(new Date());

        canvas.drawText(percent + "  " + time, width - sideMargin - bottomMargin, height - bottomMargin, paintBottom);
    }

    /**
     * Draws one body line at baseline y and picks the case by comparing y with selectTopY and
     * selectBottomY: a selection inside one line, the first, a middle or the last selected line,
     * or a line outside the selection. Widths are measured per character and truncated to int.
     * Selected characters are appended to selectText, and the endpoint fields are rewritten here,
     * so later lines in the same pass see the snapped values.
     */
    private void drawSelectText(Canvas canvas, String line, int y) {
        Paint paint = ReadHelper.INSTANCE.getSfPaint();
        float x = startX;
        int height = fontHeight;
        // The band runs from half the line space above the font top to half the line space below
        // the baseline, both shifted down by the correction.
        int top = y - height - (lineSpace / 2) + fontHeightCorrectionValue;
        int bottom = y + (lineSpace / 2) + fontHeightCorrectionValue;
        int lineHeight = lineSpace + height;
        int count = line.length();
        // A single-line selection is at most one line pitch tall and has this baseline strictly
        // between its two Y values.
        if (selectBottomY - selectTopY <= lineHeight && y > selectTopY && y < selectBottomY) {
            // 选中区域只在一行内
            for (int index = 0; index < count; index++) {
                String text = line.substring(index, index + 1);
                int textWidth = (int) paint.measureText(text);
                if (x >= selectTopX && x < selectBottomX) {
                    selectText += text;
                    paint.setColor(selectBgColor);
                    canvas.drawRect(x, top, x + textWidth, bottom, paint);
                    paint.setColor(selectFontColor);
                    canvas.drawText(text, x, y, paint);

                    // Snaps the start to the left edge of the character it falls in. Example: a
                    // character at x 100 with width 40 and selectTopX 120 gives |100 - 120| = 20 <
                    // 40, so selectTopX becomes 100.
                    if (Math.abs(x - selectTopX) < textWidth) {
                        selectTopX = (int) x;
                    }

                    // Likewise snaps the end to the right edge of the character under
                    // selectBottomX.
                    if (Math.abs(selectBottomX - x) < textWidth) {
                        selectBottomX = (int) x + textWidth;
                    }
                } else {
                    paint.setColor(fontColor);
                    canvas.drawText(text, x, y, paint);
                }

                x += textWidth;
            }
            paint.setColor(selectBgColor);
            // When the line ends before the selection, the fill starts at selectTopX and covers
            // the blank area up to selectBottomX.
            if (selectTopX - x > 0) {
                x = selectTopX;
            }
            if (x < selectBottomX) {
                canvas.drawRect(x, top, selectBottomX, bottom, paint);
            }
        } else if (y >= selectTopY && y <= (selectTopY + lineHeight)) {
            //第一行
            isTopBlank = true;
            for (int index = 0; index < count; index++) {
                String text = line.substring(index, index + 1);
                int textWidth = (int) paint.measureText(text);

                // Leading full-width spaces (U+3000) stay unselected; selection begins at the
                // first other character at or after selectTopX.
                if (isTopBlank && !text.equals("　")) {
                    isTopBlank = false;
                }

                if (x >= selectTopX && !isTopBlank) {
                    selectText += text;
                    paint.setColor(selectBgColor);

                    // The last character's highlight reaches width - margin, so the rest of the
                    // row looks selected up to the right margin.
                    if (index == count - 1) {
                        canvas.drawRect(x, top, width - margin, bottom, paint);
                    } else {
                        canvas.drawRect(x, top, x + textWidth, bottom, paint);
                    }

                    paint.setColor(selectFontColor);
                    canvas.drawText(text, x, y, paint);

                    if (Math.abs(x - selectTopX) < textWidth) {
                        selectTopX = (int) x;
                        // selectTopY moves to the band top, which drawSelectTextBitmap uses as the
                        // top of the start bar.
                        selectTopY = top;
                    }
                } else {
                    paint.setColor(fontColor);
                    canvas.drawText(text, x, y, paint);
                }

                x += textWidth;

                // Each skipped leading blank moves the start to its right edge, so the handle ends
                // up past the indentation.
                if (isTopBlank) {
                    selectTopX = (int) x;
                }
            }

            // If the line is shorter than selectTopX, only the empty part from selectTopX to the
            // right edge is filled.
            if (selectTopX > x) {
                paint.setColor(selectBgColor);
                canvas.drawRect(selectTopX, top, width - startX, bottom, paint);
            }
        } else if (y > selectTopY + lineHeight && y < selectBottomY - lineHeight) {
            //中间行
            selectText += line;
            paint.setColor(selectBgColor);
            canvas.drawRect(x, top, width - margin, bottom, paint);
            paint.setColor(selectFontColor);
            canvas.drawText(line, x, y, paint);
        } else if (y <= selectBottomY && y >= selectBottomY - lineHeight) {
            // 最后一行
            for (int i = 0; i < count; i++) {
                String text = line.substring(i, i + 1);
                int textWidth = (int) paint.measureText(text);
                if (x < selectBottomX) {
                    selectText += text;
                    paint.setColor(selectBgColor);
                    canvas.drawRect(x, top, x + textWidth, bottom, paint);
                    paint.setColor(selectFontColor);
                    canvas.drawText(text, x, y, paint);

                    if (Math.abs(selectBottomX - x) < textWidth || i == count - 1) {
                        selectBottomX = (int) x + textWidth;
                        selectBottomY = bottom;
                    }
                } else {
                    paint.setColor(fontColor);
                    canvas.drawText(text, x, y, paint);
                }

                x += textWidth;
            }

            // An empty last line still gets a band from startX to selectBottomX.
            if (line.length() <= 0) {
                paint.setColor(selectBgColor);
                canvas.drawRect(startX, top, selectBottomX, bottom, paint);
            }
        } else {
            paint.setColor(fontColor);
            canvas.drawText(line, x, y, paint);
        }


    }

    /**
     * Needs the bitmap set by startSelectText. Each handle is the bitmap centered on its X, above
     * the start and below the end, plus a bar one line pitch tall drawn white one pixel larger and
     * then black, which gives a black bar 2 * selectTextLineWidth wide with a white outline.
     */
    private void drawSelectTextBitmap(Canvas canvas) {
        Paint paint = ReadHelper.INSTANCE.getSfPaint();
        canvas.drawBitmap(selectBitmap, selectTopX - selectBitmapWidth / 2, selectTopY - selectBitmap.getHeight() + 1, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(selectTopX - selectTextLineWidth - 1, selectTopY, selectTopX + selectTextLineWidth + 1, selectTopY + fontHeight + lineSpace + 1, paint);
        paint.setColor(Color.BLACK);
        canvas.drawRect(selectTopX - selectTextLineWidth, selectTopY, selectTopX + selectTextLineWidth, selectTopY + fontHeight + lineSpace, paint);
        canvas.drawBitmap(selectBitmap, selectBottomX - selectBitmapWidth / 2, selectBottomY, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(selectBottomX - selectTextLineWidth - 1, selectBottomY - fontHeight - lineSpace - 1, selectBottomX + selectTextLineWidth + 1, selectBottomY, paint);
        paint.setColor(Color.BLACK);
        canvas.drawRect(selectBottomX - selectTextLineWidth, selectBottomY - fontHeight - lineSpace, selectBottomX + selectTextLineWidth, selectBottomY, paint);
    }

    /**
     * Truncates the header with 40 px kept free on each side and bottomFontHeight as the character
     * width. Example: width 1080 and 40 px characters give (1080 - 80) / 40 = 25 characters before
     * "..." is added.
     */
    private void drawTopText(Canvas canvas) {
        if (TextUtils.isEmpty(topContent)) {
            topContent = "";
        }

        String protectedTitle = topContent;
        int len = protectedTitle.length();
        int maxChar = (width - 40 - 40) / bottomFontHeight;
        if (len > maxChar) {
            protectedTitle = protectedTitle.substring(0, maxChar) + "...";
        }

        paintBottom.setTextAlign(Paint.Align.CENTER);
        // The baseline sits below fixedTopOffset and twice topMargin, plus half the header height.
        canvas.drawText(protectedTitle, width / 2, fixedTopOffset + topMargin * 2 + (topHeight / 2), paintBottom);
        paintBottom.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Progress is the start offset of the page over the book size, as a percentage with two
     * decimals. A negative position counts as 0, and a missing parser or a size of zero or less
     * makes the total 1. For example, 1234 of 50000 gives "2.47%".
     */
    private String getPercent() {
        float curPos = ReadHelper.INSTANCE.getReadingPageStartPosition();
        if (curPos < 0) {
            curPos = 0;
        }

        StringContentBookParser parser = ReadHelper.INSTANCE.getBookParser();
        float total = 1;

        if (parser != null) {
            total = parser.totalSize();
            if (total <= 0) {
                total = 1;
            }
        }

        float percent = (curPos / total) * 100;
        // A start position past the total would pass 100, so the result is capped at 100%.
        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        }
        return mFormat.format(percent) + "%";
    }

    /**
     * A touch above selectBottomY grabs the start handle and any other touch grabs the end handle.
     */
    private void onDown(MotionEvent event) {
        closeSelectTextDialog();
        int y = (int) event.getY();
        if (y < selectBottomY) {
            isTounchSelectTopBitmap = true;
        } else {
            isTounchSelectBottomBitmap = true;
        }
    }

    /**
     * Moves the dragged endpoint to the touch point and clamps it. While the selection is one line
     * tall, the start stays at least one fontHeight left of the end and one line pitch above it.
     * Example: selectBottomX 500 and fontHeight 40 limit x to 460. The repaint then lets
     * drawSelectText snap the new point to character edges.
     */
    private void onScroll(MotionEvent event) {
        Screen screen = ReadHelper.INSTANCE.getScreen();
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (isTounchSelectTopBitmap) {
            int selectHeight = selectBottomY - selectTopY;
            int sh = fontHeight + lineSpace;
            if (selectHeight <= sh) {
                if (x > selectBottomX - fontHeight) {
                    x = selectBottomX - fontHeight;
                }
                selectTopX = x;

                if (y > selectBottomY - fontHeight - lineSpace) {
                    y = selectBottomY - fontHeight - lineSpace;
                }
                selectTopY = y;
            } else {
                selectTopX = x;
                selectTopY = y;
            }

            // Horizontal limits are startX and width - startX; the start may not go above the
            // first line's top.
            if (selectTopX < startX) {
                selectTopX = startX;
            } else if (selectTopX > width - startX) {
                selectTopX = width - startX;
            }

            if (selectTopY < startY) {
                selectTopY = startY;
            }
        } else if (isTounchSelectBottomBitmap) {
            int sh = selectBottomY - selectTopY;
            int fh = fontHeight;

            // For a short selection, at most two font heights plus a line space, the end stays at
            // least one fontHeight right of and one line pitch below the start.
            if (sh <= fh * 2 + lineSpace) {
                if (x < selectTopX + fontHeight) {
                    x = selectTopX + fontHeight;
                }
                selectBottomX = x;

                if (y < selectTopY + fontHeight + lineSpace) {
                    y = selectTopY + fontHeight + lineSpace;
                }
                selectBottomY = y;
            } else {
                selectBottomX = x;
                selectBottomY = y;
            }

            fh = fontHeight + lineSpace;
            if (selectBottomX < startX) {
                selectBottomX = startX;
            } else if (selectBottomX > width - startX) {
                selectBottomX = width - startX;
            }

            // The end may not pass below the last line of the page. Example: startY 120, 28 lines,
            // pitch 60 gives 1800.
            int maxPageBottomY = startY + screen.getPageSize() * fh;
            if (selectBottomY > maxPageBottomY) {
                selectBottomY = maxPageBottomY;
            }
        }

        // destroy nulls bookView, so after it the new point is stored but nothing repaints.
        if (this.bookView != null) {
            this.bookView.repaint();
        }
    }

    private void onUp(MotionEvent event) {
        showSelectTextDialog();
        // Both flags are cleared so the next down event chooses a handle again.
        isTounchSelectTopBitmap = false;
        isTounchSelectBottomBitmap = false;
    }

    public boolean backPage() {
        return ReadHelper.INSTANCE.backPage();
    }

    /**
     * Synchronized. It nulls the texts, which draw turns back into "", and bookView. It recycles
     * the handle bitmap only if it is not recycled yet and always nulls the field in finally.
     */
    public synchronized void destroy() {
        this.bottomContent = null;
        this.topContent = null;
        this.bookView = null;

        try {
            if (this.selectBitmap != null && !this.selectBitmap.isRecycled()) {
                this.selectBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.selectBitmap = null;
        }
    }

    /**
     * x is the baseline offset from startY: lineSpace 20 and fontHeight 40 give 50 for the first
     * line, plus 60 for each further line. The paint is shared through ReadHelper, so its
     * alignment, color and size are reset here before use.
     */
    public void draw(Canvas canvas) {
        try {
            Paint paint = ReadHelper.INSTANCE.getSfPaint();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(fontColor);
            paint.setTextSize(fontHeight);
            int heightSpace = lineSpace / 2;
            int x = heightSpace + fontHeight;
            Screen screen = ReadHelper.INSTANCE.getScreen();
            // Outside selection mode, a null screen leaves only the header and footer drawn.
            if (!isSelectText) {
                if (screen != null) {
                    TTSPositionState ttsPositionState = new TTSPositionState();
                    int pageSize = screen.getPageSize();

                    // With a TTS range, lines before the start line and after the end line use
                    // fontColor, lines between them are red, and the start and end lines are split
                    // at their character offsets.
                    if (!ttsPositionState.isEmpty()) {
                        paint.setTextAlign(Paint.Align.LEFT);
                        paint.setColor(fontColor);
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        paint.setTextSize(fontHeight);

                        int temp_x = x;
                        for (int i = 0; i < ttsPositionState.getStartLineIdx() && i < pageSize; i++) {
                            String line = screen.getContent(i);
                            if (line == null) continue;
                            int _x = startX;
                            int _y = startY + temp_x;
                            canvas.drawText(line, _x, _y, paint);
                            temp_x += (lineSpace + fontHeight);
                        }

                        int count = ttsPositionState.getEndLineIdx();
                        // Baseline offset of line endLineIdx + 1, found the same way as for any
                        // line index.
                        temp_x = (int) (x + (count + 1) * (fontHeight + lineSpace));

                        for (int i = ttsPositionState.getEndLineIdx() + 1; i < pageSize && i < pageSize; i++) {
                            String line = screen.getContent(i);
                            if (line == null) continue;
                            int _x = startX;
                            int _y = startY + temp_x;
                            canvas.drawText(line, _x, _y, paint);
                            temp_x += (lineSpace + fontHeight);
                        }

                        paint.setTextAlign(Paint.Align.LEFT);
                        paint.setColor(Color.RED);
                        paint.setTextSize(fontHeight);
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);

                        // Lines strictly between the start and end lines are drawn in red.
                        int temp_y = (int) (x + (ttsPositionState.getStartLineIdx() + 1) * (fontHeight + lineSpace));
                        for (int i = ttsPositionState.getStartLineIdx() + 1; i < ttsPositionState.getEndLineIdx() && i < pageSize; i++) {
                            String line = screen.getContent(i);
                            if (line == null) continue;
                            int _x = startX;
                            int _y = startY + temp_y;
                            canvas.drawText(line, _x, _y, paint);
                            temp_y += (lineSpace + fontHeight);
                        }

                        // Start and end on one line: the prefix in fontColor, then [startOffset,
                        // endOffset) in red, placed at the measured prefix width, then the suffix
                        // in fontColor.
                        if (ttsPositionState.getStartLineIdx() == ttsPositionState.getEndLineIdx()) {
                            int _y = (int) (x + ttsPositionState.getStartLineIdx() * (fontHeight + lineSpace));
                            String line = "";
                            if (ttsPositionState.getStartLineIdx() < pageSize) {
                                line = screen.getContent(ttsPositionState.getStartLineIdx());
                            }
                            if (ttsPositionState.getStartLineOffset() > 0) {
                                paint.setTextAlign(Paint.Align.LEFT);
                                paint.setColor(fontColor);
                                paint.setTextSize(fontHeight);
                                canvas.drawText(line, 0, ttsPositionState.getStartLineOffset(), startX, startY + _y, paint);
                            }

                            paint.setTextAlign(Paint.Align.LEFT);
                            paint.setColor(Color.RED);
                            paint.setTextSize(fontHeight);
                            paint.setStyle(Paint.Style.FILL_AND_STROKE);
                            canvas.drawText(line, ttsPositionState.getStartLineOffset(), ttsPositionState.getEndLineOffset(), startX + paint.measureText(line, 0, ttsPositionState.getStartLineOffset()), startY + _y, paint);

                            if (ttsPositionState.getEndLineOffset() < line.length()) {
                                paint.setTextAlign(Paint.Align.LEFT);
                                paint.setColor(fontColor);
                                paint.setTextSize(fontHeight);
                                canvas.drawText(line, ttsPositionState.getEndLineOffset(), line.length(), startX + paint.measureText(line, 0, ttsPositionState.getEndLineOffset()), startY + _y, paint);
                            }
                        } else {
                            String line;
                            if (ttsPositionState.getStartLineIdx() < pageSize) {
                                line = screen.getContent(ttsPositionState.getStartLineIdx());
                            } else {
                                line = "";
                            }
                            int _y = (int) (x + ttsPositionState.getStartLineIdx() * (fontHeight + lineSpace));

                            if (ttsPositionState.getStartLineOffset() > 0) {
                                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                                paint.setTextAlign(Paint.Align.LEFT);
                                paint.setColor(fontColor);
                                paint.setTextSize(fontHeight);
                                canvas.drawText(line, 0, ttsPositionState.getStartLineOffset(), startX, startY + _y, paint);
                            }

                            if (ttsPositionState.getStartLineOffset() < line.length()) {
                                paint.setTextAlign(Paint.Align.LEFT);
                                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                                paint.setColor(Color.RED);
                                paint.setTextSize(fontHeight);
                                canvas.drawText(line, ttsPositionState.getStartLineOffset(), line.length(), startX + paint.measureText(line, 0, ttsPositionState.getStartLineOffset()), startY + _y, paint);
                            }

                            if (ttsPositionState.getEndLineIdx() < pageSize) {
                                line = screen.getContent(ttsPositionState.getEndLineIdx());
                            } else {
                                line = "";
                            }
                            _y = (int) (x + ttsPositionState.getEndLineIdx() * (fontHeight + lineSpace));

                            if (ttsPositionState.getEndLineOffset() > 0) {
                                paint.setTextAlign(Paint.Align.LEFT);
                                paint.setColor(Color.RED);
                                paint.setTextSize(fontHeight);
                                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                                canvas.drawText(line, 0, ttsPositionState.getEndLineOffset(), startX, startY + _y, paint);
                            }

                            if (ttsPositionState.getEndLineOffset() < line.length()) {
                                paint.setTextAlign(Paint.Align.LEFT);
                                paint.setColor(fontColor);
                                paint.setTextSize(fontHeight);
                                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                                canvas.drawText(line, ttsPositionState.getEndLineOffset(), line.length(), startX + paint.measureText(line, 0, ttsPositionState.getEndLineOffset()), startY + _y, paint);
                            }
                        }
                    } else {
                        // Without a TTS range every non-null line is drawn at its baseline in
                        // fontColor.
                        for (int i = 0; i < pageSize; i++) {
                            String line = screen.getContent(i);
                            if (line == null) continue;

                            if (i < ttsPositionState.getStartLineIdx() || i > ttsPositionState.getEndLineIdx()) {
                                paint.setTextAlign(Paint.Align.LEFT);
                                paint.setColor(fontColor);
                                paint.setTextSize(fontHeight);
                                canvas.drawText(line, startX, startY + x, paint);
                            }

                            if (null != line) {
                                canvas.drawText(line, startX, startY + x, paint);
                            }
                            x += (lineSpace + fontHeight);
                        }
                    }
                }
            } else {
                selectText = "";
                int pageSize = screen.size();
                for (int i = 0; i < pageSize; i++) {
                    String line = screen.getContent(i);
                    if (line != null) {
                        drawSelectText(canvas, line, x + startY);
                    }
                    x += (lineSpace + fontHeight);
                }
                drawSelectTextBitmap(canvas);
            }

            // Header and footer are drawn last in every mode.
            drawTopText(canvas);
            drawBottomText(canvas);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getEndPosition() {
        return ReadHelper.INSTANCE.getEndPosition();
    }

    public String getFirstLine() {
        return ReadHelper.INSTANCE.getFirstLine();
    }

    public int getFixedTopOffset() {
        return fixedTopOffset;
    }

    /**
     * Example: bottomMargin 10 and bottomFontHeight 40 give 70; the header adds fixedTopOffset to
     * the same sum.
     */
    public int getFooterHeight() {
        return bottomMargin * 2 + bottomFontHeight + 10;
    }

    public int getHeaderHeight() {
        return topMargin * 2 + bottomFontHeight + 10 + fixedTopOffset;
    }

    /**
     * This clamps like getPercent, except that a total of zero is kept, and returns the raw
     * position and total.
     */
    public Pair<Float, Float> getReadProgress() {
        float cur = ReadHelper.INSTANCE.getReadingPageStartPosition();
        if (cur < 0) {
            cur = 0;
        }

        StringContentBookParser parser = ReadHelper.INSTANCE.getBookParser();
        float total = 1.0f;

        if (parser != null) {
            total = parser.totalSize();
            if (total < 0) {
                total = 1.0f;
            }
        }

        return new Pair<>((float) cur, (float) total);
    }

    public int getStartPosition() {
        return ReadHelper.INSTANCE.getReadingPageStartPosition();
    }

    /**
     * setContent calls this right after storing both strings, so each passes through
     * XMViewUtil.ReadLocaleString.
     */
    public void initLanMode() {
        this.topContent = XMViewUtil.ReadLocaleString(this.topContent);
        this.bottomContent = XMViewUtil.ReadLocaleString(this.bottomContent);
    }

    /**
     * Requires setSetting first, because fontHeight, margin and the header and footer heights come
     * from it. Example: width 1080, margin 38, fontHeight 40 give actualWidth 1000 and startX 40;
     * height 1920 with header and footer of 60 each leaves 1724, so 28 lines of 60, and startY =
     * (1920 - 1680 - 120) / 2 + 60 = 120.
     */
    public void initPage(int width, int height) {
        try {
            this.width = width;
            this.height = height;
            // Integer division rounds the usable width down to a whole number of fontHeight-wide
            // characters.
            int actualWidth = (width - margin * 2) / fontHeight * fontHeight;
            startX = (width - actualWidth) / 2;
            int bodyDivHeight = height - (bottomHeight + topHeight) - margin * 2;
            int sh = fontHeight + lineSpace;
            int number = bodyDivHeight / sh;
            int actualHeight = sh * number;
            startY = (height - actualHeight - (bottomHeight + topHeight)) / 2;
            startY += topHeight;
            ReadHelper.INSTANCE.setLineWidth(actualWidth);
            ReadHelper.INSTANCE.setLineNumber(number);
            // A new Screen sized to the line count replaces the shared one, together with the line
            // width and count in ReadHelper.
            Screen screen = new Screen(number);
            ReadHelper.INSTANCE.setScreen(screen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSelectText() {
        return isSelectText;
    }

    public void menuSelectText() {
    }

    public boolean nextPage() {
        return ReadHelper.INSTANCE.nextPage();
    }

    /**
     * Returns true for every action, so the caller treats each touch as consumed, even when
     * handling throws.
     */
    public boolean onTouchEvent(MotionEvent event) {
        try {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    onDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onScroll(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onUp(event);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * head goes to the header and footer to the footer.
     */
    public void setContent(String head, String footer) {
        this.bottomContent = footer;
        this.topContent = head;
        initLanMode();
    }

    public void setFixedTopOffset(int offset) {
        this.fixedTopOffset = offset;
    }

    /**
     * Header and footer heights both come from one dimension resource plus 10 px margins above and
     * below. The margin passed in gets sideMargin 8 added. fontHeight 40 gives a correction of 6.
     * A null or empty fontPath selects sans serif, and any other value loads a typeface from that
     * file.
     */
    public void setSetting(int margin, int lineSpace, int fontHeight, int fontColor, boolean bold, String fontPath) {
        bottomFontHeight = App.INSTANCE.getResources().getDimensionPixelSize(R.dimen.read_page_header_title_size);
        Paint paint = ReadHelper.INSTANCE.getSfPaint();
        String typeface = fontPath;

        selectTextLineWidth = 2;
        bottomMargin = 10;
        bottomHeight = bottomMargin * 2 + App.INSTANCE.getResources().getDimensionPixelSize(R.dimen.read_page_header_title_size);
        topMargin = 10;
        topHeight = topMargin * 2 + App.INSTANCE.getResources().getDimensionPixelSize(R.dimen.read_page_header_title_size);
        bottomTimeLength = bottomFontHeight * 8;
        sideMargin = 8;
        this.margin = margin + sideMargin;
        this.lineSpace = lineSpace;
        this.fontHeight = fontHeight;
        this.fontHeightCorrectionValue = fontHeight / 6;
        this.fontColor = fontColor;
        paint.setTextSize(fontHeight);
        paint.setFakeBoldText(bold);
        paint.setShader(null);

        if (typeface == null || typeface.equalsIgnoreCase("")) {
            paint.setTypeface(Typeface.SANS_SERIF);
        } else {
            paint.setTypeface(Typeface.createFromFile(typeface));
        }

        paintBottom.setColor(fontColor);
        paintBottom.setTextSize(bottomFontHeight);
        paintBottom.setTypeface(Typeface.SANS_SERIF);
    }

    /**
     * bitmap must be non-null, since its width is read here. The first selection is one line near
     * the middle of the page. Example: 28 lines, pitch 60, startY 120 give selectTopY = 120 + 14 *
     * 60 = 960 and selectBottomY 1020, with the end 1.5 fontHeight in from the right edge of the
     * text.
     */
    public void startSelectText(Bitmap bitmap) {
        Screen screen = ReadHelper.INSTANCE.getScreen();
        selectBitmap = bitmap;
        selectBitmapWidth = bitmap.getWidth();
        isSelectText = true;
        selectText = "";
        selectTopX = startX + fontHeight;
        selectTopY = startY + (screen.getPageSize() / 2 * (lineSpace + fontHeight));
        selectBottomX = width - startX - fontHeight - fontHeight / 2;
        selectBottomY = selectTopY + lineSpace + fontHeight;
    }

    private void showSelectTextDialog() {
    }
}
