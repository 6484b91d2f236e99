/*
 * Draws the board and its pieces, and turns taps into board indices. It holds its own 90-entry
 * copy of the position plus from and to indices for the move markers. onSizeChanged computes the
 * deltaX and deltaY offsets that both onDraw and onTouchEvent use, so drawn cells and hit-tested
 * cells line up. onDraw paints the grid, then the pieces, then the markers, so markers sit on top.
 * Indices are row * 9 + column; when diverted, drawing and touch both map (column, row) to (8 -
 * column, 9 - row), turning the board half a turn.
 */
package com.quadalio.chessroad.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.domain.CChessKnowledge;
import com.quadalio.chessroad.domain.ChessId;
import com.quadalio.chessroad.util.TextDrawer;

public class BoardView extends View {
    public static final int LIGHT_LINE_COLOR = Color.argb(255, 222, 187, 124);
    public static final int WEIGHT_LINE_COLOR = DisplayConfig.MASTER_COLOR;

    private BoardEventListener listener;
    /**
     * 9 columns by 10 rows; filled by clear and update.
     */
    private ChessId[] posArray = new ChessId[90];
    private boolean diverted;

    /**
     * -1 means no marker at that end.
     */
    private int from;
    private int to;
    private BoardResource boardResource;
    private int deltaX;
    private int deltaY;
    private Paint paint;
    private String[] blackMarkNumbers;
    private String[] redMarkNumbers;

    public BoardView(Context context) {
        super(context);

        boardResource = new BoardResource(context);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        clear();
        loadMarkNumbers(context);
    }

    public void clear() {
        to = -1;
        from = -1;
        diverted = false;
        CChessKnowledge.initBoard(posArray);
    }

    private void loadMarkNumbers(Context context) {
        Resources resources = context.getResources();
        // Top-edge labels when not diverted; redMarkNumbers below is filled in reverse, so bottom
        // column 0 gets the char_chinese_9 string.
        blackMarkNumbers = new String[]{
                resources.getString(R.string.char_full_edge_1),
                resources.getString(R.string.char_full_edge_2),
                resources.getString(R.string.char_full_edge_3),
                resources.getString(R.string.char_full_edge_4),
                resources.getString(R.string.char_full_edge_5),
                resources.getString(R.string.char_full_edge_6),
                resources.getString(R.string.char_full_edge_7),
                resources.getString(R.string.char_full_edge_8),
                resources.getString(R.string.char_full_edge_9),
        };

        redMarkNumbers = new String[]{
                resources.getString(R.string.char_chinese_9),
                resources.getString(R.string.char_chinese_8),
                resources.getString(R.string.char_chinese_7),
                resources.getString(R.string.char_chinese_6),
                resources.getString(R.string.char_chinese_5),
                resources.getString(R.string.char_chinese_4),
                resources.getString(R.string.char_chinese_3),
                resources.getString(R.string.char_chinese_2),
                resources.getString(R.string.char_chinese_1),
        };
    }

    public void setBoardEventListener(BoardEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // Pieces occupy whole cells from deltaX, so a tap anywhere in a piece's square maps to
            // its point; e.g. cell 52, deltaX 10 and x 120 give (110) / 52 = column 2.
            int col = (int)((event.getX() - deltaX) / boardResource.getCellWidth());
            int row = (int)((event.getY() - deltaY) / boardResource.getCellHeight());
            if (col >= 0 && col < 9 && row >= 0 && row < 10) {
                // Undo the half turn so the listener always gets board coordinates.
                if (diverted) {
                    col = 8 - col;
                    row = 9 - row;
                }
                // E.g. row 2, column 3 gives index 21.
                listener.onCrossClicked(row * 9 + col);
                return true;
            }
        }
        // Other actions and taps outside the 9-by-10 area go to the default View handling.
        return super.onTouchEvent(event);
    }

    public void update(ChessId[] posArray, int from, int to) {
        // Copies exactly 90 entries, so the caller's array needs at least 90 and later changes to
        // it show only after the next update.
        System.arraycopy(posArray, 0, this.posArray, 0, 90);
        this.from = from;
        this.to = to;
        invalidate();
    }

    /**
     * Marks a selected piece with no destination yet; drawIndicators then shows PI_TARGET on it.
     */
    public void select(int pos) {
        from = pos;
        to = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawGrid(canvas);
        drawPieces(canvas);
        drawIndicators(canvas);
    }

    private void drawGrid(Canvas canvas) {
        paint.setAntiAlias(false);
        // Offsets a copy, because offsetting the shared path in place would shift it again on
        // every draw.
        Path grid = new Path(boardResource.getGrid());
        grid.offset(deltaX, deltaY);
        // A wide light stroke with a thin dark stroke over it gives each line a light border.
        paint.setStrokeWidth(3);
        paint.setColor(LIGHT_LINE_COLOR);
        canvas.drawPath(grid, paint);
        paint.setStrokeWidth(1);
        paint.setColor(WEIGHT_LINE_COLOR);
        canvas.drawPath(grid, paint);
        paint.setAntiAlias(true);

        final ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();
        // Label drawing is skipped on the small screens where the top margin is only a mini
        // margin.
        if (!maskNumbers(sizeType)) {
            drawNumbers(canvas, diverted);
        }
    }

    private void drawPieces(Canvas canvas) {
        for (int i = 0; i < posArray.length; ++ i) {
            ChessId chessId = posArray[i];
            // Every slot must hold a ChessId; empty squares are skipped through isEmpty.
            if (!chessId.isEmpty()) {
                Bitmap bitmap = boardResource.getPiece(chessId.getResIndex());
                drawPiece(canvas, bitmap, i);
            }
        }
    }

    private void drawIndicators(Canvas canvas) {
        // With both ends set, from shows PI_FROM and to shows PI_TARGET; with only from set, from
        // shows PI_TARGET.
        if (from != -1) {
            Bitmap bitmap;
            if (to != -1)
                bitmap = boardResource.getPiece(BoardResource.PI_FROM);
            else
                bitmap = boardResource.getPiece(BoardResource.PI_TARGET);
            drawPiece(canvas, bitmap, from);
        }
        if (to != -1)
            drawPiece(canvas, boardResource.getPiece(BoardResource.PI_TARGET), to);
    }

    /**
     * Labels go in the band above the grid, from the mini margin down to deltaY, and in the
     * same-sized band below it. When diverted, the top uses red labels and the bottom black ones,
     * both indexed 8 - i, so each label follows its rotated column.
     */
    private void drawNumbers(Canvas canvas, boolean diverted) {
        int cellWidth = boardResource.getCellWidth();
        int gridHeight = boardResource.getGridHeight();

        // Fill style for text, restored to STROKE afterwards so the next drawGrid still draws
        // outlines.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        String s;
        for (int i = 0; i < 9; ++ i) {
            Rect rect = new Rect(
                    deltaX + i * cellWidth,
                    DisplayConfig.getMiniMargin(),
                    deltaX + (i + 1) * cellWidth,
                    deltaY);
            if (diverted)
                s = redMarkNumbers[8-i];
            else
                s = blackMarkNumbers[i];
            TextDrawer.drawChar(canvas, paint, s, 0, rect);

            rect = new Rect(
                    deltaX + i * cellWidth,
                    deltaY + gridHeight,
                    deltaX + (i + 1) * cellWidth,
                    deltaY + gridHeight + deltaY - DisplayConfig.getMiniMargin());
            if (diverted)
                s = blackMarkNumbers[8-i];
            else
                s = redMarkNumbers[i];
            TextDrawer.drawChar(canvas, paint, s, 0, rect);
        }
        paint.setStyle(Paint.Style.STROKE);
    }

    private void drawPiece(Canvas canvas, Bitmap bitmap, int pos) {
        // E.g. pos 21 gives column 3, row 2, or column 5, row 7 when diverted.
        int x = pos % 9;
        int y = pos / 9;
        if (diverted) {
            x = 8 - x;
            y = 9 - y;
        }
        int xPos = deltaX + boardResource.getCellWidth() * x;
        int yPos = deltaY + boardResource.getCellHeight() * y;
        // Drawn at the cell's top-left; the bitmaps are one cell square, so each one is centred on
        // the grid point half a cell in.
        canvas.drawBitmap(bitmap, xPos, yPos, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * EXACTLY keeps the parent's size, AT_MOST caps the preferred width at it, and UNSPECIFIED
     * takes the preferred width; measureHeight follows the same rule.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode != MeasureSpec.EXACTLY) {
            int result = getPerfectWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(result, specSize);
            } else {
                specSize = result;
            }
        }
        return specSize;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode != MeasureSpec.EXACTLY) {
            int result = getPerfectHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(result, specSize);
            } else {
                specSize = result;
            }
        }
        return specSize;
    }

    private int getPerfectWidth() {
        final ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();
        switch (sizeType) {
            case QVGA:
            case WQVGA:
            case FWQVGA:
                return 234;
            case HVGA:
                return 312;
            case WVGA:
            case FWVGA:
            case PAD:
                return 468;
            default:
                return 0;
        }
    }

    private int getPerfectHeight() {
        final int cellHeight = boardResource.getCellHeight();
        final ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();
        // Ten cells plus two mini margins, or plus one cell giving half a cell of label band above
        // and below; e.g. WVGA gives 52 * 10 + 52 = 572.
        return cellHeight * 10 + (maskNumbers(sizeType) ? DisplayConfig.getMiniMargin()*2 : cellHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int cellWidth = boardResource.getCellWidth();
        final int cellHeight = boardResource.getCellHeight();
        final int gridWidth = cellWidth * 9;

        final ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();
        // Centres the grid horizontally; deltaY matches the top margin getPerfectHeight allowed
        // for.
        deltaX = (w - gridWidth) / 2;
        deltaY = maskNumbers(sizeType) ? DisplayConfig.getMiniMargin() : cellHeight/2;
    }

    private boolean maskNumbers(ScreenInfo.SizeType sizeType) {
        // Only these three size types hide the column labels.
        return sizeType.isQVGA() || sizeType.isHVGA() || sizeType.isWQVGA();
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public boolean isDiverted() {
        return diverted;
    }

    /**
     * Does not invalidate, so the new orientation shows at the next update, select or other
     * redraw.
     */
    public void setDiverted(boolean diverted) {
        this.diverted = diverted;
    }

    /**
     * Returns the view's own array, so changes to it alter what the next redraw shows.
     */
    public ChessId[] getPosArray() {
        return posArray;
    }
}
