/*
 * Prepares screen-sized board artwork: a cell size in pixels, 16 bitmaps cut from one sprite
 * strip, and one Path holding the whole 9-by-10-point grid. The constructor picks the cell size
 * from ScreenInfo first, because preparePieces and prepareGrid both scale and place everything
 * from it. The grid's first point sits half a cell in from the top-left, so a view only has to
 * offset the path and draw each bitmap at its cell's top-left corner.
 */
package com.quadalio.chessroad.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.RectF;

import com.quadalio.chessroad.R;

public class BoardResource {
    /**
     * Indices into pieces; each value is also the tile's position in the sprite strip, so tile i
     * starts at x = i * 52, and PI_TOTAL is the tile count.
     */
    public static final int PI_RR = 0;
    public static final int PI_RN = 1;
    public static final int PI_RB = 2;
    public static final int PI_RA = 3;
    public static final int PI_RK = 4;
    public static final int PI_RC = 5;
    public static final int PI_RP = 6;
    public static final int PI_BR = 7;
    public static final int PI_BN = 8;
    public static final int PI_BB = 9;
    public static final int PI_BA = 10;
    public static final int PI_BK = 11;
    public static final int PI_BC = 12;
    public static final int PI_BP = 13;
    public static final int PI_TARGET = 14;
    public static final int PI_FROM = 15;
    public static final int PI_TOTAL = 16;

    /**
     * Side of one cell in pixels, set once in the constructor; every grid coordinate and bitmap
     * size derives from it.
     */
    private int cellWidth;
    private int cellHeight;
    private Path grid;
    private Bitmap[] pieces;

    /**
     * Cell sizes per screen class; WVGA_PIECE_SIZE is also the tile size in the source strip.
     */
    private static final int QVGA_PIECE_SIZE = 25;
    private static final int HVGA_PIECE_SIZE = 32;
    private static final int WVGA_PIECE_SIZE = 52;

    public BoardResource(Context context) {
        ScreenInfo.SizeType sizeType = ScreenInfo.getSizeType();
        switch (sizeType) {
            case QVGA:
            case WQVGA:
            case FWQVGA:
                cellHeight = QVGA_PIECE_SIZE;
                cellWidth = QVGA_PIECE_SIZE;
                break;
            case HVGA:
                cellHeight = HVGA_PIECE_SIZE;
                cellWidth = HVGA_PIECE_SIZE;
                break;
            case WVGA:
            case FWVGA:
                cellHeight = WVGA_PIECE_SIZE;
                cellWidth = WVGA_PIECE_SIZE;
                break;
            case PAD:
                // PAD scales the 52-pixel size and truncates, e.g. a scale of 1.5 gives 78 pixels.
                cellWidth = cellHeight = (int)(WVGA_PIECE_SIZE * ScreenInfo.getPadScale());
                break;
            default:
                // Other size types return here, so cell sizes stay 0 and neither pieces nor grid
                // is built.
                return;
        }
        preparePieces(context);
        prepareGrid(context);
    }

    private void preparePieces(Context context) {
        Resources resources = context.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inDensity equal to the display density, BitmapFactory's density scaling has nothing
        // to scale, so the strip keeps the pixel size the 52-pixel slicing below expects.
        options.inDensity = resources.getDisplayMetrics().densityDpi;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.pc_480w, options);
        // If decoding fails, pieces stays null.
        if (bitmap != null) {
            pieces = new Bitmap[PI_TOTAL];
            for (int i = 0; i < pieces.length; ++ i) {
                // Tile i is cut at x = i * 52, e.g. PI_TARGET (14) at x = 728; the strip must be
                // at least 16 * 52 = 832 pixels wide.
                Bitmap tmp = Bitmap.createBitmap(bitmap, i * WVGA_PIECE_SIZE, 0, WVGA_PIECE_SIZE, WVGA_PIECE_SIZE);
                pieces[i] = Bitmap.createScaledBitmap(tmp, cellWidth, cellHeight, true);
                // createScaledBitmap can return its input when the size already matches (52 to 52
                // on WVGA), so the tile is recycled only when a separate scaled copy was made.
                if (pieces[i] != tmp) {
                    tmp.recycle();
                }
            }
        }
    }

    private void prepareGrid(Context context) {
        grid = new Path();
        drawSquares();
        drawPalaces();
        drawCross();
    }

    /**
     * Outer frame is 8 cells by 9 cells, e.g. cell 32 gives (16,16) to (272,304); the eight inner
     * horizontal lines cross it fully.
     */
    private void drawSquares() {
        RectF rectF = new RectF(
                cellWidth / 2,
                cellHeight / 2,
                cellWidth / 2 + cellWidth * 8,
                cellHeight / 2 + cellHeight * 9);
        grid.addRect(rectF, Path.Direction.CW);
        int i;
        for (i = 1; i < 9; ++ i) {
            grid.moveTo(cellWidth / 2, cellHeight / 2 + cellHeight * i);
            grid.lineTo(cellWidth / 2 + cellWidth * 8, cellHeight / 2 + cellHeight * i);
        }
        // Inner vertical lines stop at the fifth horizontal line and restart at the sixth, leaving
        // the band between them uncrossed.
        for (i = 1; i < 8; ++ i) {
            grid.moveTo(cellWidth / 2 + cellWidth * i, cellHeight / 2);
            grid.lineTo(cellWidth / 2 + cellWidth * i, cellHeight / 2 + cellHeight * 4);
            grid.moveTo(cellWidth / 2 + cellWidth * i, cellHeight / 2 + cellHeight * 5);
            grid.lineTo(cellWidth / 2 + cellWidth * i, cellHeight / 2 + cellHeight * 9);
        }
    }

    /**
     * Two diagonals across columns 3 to 5 in rows 0 to 2, then the same in rows 7 to 9.
     */
    private void drawPalaces() {
        grid.moveTo(cellWidth / 2 + cellWidth * 3, cellHeight / 2);
        grid.lineTo(cellWidth / 2 + cellWidth * 5, cellHeight / 2 + cellHeight * 2);
        grid.moveTo(cellWidth / 2 + cellWidth * 5, cellHeight / 2);
        grid.lineTo(cellWidth / 2 + cellWidth * 3, cellHeight / 2 + cellHeight * 2);

        grid.moveTo(cellWidth / 2 + cellWidth * 3, cellHeight / 2 + cellHeight * 7);
        grid.lineTo(cellWidth / 2 + cellWidth * 5, cellHeight / 2 + cellHeight * 9);
        grid.moveTo(cellWidth / 2 + cellWidth * 5, cellHeight / 2 + cellHeight * 7);
        grid.lineTo(cellWidth / 2 + cellWidth * 3, cellHeight / 2 + cellHeight * 9);
    }

    /**
     * Position marks at columns 1 and 7 of rows 2 and 7, and columns 0, 2, 4, 6, 8 of rows 3 and
     * 6; the edge columns get half marks because the other half would lie outside the frame.
     */
    private void drawCross() {
        int x = cellWidth / 2 + cellWidth;
        int y = cellHeight / 2 + cellHeight * 2;
        grid.addPath(createCross(x, y));
        x += cellWidth * 6;
        grid.addPath(createCross(x, y));

        x = cellWidth / 2; y = cellHeight / 2 + cellHeight * 3;
        grid.addPath(createCrossRightHalf(x, y));
        x += cellWidth * 2;
        grid.addPath(createCross(x, y));
        x += cellWidth * 2;
        grid.addPath(createCross(x, y));
        x += cellWidth * 2;
        grid.addPath(createCross(x, y));
        x += cellWidth * 2;
        grid.addPath(createCrossLeftHalf(x, y));

        x = cellWidth / 2 + cellWidth;
        y = cellHeight / 2 + cellHeight * 7;
        grid.addPath(createCross(x, y));
        x += cellWidth * 6;
        grid.addPath(createCross(x, y));

        x = cellWidth / 2;
        y = cellHeight / 2 + cellHeight * 6;
        grid.addPath(createCrossRightHalf(x, y));
        x += cellWidth * 2;
        grid.addPath(createCross(x, y));
        x += cellWidth * 2;
        grid.addPath(createCross(x, y));
        x += cellWidth * 2;
        grid.addPath(createCross(x, y));
        x += cellWidth * 2;
        grid.addPath(createCrossLeftHalf(x, y));
    }

    /**
     * Two L-shaped corners on the left of the point, with arms running from dx to lx away; cell 32
     * gives dx 4 and lx 8, and cell 25 gives 3 and 6 after integer division.
     */
    private Path createCrossLeftHalf(int x, int y) {
        final int dx = cellWidth / 8;
        final int dy = cellHeight / 8;
        final int lx = cellWidth / 4;
        final int ly = cellHeight / 4;

        Path cross = new Path();
        cross.moveTo(x - lx, y - dy);
        cross.lineTo(x - dx, y - dy);
        cross.lineTo(x - dx, y - ly);

        cross.moveTo(x - lx, y + dy);
        cross.lineTo(x - dx, y + dy);
        cross.lineTo(x - dx, y + ly);

        return cross;
    }

    /**
     * Right-side corners, used at column 0 where the left half would fall outside the board.
     */
    private Path createCrossRightHalf(int x, int y) {
        final int dx = cellWidth / 8;
        final int dy = cellHeight / 8;
        final int lx = cellWidth / 4;
        final int ly = cellHeight / 4;

        Path cross = new Path();
        cross.moveTo(x + lx, y - dy);
        cross.lineTo(x + dx, y - dy);
        cross.lineTo(x + dy, y - ly);

        cross.moveTo(x + lx, y + dy);
        cross.lineTo(x + dx, y + dy);
        cross.lineTo(x + dy, y + ly);

        return cross;
    }

    /**
     * All four corners around the point, combining the shapes of both half variants.
     */
    private Path createCross(int x, int y) {
        final int dx = cellWidth / 8;
        final int dy = cellHeight / 8;
        final int lx = cellWidth / 4;
        final int ly = cellHeight / 4;

        Path cross = new Path();
        cross.moveTo(x - lx, y - dy);
        cross.lineTo(x - dx, y - dy);
        cross.lineTo(x - dx, y - ly);

        cross.moveTo(x + lx, y - dy);
        cross.lineTo(x + dx, y - dy);
        cross.lineTo(x + dy, y - ly);

        cross.moveTo(x - lx, y + dy);
        cross.lineTo(x - dx, y + dy);
        cross.lineTo(x - dx, y + ly);

        cross.moveTo(x + lx, y + dy);
        cross.lineTo(x + dx, y + dy);
        cross.lineTo(x + dy, y + ly);
        return cross;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    /**
     * Eight cells between outer lines plus a half-cell margin on each side, so 9 cells; the height
     * likewise gives 10.
     */
    public int getGridWidth() {
        return cellWidth * 9;
    }

    public int getGridHeight() {
        return cellHeight * 10;
    }

    public Path getGrid() {
        return grid;
    }

    /**
     * index must be 0 to PI_TOTAL - 1.
     */
    public Bitmap getPiece(int index) {
        return pieces[index];
    }
}
