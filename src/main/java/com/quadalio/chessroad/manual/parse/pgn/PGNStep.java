/*
 * Represents one move in a tree of moves. It turns the move's text into packed from and to board
 * squares, using the Chinese, WXF or ICCS notation that PGNPhase.getFormat() reports. setStep
 * chooses the parser. The Chinese path asks the PGNPhase for the moving piece's square and derives
 * the target from the direction and number characters. WXF text is first rewritten into that
 * Chinese form, and ICCS is read directly as coordinates. addVariant turns a variation string into
 * tokens, and loadVariant hangs a chain of new child steps under this node, applying each one to
 * the shared phase so the next move is read against the updated position.
 */
package com.quadalio.chessroad.manual.parse.pgn;

import com.quadalio.chessroad.domain.NonEnglishStrings;
import com.quadalio.chessroad.manual.parse.face.Step;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PGNStep implements Step{

    public static final String FORMAT_CHINESE = "Chinese";
    public static final String FORMAT_WXF = "WXF";
    public static final String FORMAT_ICCS = "ICCS";

    // 这些字符不在英文字符集范围内
    private static final String RED_INDEXES = NonEnglishStrings.CHINESE_DIGITS
            + NonEnglishStrings.EXT_POS_PMA;
    private static final String BLACK_INDEXES = NonEnglishStrings.FULL_FORMED_DIGITS
            + NonEnglishStrings.EXT_POS_PMA;
    private static final String MOVE_DIR = NonEnglishStrings.MOVE_DIR;

    /**
     * Move number from the most recent Index token; every step read before the next Index token
     * gets the same number.
     */
    private int index;
    private String stepDesc;
    /**
     * Squares are packed with the column in the high four bits and the row in the low four bits.
     * Both stay 0 when the format matches none of the three parsers.
     */
    private byte from;
    private byte to;

    private String comment = "";

    /**
     * Set only by addChild. loadVariant uses it to hang a variation beside the step it follows,
     * and WXF parsing counts these links to decide the side.
     */
    private PGNStep parent;
    private List<Step> children = new ArrayList<Step>();

    public PGNStep(int index) {
        this.index = index;
    }

    /**
     * The string is encoded as GBK because PGNToken decodes its bytes as GBK. If GBK is
     * unavailable the bytes are empty and no steps are added. Tokens of Unknown type or with no
     * bytes are dropped before loading.
     */
    public void addVariant(PGNPhase phase, String variant){
        byte[] d;
        try {
            d = variant.getBytes("GBK");
        }catch (UnsupportedEncodingException e){
            d = new byte[0];
        }
        PGNReader reader = new PGNReader(new ByteArrayInputStream(d));
        try {
            List<PGNToken> tokens = new ArrayList<PGNToken>();
            PGNToken token = reader.readToken();
            while(token != null){
                if(token.isValid()){
                    // 有效token内容
                    tokens.add(token);
                }
                // 下一个token
                token = reader.readToken();
            }

            loadVariant(phase, tokens);

        } catch (IOException e) {
            // On a read failure the error is printed and swallowed, and nothing from this
            // variation is loaded, since loadVariant is reached only after the whole stream is
            // read.
            e.printStackTrace();
        }
    }

    /**
     * The step must have at least four characters. In Chinese notation character 3 decides the
     * side: red only if it is among the first nine characters of RED_INDEXES.
     */
    public void setStep(PGNPhase phase, String step){
        // 第四位是红方数字时，判定为红方走棋；WXF的数字不分红黑，按着法在树中的层数轮流
        int redIndex = RED_INDEXES.indexOf(step.charAt(3));
        boolean isRed = (redIndex > -1 && redIndex < 9);
        String format = phase.getFormat();
        if(format.equals(FORMAT_WXF)){
            int depth = 0;
            // A child of the root has depth 1 and is red, and its own child has depth 2 and is
            // black. This relies on loadVariant attaching the step with addChild before calling
            // setStep.
            for(PGNStep s = parent; s != null; s = s.parent) depth++;
            isRed = depth % 2 == 1;
        }

        // 保存原始步骤描述
        this.stepDesc = step;

        // Chinese is matched ignoring case, WXF and ICCS exactly. Any other format still records
        // stepDesc but leaves from and to at 0.
        if(format.equalsIgnoreCase(FORMAT_CHINESE)){
            parseChinese(phase, step, isRed);
        }else if(format.equals(FORMAT_WXF)){
            parseWxfStep(phase, step, isRed);
        }else if(format.equals(FORMAT_ICCS)){
            parseIccsStep(step);
        }
    }

    private void parseChinese(PGNPhase phase, String step, boolean isRed){
        // 待移动棋子的列索引
        int col;

        // 获取可选的棋子
        int[] candidates;

        // 通过step[0]来确定
        if(isRed){
            col = RED_INDEXES.indexOf(step.charAt(0));
        }else{
            col = BLACK_INDEXES.indexOf(step.charAt(0));
        }

        // step[0] = +-一二三四五行
        if(col > -1){
            // A negative column marks that step[0] was an index character rather than a piece:
            // index 0 becomes -1 and index 1 becomes -2. The piece is then read from step[1].
            col = -(col + 1);

            // 此时棋子为 step[1]
            candidates = PGNPhase.getManIndexes(isRed, step.charAt(1));
        }else{
            // 棋子 step[0]
            candidates = PGNPhase.getManIndexes(isRed, step.charAt(0));

            // 列号 step[1]
            if(isRed){
                col = RED_INDEXES.indexOf(step.charAt(1));
            }else{
                col = BLACK_INDEXES.indexOf(step.charAt(1));
            }

            if(isRed){
                // Red columns count from the opposite edge, so red index 0 gives col 8 and index 8
                // gives col 0. Black keeps the index unchanged.
                col = 8 - col;
            }
        }

        // 查找当前棋子位置
        int fromPos = phase.getFromPos(isRed, col, candidates);
        // The phase picks the square from the side, the column and the candidate piece indexes.
        // The high nibble is the column and the low nibble is the row.
        this.from = (byte) fromPos;

        // 从位置中获取棋子坐标
        int fx = (fromPos & 0xFF) >> 4;
        int fy = fromPos & 0xF;

        // 棋子最终落点
        byte dest;

        // 最终落点
        int tx;
        int ty;

        // 纵向移动方向
        int dir;

        // step[3]：平移时为目标列，直走时为步数，斜走时为目标列
        int TPos;
        // TPos is the 1-based index of step[3]. For a sideways move (step[2] equals MOVE_DIR[2])
        // the row is kept and the target column is 9 - TPos for red or TPos - 1 for black, so red
        // 1 gives column 8 and black 1 gives column 0.
        if(isRed){
            TPos = RED_INDEXES.indexOf(step.charAt(3)) + 1;
        }else{
            TPos = BLACK_INDEXES.indexOf(step.charAt(3)) + 1;
        }

        // 方向：step[2]
        if(step.charAt(2) == MOVE_DIR.charAt(2)){
            // 平移
            ty = fy;

            // X坐标
            if(isRed)
                tx = 9 - TPos;
            else
                tx = TPos - 1;
        }else if(step.charAt(2) == MOVE_DIR.charAt(0) || step.charAt(2) == MOVE_DIR.charAt(1)){
            // MOVE_DIR[0] lowers red's row number (dir -1) and raises black's (+1); MOVE_DIR[1]
            // does the reverse.
            if(step.charAt(2) == MOVE_DIR.charAt(0)){
                if(isRed)	dir = -1;
                else		dir = 1;
            }else{
                if(isRed)	dir = 1;
                else		dir = -1;
            }

            // p is the position of step[0], or of step[1] if step[0] is absent, in a six-character
            // pattern alternating red and black pieces at positions 1, 2 and 3. So each pair of
            // cases names one piece kind for either side. For these pieces step[3] is a target
            // column, not a distance.
            int p = findKnightBishopAdvisor(step);
            if(p > -1){
                // 马，象，士等斜着走的
                if(isRed){
                    tx = 9 - TPos;
                }else{
                    tx = TPos - 1;
                }

                switch (p) {
                    case 0:
                    case 1:
                        // 马
                        ty = fy + (Math.abs(tx - fx) == 1 ? 2 : 1) * dir;
                        break;
                    case 2:
                    case 3:
                        // 象
                        ty = fy + dir * 2;
                        break;
                    case 4:
                    case 5:
                        // 士
                        ty = fy + dir;
                        break;
                    default:
                        ty = 0;
                        break;
                }
            }else{
                // 直走的棋子
                tx = fx;
                // Here step[3] is a distance: fy 3, TPos 2 and dir -1 give ty 1.
                ty = fy + TPos * dir;
            }
        }else{
            // Any other direction character aborts with an unchecked exception, which addVariant
            // does not catch.
            throw new RuntimeException("Parse Error!");
        }

        // Example: tx 4 and ty 9 pack to 0x49.
        dest = (byte) ((tx << 4) + ty);
        this.to = dest;
    }

    private int findKnightBishopAdvisor(String step){
        char[] chars = { NonEnglishStrings.RED_PIECES.charAt(1), NonEnglishStrings.BLACK_PIECES.charAt(1),
                NonEnglishStrings.RED_PIECES.charAt(2), NonEnglishStrings.BLACK_PIECES.charAt(2),
                NonEnglishStrings.RED_PIECES.charAt(3), NonEnglishStrings.BLACK_PIECES.charAt(3) };
        String pattern = new String(chars);
        int p = pattern.indexOf(step.charAt(0));
        if(p < 0){
            p = pattern.indexOf(step.charAt(1));
        }

        return p;
    }

    private void parseWxfStep(PGNPhase phase, String step, boolean isRed){
        // 将WXF转换为Chinese格式
        String newStep = wxf2Chinese(step, isRed);
        parseChinese(phase, newStep, isRed);
    }

    private void parseIccsStep(String step){
        String s = step.toUpperCase();
        // Letters are columns counted from 'A' and digits are rows, case-insensitive. For example
        // "h2e2" gives from 0x72 and to 0x42.
        int fx = s.charAt(0) - 'A';
        int fy = s.charAt(1) - '0';
        int tx = s.charAt(2) - 'A';
        int ty = s.charAt(3) - '0';

        this.from = (byte) ((fx << 4) + fy);
        this.to = (byte) ((tx << 4) + ty);
    }

    private String wxf2Chinese(String step, boolean isRed){
        // WXF采用 k,a,b,n,r,c,p 表示棋子，按下面的替换表转换为中文棋子

        // 统一转为小写后查表
        String s = swapIfNeed(step).toLowerCase();
        // WXF格式，先判断要替换的字符
        char[] RED_REPLACE = { NonEnglishStrings.RED_PIECES.charAt(4), NonEnglishStrings.RED_PIECES.charAt(4),
                NonEnglishStrings.RED_PIECES.charAt(3), NonEnglishStrings.RED_PIECES.charAt(3),
                NonEnglishStrings.RED_PIECES.charAt(2), NonEnglishStrings.RED_PIECES.charAt(2),
                NonEnglishStrings.RED_PIECES.charAt(1), NonEnglishStrings.RED_PIECES.charAt(1),
                NonEnglishStrings.RED_PIECES.charAt(0), NonEnglishStrings.RED_PIECES.charAt(0),
                NonEnglishStrings.RED_PIECES.charAt(5), NonEnglishStrings.RED_PIECES.charAt(5),
                NonEnglishStrings.RED_PIECES.charAt(6), NonEnglishStrings.RED_PIECES.charAt(6), // 兵(RED)
                NonEnglishStrings.EXT_POS_PMA.charAt(0), NonEnglishStrings.EXT_POS_PMA.charAt(2), NonEnglishStrings.EXT_POS_PMA.charAt(1),
                NonEnglishStrings.CHINESE_DIGITS.charAt(0), NonEnglishStrings.CHINESE_DIGITS.charAt(1),
                NonEnglishStrings.CHINESE_DIGITS.charAt(2), NonEnglishStrings.CHINESE_DIGITS.charAt(3), NonEnglishStrings.CHINESE_DIGITS.charAt(4) };

        char[] BLACK_REPLACE = { NonEnglishStrings.BLACK_PIECES.charAt(4), NonEnglishStrings.BLACK_PIECES.charAt(4),
                NonEnglishStrings.BLACK_PIECES.charAt(3), NonEnglishStrings.BLACK_PIECES.charAt(3),
                NonEnglishStrings.BLACK_PIECES.charAt(2), NonEnglishStrings.BLACK_PIECES.charAt(2),
                NonEnglishStrings.BLACK_PIECES.charAt(1), NonEnglishStrings.BLACK_PIECES.charAt(1),
                NonEnglishStrings.BLACK_PIECES.charAt(0), NonEnglishStrings.BLACK_PIECES.charAt(0),
                NonEnglishStrings.BLACK_PIECES.charAt(5), NonEnglishStrings.BLACK_PIECES.charAt(5),
                NonEnglishStrings.BLACK_PIECES.charAt(6), NonEnglishStrings.BLACK_PIECES.charAt(6), // 卒(BLACK)
                NonEnglishStrings.EXT_POS_PMA.charAt(0), NonEnglishStrings.EXT_POS_PMA.charAt(2), NonEnglishStrings.EXT_POS_PMA.charAt(1),
                NonEnglishStrings.FULL_FORMED_DIGITS.charAt(0), NonEnglishStrings.FULL_FORMED_DIGITS.charAt(1),
                NonEnglishStrings.FULL_FORMED_DIGITS.charAt(2), NonEnglishStrings.FULL_FORMED_DIGITS.charAt(3),
                NonEnglishStrings.FULL_FORMED_DIGITS.charAt(4) };

        // 变量准备
        String RedDigit = NonEnglishStrings.CHINESE_DIGITS;
        String BlackDigit = NonEnglishStrings.FULL_FORMED_DIGITS;
        String MOVE_DIR = NonEnglishStrings.MOVE_DIR;

        StringBuffer sb = new StringBuffer();

        // Each piece letter and the digit after it share one replacement, so 'c' (index 10) and
        // '6' both map to piece position 5. '+', '-' and '.' map to position characters 0, 2 and
        // 1, and 'a' to 'e' map to digit characters 0 to 4. A character outside the table gives
        // -1, and the array access throws.
        int p1 = "k1a2b3n4r5c6p7+-.abcde".indexOf(s.charAt(0));
        sb.append(isRed ? RED_REPLACE[p1] : BLACK_REPLACE[p1]);

        // Below index 14 the first character named a piece, so the second is a column digit
        // counted from '1'. Otherwise the first was a position marker and the second names the
        // piece.
        if(p1 < 14){
            sb.append(isRed ? RedDigit.charAt(s.charAt(1) - '1') : BlackDigit.charAt(s.charAt(1) - '1'));
        }else{
            int p2 = "k1a2b3n4r5c6p7+-.abcde".indexOf(s.charAt(1));
            sb.append(isRed ? RED_REPLACE[p2] : BLACK_REPLACE[p2]);
        }

        // Direction '+', '-' and '.' maps to MOVE_DIR 0, 1 and 2. For example red "c2.5" becomes
        // RED_PIECES[5], CHINESE_DIGITS[1], MOVE_DIR[2], CHINESE_DIGITS[4].
        int p3 = "+-.".indexOf(s.charAt(2));
        sb.append(MOVE_DIR.charAt(p3));
        sb.append(isRed ? RedDigit.charAt(s.charAt(3) - '1') : BlackDigit.charAt(s.charAt(3) - '1'));

        return sb.toString();
    }

    /**
     * When the second character is a marker or 'a' to 'e', the first two characters swap so the
     * marker leads, e.g. "c+.5" becomes "+c.5". The test runs before lowercasing, so it is
     * case-sensitive.
     */
    private String swapIfNeed(String step){
        char c2 = step.charAt(1);
        int p = "+-.abcde".indexOf(c2);
        if(p > -1){
            char cs[] = step.toCharArray();
            cs[1] = cs[0];
            cs[0] = c2;

            step = new String(cs);
        }

        return step;
    }

    /**
     * 加载变招并解析
     */
    private void loadVariant(PGNPhase phase, List<PGNToken> tokens){
        // 步骤序号，由Index token给出
        int i = 0;
        // The first step becomes this node's child. A Comment token arriving before any step lands
        // on this node.
        PGNStep currentStep = this;

        // A Variant token is added under the parent of the latest step, using phase.prevCopy(), so
        // it becomes an alternative to that step; nested variations recurse through addVariant.
        // Label and Result tokens are ignored.
        for(PGNToken token : tokens){
            PGNToken.Type type = token.getType();
            String content = token.getContent();
            if(type == PGNToken.Type.Index){
                if(content.endsWith(".")){
                    content = content.substring(0, content.length() - 1);
                }
                // The trailing '.' is stripped, so "12." yields 12. Content that is still not an
                // integer throws NumberFormatException.
                i = Integer.parseInt(content);
            }else if(type == PGNToken.Type.Step){
                // Each step becomes the child of the previous one, so a variation forms a single
                // line. setStep must follow addChild (for WXF depth) and come before applyStep,
                // which needs from and to.
                PGNStep step = new PGNStep(i);
                // 创建新的step，然后把它添加到currentStep节点下
                // 并使得currentStep游标, 移动到最新的这个节点上
                currentStep.addChild(step);
                currentStep = step;

                // 步骤描述
                currentStep.setStep(phase, content);

                // 更新局面，后续步骤需要根据执行后的局面解析
                phase.applyStep(currentStep);
            }else if (type == PGNToken.Type.Comment){
                // 子节点设置注释
                currentStep.setComment(content);
            }else if(type == PGNToken.Type.Variant){
                // 变招, 父节点下添加的
                currentStep.getParent().addVariant(phase.prevCopy(), content);
            }
        }
    }

    public void setComment(String comment){
        // Replaces any earlier comment, so with two Comment tokens after one step the last one
        // wins.
        this.comment = comment.replaceAll("\r\n", "\n");
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public String getStepDesc() {
        return stepDesc;
    }

    @Override
    public byte getFrom() {
        return from;
    }

    @Override
    public byte getTo() {
        return to;
    }

    /**
     * The cast accepts only PGNStep children, and the parent link is set before the child is
     * stored.
     */
    public void addChild(Step child){
        ((PGNStep) child).parent = this;
        children.add(child);
    }

    public int childrenCount(){
        return children.size();
    }

    public Step getChild(int index){
        return children.get(index);
    }

    public PGNStep getParent(){
        return this.parent;
    }

    @Override
    public String toString() {
        // Null until setStep has run.
        return stepDesc;
    }
}
