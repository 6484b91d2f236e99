/*
 * Encodes Chinese chess move rules on a 90-cell array indexed y * 9 + x, where initBoard puts
 * Black's pieces in rows 0-3 and Red's in rows 6-9. enumSteps walks every cell and hands each
 * piece of the side to move to a per-piece generator, all of which append to one shared Step list.
 * legalStep instead checks a single Step: bounds, ownership, a per-piece geometry and blocking
 * test, then a facing-kings test on the position after the move. checked reuses enumSteps to see
 * whether any generated step lands on the moving side's king. The offset and palace tables at the
 * end serve both paths, and the palace tables must stay sorted for Arrays.binarySearch.
 */
package com.quadalio.chessroad.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//中国象棋的走子规则
public class CChessKnowledge {

    /**
     * Writes the starting position row by row from index 0, so each run of nine writes is one
     * rank: row 0 is Black's back rank, row 2 has canons at x = 1 and 7, and row 3 has pawns on
     * even columns, mirrored for Red in rows 6, 7 and 9. The array needs at least 90 slots; a
     * shorter one fails with an index exception before the final count check, which trips only if
     * the writes total other than 90.
     */
    public static void initBoard(ChessId[] posArray) {
        int index = 0;
        posArray[index++] = ChessId.BlackRook;
        posArray[index++] = ChessId.BlackKnight;
        posArray[index++] = ChessId.BlackBishop;
        posArray[index++] = ChessId.BlackAdvisor;
        posArray[index++] = ChessId.BlackKing;
        posArray[index++] = ChessId.BlackAdvisor;
        posArray[index++] = ChessId.BlackBishop;
        posArray[index++] = ChessId.BlackKnight;
        posArray[index++] = ChessId.BlackRook;

        for (int i = 0; i < 9; i++) {
            posArray[index++] = ChessId.Empty;
        }
        // index = 18
        posArray[index++] = ChessId.Empty;
        posArray[index++] = ChessId.BlackCanon;
        for (int i = 0; i < 5; i++) {
            posArray[index++] = ChessId.Empty;
        }
        posArray[index++] = ChessId.BlackCanon;
        posArray[index++] = ChessId.Empty;
        // index = 27
        posArray[index++] = ChessId.BlackPawn;
        posArray[index++] = ChessId.Empty;
        posArray[index++] = ChessId.BlackPawn;
        posArray[index++] = ChessId.Empty;
        posArray[index++] = ChessId.BlackPawn;
        posArray[index++] = ChessId.Empty;
        posArray[index++] = ChessId.BlackPawn;
        posArray[index++] = ChessId.Empty;
        posArray[index++] = ChessId.BlackPawn;
        // index = 36
        for (int i = 0; i < 9; i++) {
            posArray[index++] = ChessId.Empty;
        }
        // index = 45
        for (int i = 0; i < 9; i++) {
            posArray[index++] = ChessId.Empty;
        }
        posArray[index++] = ChessId.RedPawn;
        posArray[index++] = ChessId.Empty;
        posArray[index++] = ChessId.RedPawn;
        posArray[index++] = ChessId.Empty;
        posArray[index++] = ChessId.RedPawn;
        posArray[index++] = ChessId.Empty;
        posArray[index++] = ChessId.RedPawn;
        posArray[index++] = ChessId.Empty;
        posArray[index++] = ChessId.RedPawn;
        // index = 63
        posArray[index++] = ChessId.Empty;
        posArray[index++] = ChessId.RedCanon;
        for (int i = 0; i < 5; i++) {
            posArray[index++] = ChessId.Empty;
        }
        posArray[index++] = ChessId.RedCanon;
        posArray[index++] = ChessId.Empty;
        for (int i = 0; i < 9; i++) {
            posArray[index++] = ChessId.Empty;
        }
        posArray[index++] = ChessId.RedRook;
        posArray[index++] = ChessId.RedKnight;
        posArray[index++] = ChessId.RedBishop;
        posArray[index++] = ChessId.RedAdvisor;
        posArray[index++] = ChessId.RedKing;
        posArray[index++] = ChessId.RedAdvisor;
        posArray[index++] = ChessId.RedBishop;
        posArray[index++] = ChessId.RedKnight;
        posArray[index++] = ChessId.RedRook;
        // index = 90
        if (index != 90) {
            throw new RuntimeException("Logic Error!");
        }
    }

    /**
     * Tests only the flat range 0..89, so a column step past x = 8 that wraps onto x = 0 of the
     * next row still passes; the knight generator checks x and y itself before forming an index.
     */
    public static boolean posOnBoard(int pos) {
        return pos > -1 && pos < 90;
    }

    /**
     * Returns true as soon as the side owns any rook, knight, canon or pawn; kings, advisors and
     * bishops alone give false, as does a board with none of that side's pieces.
     */
    public static boolean hasAttackAbility(Phase phase, Side side) {
        ChessId[] posArray = phase.getPosArray();
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 9; x++) {
                int pos = y * 9 + x;
                ChessId id = posArray[pos];
                if (id.getSide() == side) {
                    if (id.isRook() || id.isKnight() || id.isCanon() || id.isPawn()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Lists moves for phase.getSide() only, in board scan order and then in each generator's own
     * offset order. Nothing here rejects facing kings, so a listed step can still fail legalStep.
     */
    public static List<Step> enumSteps(Phase phase) {
        Side side = phase.getSide();
        ChessId[] posArray = phase.getPosArray();
        List<Step> steps = new ArrayList<>();
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 9; x++) {
                int pos = y * 9 + x;
                ChessId id = posArray[pos];
                if (id.getSide() == side) {
                    if (id.isKing()) {
                        enumKingSteps(side, posArray, steps, y, x, pos);
                    } else if (id.isAdvisor()) {
                        enumAdvisorSteps(side, posArray, steps, y, x, pos);
                    } else if (id.isBishop()) {
                        enumBishopSteps(side, posArray, steps, y, x, pos);
                    } else if (id.isKnight()) {
                        enumKnightSteps(side, posArray, steps, y, x, pos);
                    } else if (id.isRook()) {
                        enumRookSteps(side, posArray, steps, y, x, pos);
                    } else if (id.isCanon()) {
                        enumCanonSteps(side, posArray, steps, y, x, pos);
                    } else if (id.isPawn()) {
                        enumPawnSteps(side, posArray, steps, y, x, pos);
                    }
                }
            }
        }
        return steps;
    }

    /**
     * Tries the four orthogonal neighbours and keeps those in the side's palace table. Example: a
     * red king at 76 (y 8, x 4) tries 67, 75, 85 and 77 in that order, all in RANGE_OF_RED_KING,
     * so each is kept unless a piece of Red stands there.
     */
    private static void enumKingSteps(Side side, ChessId[] posArray, List<Step> steps, int y, int x, int index) {
        int[][] dxy = OFFSET_OF_KING;
        int[] range;
        if (side.isRed()) {
            range = RANGE_OF_RED_KING;
        } else {
            range = RANGE_OF_BLACK_KING;
        }
        for (int i = 0; i < dxy.length; i++) {
            int yOfPos = dxy[i][0] + y;
            int xOfPos = dxy[i][1] + x;
            int pos = yOfPos * 9 + xOfPos;
            if (posOnBoard(pos)) {
                if (posArray[pos].getSide() != side) {
                    // binarySearch gives a non-negative result only on an exact match, which holds
                    // only while the range array is sorted.
                    int insPos = Arrays.binarySearch(range, pos);
                    if (insPos > -1) {
                        steps.add(new Step(index, pos));
                    }
                }
            }
        }
    }

    /**
     * Same scheme as the king with diagonal offsets; the advisor table holds only the palace
     * corners and centre, so from 76 all four diagonals (66, 84, 68, 86) qualify, while from the
     * corner 66 only 76 does.
     */
    private static void enumAdvisorSteps(Side side, ChessId[] posArray, List<Step> steps, int y, int x, int index) {
        int[][] dxy = OFFSET_OF_ADVISOR;
        int[] range;
        if (side.isRed()) {
            range = RANGE_OF_RED_ADVISOR;
        } else {
            range = RANGE_OF_BLACK_ADVISOR;
        }
        for (int i = 0; i < dxy.length; i++) {
            int yOfPos = dxy[i][0] + y;
            int xOfPos = dxy[i][1] + x;
            int pos = yOfPos * 9 + xOfPos;
            if (posOnBoard(pos)) {
                if (posArray[pos].getSide() != side) {
                    int insPos = Arrays.binarySearch(range, pos);
                    if (insPos > -1) {
                        steps.add(new Step(index, pos));
                    }
                }
            }
        }
    }

    /**
     * Pairs each two-cell diagonal in OFFSET_OF_BISHOP with the middle cell at the same index in
     * OFFSET_OF_BISHOP_HEART; the move is kept only if that middle cell is empty and the target is
     * in the side's bishop table, which keeps the piece on its own half. Example: a red bishop at
     * 83 (y 9, x 2) reaches 67 only with 75 empty.
     */
    private static void enumBishopSteps(Side side, ChessId[] posArray, List<Step> steps, int y, int x, int index) {//象/相
        int[][] heartOffsetList = OFFSET_OF_BISHOP_HEART;
        int[][] offsetList = OFFSET_OF_BISHOP;
        int[] range;
        if (side.isRed()) {
            range = RANGE_OF_RED_BISHOP;
        } else {
            range = RANGE_OF_BLACK_BISHOP;
        }
        for (int i = 0; i < offsetList.length; i++) {
            int[] heartOffset = heartOffsetList[i];
            int yOfPos = heartOffset[0] + y;
            int xOfPos = heartOffset[1] + x;
            int heart = yOfPos * 9 + xOfPos;
            if (posOnBoard(heart)) {
                if (!posArray[heart].notEmpty()) {
                    int[] offset = offsetList[i];
                    yOfPos = offset[0] + y;
                    xOfPos = offset[1] + x;
                    int pos = yOfPos * 9 + xOfPos;
                    if (posOnBoard(pos)) {
                        if (posArray[pos].getSide() != side) {
                            int insPos = Arrays.binarySearch(range, pos);
                            if (insPos > -1) {
                                steps.add(new Step(index, pos));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each of the eight L offsets has a foot offset at the same index, one cell along the long
     * leg, which must be empty. Example: a knight at 82 (y 9, x 1) with {-2, -1} lands on 63 and
     * needs foot 73 empty; with {-1, 2} it lands on 75, but its foot 83 holds the bishop at the
     * start, so that move is dropped.
     */
    private static void enumKnightSteps(Side side, ChessId[] posArray, List<Step> steps, int y, int x, int index) {
        int[][] offsetList = KNIGHT_OFFSET_SEQ;
        int[][] footOffsetList = KNIGHT_FOOT_OFFSET_SEQ;
        for (int i = 0; i < offsetList.length; i++) {
            int[] offset = offsetList[i];
            int yOfPos = offset[0] + y;
            int xOfPos = offset[1] + x;
            // Checking the coordinates before forming the index stops an x outside 0..8 from
            // wrapping into a neighbouring row and passing posOnBoard.
            if (yOfPos < 0 || yOfPos > 9 || xOfPos < 0 || xOfPos > 8) {
                continue;
            }
            int pos = yOfPos * 9 + xOfPos;
            if (!posOnBoard(pos)) {
                continue;
            }
            if (posArray[pos].getSide() != side) {
                int[] footOffset = footOffsetList[i];
                yOfPos = footOffset[0] + y;
                xOfPos = footOffset[1] + x;
                int foot = yOfPos * 9 + xOfPos;
                if (posOnBoard(foot)) {
                    if (!posArray[foot].notEmpty()) {
                        steps.add(new Step(index, pos));
                    }
                }
            }
        }
    }

    /**
     * Scans four rays in turn (left, up, right, down), adding every empty cell and stopping at the
     * first occupied one, which is added as a capture only when its side differs from the mover's.
     */
    private static void enumRookSteps(Side side, ChessId[] posArray, List<Step> steps, int y, int x, int index) {//车/俥
        int x2 = x - 1;
        while (x2 >= 0) {
            int pos = y * 9 + x2;
            ChessId target = posArray[pos];
            if (target.isEmpty()) {
                steps.add(new Step(index, pos));
            } else {
                if (target.getSide() != side) {
                    steps.add(new Step(index, pos));
                }
                break;
            }
            --x2;
        }
        int y2 = y - 1;
        while (y2 >= 0) {
            int pos = y2 * 9 + x;
            ChessId target = posArray[pos];
            if (target.isEmpty()) {
                steps.add(new Step(index, pos));
            } else {
                if (target.getSide() != side) {
                    steps.add(new Step(index, pos));
                }
                break;
            }
            --y2;
        }
        x2 = x + 1;
        while (x2 < 9) {
            int pos = y * 9 + x2;
            ChessId target = posArray[pos];
            if (target.isEmpty()) {
                steps.add(new Step(index, pos));
            } else {
                if (target.getSide() != side) {
                    steps.add(new Step(index, pos));
                }
                break;
            }
            ++x2;
        }
        y2 = y + 1;
        while (y2 < 10) {
            int pos = y2 * 9 + x;
            ChessId target = posArray[pos];
            if (target.isEmpty()) {
                steps.add(new Step(index, pos));
            } else {
                if (target.getSide() != side) {
                    steps.add(new Step(index, pos));
                }
                break;
            }
            ++y2;
        }
    }

    /**
     * Scans the rook's four rays in two phases per ray. Before a screen, empty cells are plain
     * moves and the first occupied cell becomes the screen without being added. After it, empty
     * cells are skipped and the next occupied cell ends the ray, added only if it belongs to the
     * other side. A ray with nothing past the screen adds no capture.
     */
    private static void enumCanonSteps(Side side, ChessId[] posArray, List<Step> steps, int y, int x, int index) {//炮
        boolean overPiece = false;
        int x2 = x - 1;
        while (x2 >= 0) {
            int pos = y * 9 + x2;
            ChessId target = posArray[pos];
            if (!overPiece) {
                if (target.isEmpty()) {
                    steps.add(new Step(index, pos));
                } else {
                    overPiece = true;
                }
            } else {
                if (target.notEmpty()) {
                    if (target.getSide() != side) {
                        steps.add(new Step(index, pos));
                    }
                    break;
                }
            }
            --x2;
        }
        // Reset before each ray so one ray's screen does not carry into the next.
        overPiece = false;
        int y2 = y - 1;
        while (y2 >= 0) {
            int pos = y2 * 9 + x;
            ChessId target = posArray[pos];
            if (!overPiece) {
                if (target.isEmpty()) {
                    steps.add(new Step(index, pos));
                } else {
                    overPiece = true;
                }
            } else {
                if (target.notEmpty()) {
                    if (target.getSide() != side) {
                        steps.add(new Step(index, pos));
                    }
                    break;
                }
            }
            --y2;
        }
        overPiece = false;
        x2 = x + 1;
        while (x2 < 9) {
            int pos = y * 9 + x2;
            ChessId target = posArray[pos];
            if (!overPiece) {
                if (target.isEmpty()) {
                    steps.add(new Step(index, pos));
                } else {
                    overPiece = true;
                }
            } else {
                if (target.notEmpty()) {
                    if (target.getSide() != side) {
                        steps.add(new Step(index, pos));
                    }
                    break;
                }
            }
            ++x2;
        }
        overPiece = false;
        y2 = y + 1;
        while (y2 < 10) {
            int pos = y2 * 9 + x;
            ChessId target = posArray[pos];
            if (!overPiece) {
                if (target.isEmpty()) {
                    steps.add(new Step(index, pos));
                } else {
                    overPiece = true;
                }
            } else {
                if (target.notEmpty()) {
                    if (target.getSide() != side) {
                        steps.add(new Step(index, pos));
                    }
                    break;
                }
            }
            ++y2;
        }
    }

    /**
     * Red moves toward row 0 and Black toward row 9, so forward is one row up or down; at the far
     * edge the forward index falls outside 0..89 (Red at y 0 gives -9 + x) and is dropped.
     * Sideways moves come only past the river, rows 0-4 for Red and 5-9 for Black, and the x
     * bounds keep them in the same row.
     */
    private static void enumPawnSteps(Side side, ChessId[] posArray, List<Step> steps, int y, int x, int index) {//兵
        //run forward steps
        int forwardPos = (y + (side.isRed() ? -1 : 1)) * 9 + x;
        if (posOnBoard(forwardPos)) {
            if (posArray[forwardPos].getSide() != side) {
                steps.add(new Step(index, forwardPos));
            }
        }
        if (side.isRed() && y < 5 || side.isBlack() && y > 4) {
            //cross river,run horizontal steps
            if (x > 0) {//left side
                int pos = y * 9 + x - 1;
                if (posOnBoard(pos)) {
                    if (posArray[pos].getSide() != side) {
                        steps.add(new Step(index, pos));
                    }
                }
            }
            if (x < 8) {//right side
                int pos = y * 9 + x + 1;
                if (posOnBoard(pos)) {
                    if (posArray[pos].getSide() != side) {
                        steps.add(new Step(index, pos));
                    }
                }
            }
        }
    }

    /**
     * Checks one step for the side to move, running the per-piece test only after ownership is
     * known, and the facing-kings test last. An origin whose id matches none of the kinds goes
     * straight to that final test.
     */
    public static boolean legalStep(Phase phase, Step step) {
        // Bounds are checked before any array access, so an out-of-range index gives false rather
        // than an exception.
        if (step.from < 0 || step.from > 89) {
            return false;
        }
        if (step.to < 0 || step.to > 89) {
            return false;
        }
        Side side = phase.getSide();
        ChessId[] posArray = phase.getPosArray();
        // This also rejects from == to, since the origin must then hold a piece of the mover's
        // side; the per-piece helpers rely on that.
        if (posArray[step.to].getSide() == side) {
            return false;
        }
        ChessId id = posArray[step.from];
        if (id.getSide() != side) {
            return false;
        }
        if (id.isKing()) {
            if (invalidKingStep(step, side)) {
                return false;
            }

        } else if (id.isAdvisor()) {
            if (invalidAdvisorStep(step, side)) {
                return false;
            }
        } else if (id.isBishop()) {
            if (invalidBishopStep(step, side, posArray)) {
                return false;
            }
        } else if (id.isKnight()) {
            if (invalidKnightStep(step, posArray)) {
                return false;
            }
        } else if (id.isRook()) {
            if (invalidRookStep(step, posArray)) {
                return false;
            }
        } else if (id.isCanon()) {
            if (invalidCanonStep(step, posArray)) {
                return false;
            }
        } else if (id.isPawn()) {
            if (invalidPawnStep(step, side)) {
                return false;
            }
        }
        if (kingsFaceToFace(phase, step)) {
            return false;
        }
        return true;
    }

    /**
     * Plays the step on the array of a Phase built from phase, then scans columns 3..5 top down.
     * In each column it waits for a king in rows 0-2 and gives up at row 3 otherwise; after that
     * king the next occupied cell decides, another king meaning the kings face each other.
     * Example: kings at 4 and 85 with every cell of column 4 between them empty gives true.
     */
    private static boolean kingsFaceToFace(Phase phase, Step step) {
        Phase tempPhase = new Phase(phase);
        ChessId[] posArray = tempPhase.getPosArray();

        posArray[step.to] = posArray[step.from];
        // Clearing the origin is what can open a file: a piece leaving column 4 between the kings
        // lets them face each other.
        posArray[step.from] = ChessId.Empty;
        for (int col = 3; col < 6; col++) {
            boolean foundKingAlready = false;
            for (int row = 0; row < 10; row++) {
                int index = row * 9 + col;
                ChessId id = posArray[index];
                if (!foundKingAlready) {
                    if (id.isKing()) {
                        foundKingAlready = true;
                    }
                    // 如果太高了，不可能在下部找到另一个将了
                    if (row > 2) {
                        break;
                    }
                } else {
                    if (id.isKing()) {
                        return true;
                    }
                    // 表明两个将之间不是空的，即不可能直接面对面
                    if (id.notEmpty()) {
                        break;
                    }
                }
            }
        }
        return false;
    }

    //检查是否是非法的将步
    private static boolean invalidKingStep(Step step, Side side) {
        int adx = Math.abs(step.tx - step.fx);
        int ady = Math.abs(step.ty - step.fy);
        boolean isUpDownMove = adx == 0 && ady == 1;
        boolean isLeftRightMove = adx == 1 && ady == 0;
        boolean result;
        if (!isUpDownMove && !isLeftRightMove) {
            result = true;
        } else {
            int[] range;
            if (side.isRed()) {
                range = RANGE_OF_RED_KING;
            } else {
                range = RANGE_OF_BLACK_KING;
            }
            int insPos = Arrays.binarySearch(range, step.to);
            result = insPos < 0;
        }
        return result;
    }

    /**
     * Valid only for a one-cell diagonal onto one of the side's five advisor points; for example
     * 76 to 66 has |dx| = |dy| = 1 and 66 is in RANGE_OF_RED_ADVISOR.
     */
    private static boolean invalidAdvisorStep(Step step, Side side) {
        int adx = Math.abs(step.tx - step.fx);
        int ady = Math.abs(step.ty - step.fy);
        boolean result;
        if (adx == 1 && ady == 1) {
            int[] range;
            if (side.isRed()) {
                range = RANGE_OF_RED_ADVISOR;
            } else {
                range = RANGE_OF_BLACK_ADVISOR;
            }
            int insPos = Arrays.binarySearch(range, step.to);
            result = insPos < 0;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Requires a two-cell diagonal onto the side's bishop table, then finds the middle cell from
     * the signs of dx and dy and rejects the move if it is occupied. Example: 83 (x 2, y 9) to 67
     * (x 4, y 7) has tx > fx and ty < fy, so the middle is (9 - 1) * 9 + 2 + 1 = 75.
     */
    private static boolean invalidBishopStep(Step step, Side side, ChessId[] posArray) {
        int adx = Math.abs(step.tx - step.fx);
        int ady = Math.abs(step.ty - step.fy);
        boolean result;
        if (adx == 2 && ady == 2) {
            int[] range;
            if (side.isRed()) {
                range = RANGE_OF_RED_BISHOP;
            } else {
                range = RANGE_OF_BLACK_BISHOP;
            }
            int insPos = Arrays.binarySearch(range, step.to);
            if (insPos < 0) {//invalid
                result = true;
            } else {
                if (step.tx > step.fx) {
                    if (step.ty > step.fy) {
                        int heart = (step.fy + 1) * 9 + step.fx + 1;
                        if (posArray[heart].notEmpty()) {
                            return true;
                        }
                    } else {
                        int heart = (step.fy - 1) * 9 + step.fx + 1;
                        if (posArray[heart].notEmpty()) {
                            return true;
                        }
                    }
                } else {
                    if (step.ty > step.fy) {
                        int heart = (step.fy + 1) * 9 + step.fx - 1;
                        if (posArray[heart].notEmpty()) {
                            return true;
                        }
                    } else {
                        int heart = (step.fy - 1) * 9 + step.fx - 1;
                        if (posArray[heart].notEmpty()) {
                            return true;
                        }
                    }
                }
                result = false;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Accepts only an L of 1 and 2 cells, then takes the foot one cell from the origin along the
     * longer leg, in that leg's direction. Example: 82 (x 1, y 9) to 65 (x 2, y 7) has dy = -2 as
     * the longer leg, so the foot is (9 - 1) * 9 + 1 = 73.
     */
    private static boolean invalidKnightStep(Step step, ChessId[] posArray) {
        int dx = step.tx - step.fx;
        int dy = step.ty - step.fy;
        int adx = Math.abs(dx);
        int ady = Math.abs(dy);
        boolean result;
        if ((adx == 1 && ady == 2) || (adx == 2 && ady == 1)) {
            if (adx > ady) {
                if (dx > 0) {
                    int foot = step.fy * 9 + step.fx + 1;
                    if (posArray[foot].notEmpty()) {
                        return true;
                    }
                } else {
                    int foot = step.fy * 9 + step.fx - 1;
                    if (posArray[foot].notEmpty()) {
                        return true;
                    }
                }
            } else {
                if (dy > 0) {
                    int foot = (step.fy + 1) * 9 + step.fx;
                    if (posArray[foot].notEmpty()) {
                        return true;
                    }
                } else {
                    int foot = (step.fy - 1) * 9 + step.fx;
                    if (posArray[foot].notEmpty()) {
                        return true;
                    }
                }
            }
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Accepts a move along one row or column when every cell strictly between origin and target is
     * empty; the target's side was already handled by legalStep.
     */
    private static boolean invalidRookStep(Step step, ChessId[] posArray) {
        int dx = step.tx - step.fx;
        int dy = step.ty - step.fy;
        boolean result;
        if (dx != 0 && dy != 0) {
            result = true;
        } else {
            if (dy == 0) {
                if (dx < 0) {
                    for (int i = step.fx - 1; i > step.tx; i--) {
                        if (posArray[step.fy * 9 + i].notEmpty()) {
                            return true;
                        }
                    }
                } else {
                    for (int i = step.fx + 1; i < step.tx; i++) {
                        if (posArray[step.fy * 9 + i].notEmpty()) {
                            return true;
                        }
                    }
                }
            } else {
                if (dy < 0) {
                    for (int i = step.fy - 1; i > step.ty; i--) {
                        if (posArray[i * 9 + step.fx].notEmpty()) {
                            return true;
                        }
                    }
                } else {
                    for (int i = step.fy + 1; i < step.ty; i++) {
                        if (posArray[i * 9 + step.fx].notEmpty()) {
                            return true;
                        }
                    }
                }
            }
            result = false;
        }
        return result;
    }

    /**
     * Counts occupied cells strictly between origin and target: with none the target must be
     * empty, with one it must be occupied (a capture whose side legalStep has already checked),
     * and a second rejects at once. Example: the red canon at 64 (x 1, y 7) going to the black
     * knight at 1 passes only the black canon at 19, so the move is valid.
     */
    private static boolean invalidCanonStep(Step step, ChessId[] posArray) {
        int dx = step.tx - step.fx;
        int dy = step.ty - step.fy;
        boolean result;
        if (dx != 0 && dy != 0) {
            result = true;
        } else {
            if (dy == 0) {//moves horizontally
                if (dx < 0) {
                    boolean overPiece = false;
                    for (int i = step.fx - 1; i > step.tx; i--) {
                        if (posArray[step.fy * 9 + i].notEmpty()) {
                            if (overPiece) {
                                return true;
                            } else {
                                //要捕获得了
                                if (posArray[step.to].isEmpty()) {
                                    return true;
                                }
                                overPiece = true;
                            }
                        }
                    }
                    //捕获，但没有跨越棋子
                    if (!overPiece) {
                        if (posArray[step.to].notEmpty()) {//移动到非空地
                            return true;
                        }
                    }
                } else {
                    boolean overPiece = false;
                    for (int i = step.fx + 1; i < step.tx; i++) {
                        if (posArray[step.fy * 9 + i].notEmpty()) {
                            if (overPiece) {
                                return true;
                            } else {
                                //要捕获得了
                                if (posArray[step.to].isEmpty()) {
                                    return true;
                                }
                                overPiece = true;
                            }
                        }
                    }
                    //捕获，但没有跨越棋子
                    if (!overPiece) {
                        if (posArray[step.to].notEmpty()) {//移动到非空地
                            return true;
                        }
                    }
                }
            } else {//垂直移动
                if (dy < 0) {//向上
                    boolean overPiece = false;
                    for (int i = step.fy - 1; i > step.ty; i--) {
                        if (posArray[i * 9 + step.fx].notEmpty()) {
                            if (overPiece) {
                                return true;
                            } else {
                                //要捕获得了，检查目标
                                if (posArray[step.to].isEmpty()) {
                                    return true;
                                }
                                overPiece = true;
                            }
                        }
                    }
                    //捕获，但没有跨越棋子，
                    if (!overPiece) {
                        if (posArray[step.to].notEmpty()) {//移动到非空地，
                            return true;
                        }
                    }
                } else {//向下
                    boolean overPiece = false;
                    for (int i = step.fy + 1; i < step.ty; i++) {
                        if (posArray[i * 9 + step.fx].notEmpty()) {
                            //进入这个if分支，意味着出现第二个遮挡物。
                            if (overPiece) {//已经跳过一个了，
                                //已经跳过一个后，又碰到一个棋子？
                                //成功拦截过两个棋子了？
                                return true;
                            } else {
                                //发现要捕获得了，检查目标
                                if (posArray[step.to].isEmpty()) {
                                    //目标是空地，
                                    return true;
                                }
                                //还没遇到过超过一个以上的障碍，所以标记为true。
                                overPiece = true;
                            }
                        }
                    }
                    //捕获，但没有跨越棋子，
                    if (!overPiece) {
                        if (posArray[step.to].notEmpty()) {//移动到非空地，
                            return true;
                        }
                    }
                }
            }
            result = false;
        }
        return result;
    }

    /**
     * Allows one orthogonal cell only. For Red, dy > 0 is backward and a sideways move from rows
     * 5-9 is invalid; Black mirrors this with dy < 0 backward and rows 0-4 not yet crossed.
     * Example: a red pawn at y 4 may step sideways because fy 4 is already past the river.
     */
    private static boolean invalidPawnStep(Step step, Side side) {
        int adx = Math.abs(step.tx - step.fx);
        int dy = step.ty - step.fy;
        int ady = Math.abs(step.ty - step.fy);
        boolean result;
        // The empty branch lets through single orthogonal cells; a diagonal has adx + ady = 2 and
        // lands in the else.
        if ((adx <= 1 && ady <= 1) && (adx + ady <= 1)) {
        } else {
            return true;
        }
        if (side.isRed()) {
            if (step.fy > 4) {//没过河
                if (adx != 0) {
                    return true;
                }
            }
            if (dy > 0) {
                return true;
            }
        } else {//黑方
            if (step.fy < 5) {
                if (adx != 0) {
                    return true;
                }
            }
            if (dy < 0) {
                return true;
            }
        }
        result = false;
        return result;
    }

    //判断是否将军
    public static boolean checked(Phase phase) {
        Side side = phase.getSide();
        int kingPos = findKingPos(phase.getPosArray(), side);
        Phase oppViewPort = new Phase(phase);
        List<Step> steps = enumSteps(oppViewPort);
        for (Step step : steps) {
            if (step.to == kingPos) {//能吃掉对方老王
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first index holding a king of the given side, or -1 if there is none.
     */
    public static int findKingPos(ChessId[] posArray, Side side) {
        for (int index = 0; index < posArray.length; index++) {
            ChessId id = posArray[index];
            if (id.isKing() && side == id.getSide()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Describes the same layout as initBoard, top row first, lowercase for the pieces initBoard
     * puts in rows 0-3 and uppercase for rows 6-9, digits counting empty cells.
     */
    public static final String INIT_BOARD_FEN = "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w - - 0 1";

    /**
     * Offset pairs are {dy, dx}: element 0 is added to y and element 1 to x.
     */
    private static final int[][] OFFSET_OF_KING = new int[][]{{-1, 0}, {0, -1}, {1, 0}, {0, 1}};
    private static final int[][] OFFSET_OF_ADVISOR = new int[][]{{-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
    private static final int[][] OFFSET_OF_BISHOP = new int[][]{{-2, -2}, {2, -2}, {-2, 2}, {2, 2}};
    /**
     * Each entry is the midpoint of the entry at the same index in OFFSET_OF_BISHOP, so the two
     * arrays must stay aligned.
     */
    private static final int[][] OFFSET_OF_BISHOP_HEART = new int[][]{{-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
    private static final int[][] KNIGHT_OFFSET_SEQ = new int[][]{{-2, -1}, {-1, -2}, {1, -2}, {2, -1}, {2, 1}, {1, 2}, {-1, 2}, {-2, 1}};
    /**
     * Entry i is the foot for KNIGHT_OFFSET_SEQ[i], one cell along its two-cell leg; for example
     * {-2, -1} pairs with {-1, 0}.
     */
    private static final int[][] KNIGHT_FOOT_OFFSET_SEQ = new int[][]{{-1, 0}, {0, -1}, {0, -1}, {1, 0}, {1, 0}, {0, 1}, {0, 1}, {-1, 0}};
    /**
     * Red palace cells, rows 7-9 and columns 3-5, as y * 9 + x; every RANGE table is searched with
     * Arrays.binarySearch and must stay in ascending order.
     */
    private static final int[] RANGE_OF_RED_KING = new int[]{66, 67, 68, 75, 76, 77, 84, 85, 86};
    private static final int[] RANGE_OF_RED_ADVISOR = new int[]{66, 68, 76, 84, 86};
    /**
     * Red bishop points lie only in rows 5, 7 and 9, so a red bishop cannot cross into rows 0-4;
     * for example 47 is y 5, x 2.
     */
    private static final int[] RANGE_OF_RED_BISHOP = new int[]{47, 51, 63, 67, 71, 83, 87};
    /**
     * The Black tables mirror Red's in rows 0-2 for the palace and rows 0, 2 and 4 for bishops.
     */
    private static final int[] RANGE_OF_BLACK_KING = new int[]{3, 4, 5, 12, 13, 14, 21, 22, 23};
    private static final int[] RANGE_OF_BLACK_ADVISOR = new int[]{3, 5, 13, 21, 23};
    private static final int[] RANGE_OF_BLACK_BISHOP = new int[]{2, 6, 18, 22, 26, 38, 42};
}
