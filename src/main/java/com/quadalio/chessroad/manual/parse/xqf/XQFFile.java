/*
 * Reads an XQF game record from a file or stream into a linked tree of XQFStep and presents it as
 * a library holding one manual. Loading runs in a fixed order: the header is read with zero key
 * bytes, validated, used to derive per-file keys, to decode the starting board and to set the
 * stream keys, and only then are move nodes read depth-first. Each move's board is copied from its
 * predecessor and changed by doMove, so a node must be read after its predecessor. getTree
 * converts the step tree into a fresh ChessTree on every call.
 */
package com.quadalio.chessroad.manual.parse.xqf;

import com.quadalio.chessroad.manual.parse.face.Library;
import com.quadalio.chessroad.manual.parse.face.Manual;
import com.quadalio.chessroad.manual.parse.tree.ChessTree;
import com.quadalio.chessroad.util.Stack;
import com.quadalio.chessroad.util.StreamReader;
import com.quadalio.chessroad.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 象棋通用格式文件
 */
public class XQFFile implements Library, Manual {
    /**
     * Set only through setName; null until then.
     */
    private String name;
    private XQFHeader header;
    //密码
    private byte keyBoard;//棋盘初始化密钥
    private byte keyFrom;
    private byte keyTo; //在XQF_Node上，from, to值均加了该密码
    private short keyRemarkSize;           //注解区长度密钥
    /**
     * Header placeholder rather than a move; its board holds the starting position and its comment
     * is the game comment.
     */
    private XQFStep root = new XQFStep();//首着

    public XQFFile(File file) {
        InputStream inputStream = null;
        try {
            // Any failure is rethrown as RuntimeException, and the file stream is closed in every
            // case; the stream constructor leaves closing to the caller.
            inputStream = new BufferedInputStream(new FileInputStream(file));
            loadFromStream(inputStream);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    //nothing...
                }
            }
        }
    }

    public XQFFile(InputStream inputStream) {
        loadFromStream(inputStream);
    }

    private void loadFromStream(InputStream inputStream) {
        XQFStream aXQFStream = new XQFStream(new StreamReader(inputStream));
        // Zero key bytes for the header, since the real stream keys come from the header itself.
        aXQFStream.setKeyBytes(new byte[]{0, 0, 0, 0});  //先不用算keys, 为读取Header准备
        //Header
        header = aXQFStream.readHeader();
        //验证Header的正确性
        validateFormat(header);
        //取出密钥
        calcSecurityKeys();
        //取出初始化棋盘数组
        calcRootBoard(header, this.keyBoard);

        // Must follow readHeader: from here on the stream reads with keys derived from header
        // bytes.
        calcStreamKeys(aXQFStream, header);

        //头的负载，为首着
        root.setStepNo(header.getStepNo());
        root.setStepDesc("==========");
        //余下着法
        loadSteps(aXQFStream);
    }

    /**
     * 文件格式简单校验
     *
     * @param header 象棋通用格式文件头信息
     */
    private static void validateFormat(final XQFHeader header) {
        // Rejects versions above 18, a signature other than 0x5158, and headers whose key sum
        // check fails.
        if (header.getVersion() > 18) { //=0x12
            throw new RuntimeException("XQF File version is too height!");
        }
        if (header.getSignature() != (short) 0x5158) {
            throw new RuntimeException("Format Error!");
        }
        if (header.isKeysSumZero() == false) {
            throw new RuntimeException("Format Error!");
        }
    }

    private void calcSecurityKeys() {
        // Versions up to 10 use no keys, so decoding only subtracts the fixed offsets.
        if (header.getVersion() <= 10) { //=0x0a
            this.keyBoard = 0;
            this.keyFrom = 0;
            this.keyTo = 0;
            this.keyRemarkSize = 0;
        } else {
            int bk;
            int wk;
            //棋盘初始密钥
            int keyPos = (this.header.getKeyPos() & 0xff);
            // Each key goes through the same multiply-add chain, cast to byte after each step so
            // it wraps mod 256, and its last factor is the previous key; keyPos=1 gives 3, 36, 88,
            // 267→11, then (11+8)*1=19, so keyBoard=19.
            bk = keyPos;
            bk = (byte) (bk * bk * 3);
            bk = (byte) ((bk + 9) * 3);
            bk = (byte) ((bk + 8) * 2);
            bk = (byte) ((bk + 1) * 3);
            bk = (byte) ((bk + 8) * keyPos);
            this.keyBoard = (byte) bk;
            //各着走法密钥(from)
            bk = (this.header.getKeyFrom() & 0xff);
            bk = (byte) (bk * bk * 3);
            bk = (byte) ((bk + 9) * 3);
            bk = (byte) ((bk + 8) * 2);
            bk = (byte) ((bk + 1) * 3);
            bk = (byte) ((bk + 8) * (this.keyBoard & 0xff));
            this.keyFrom = (byte) bk;
            //各着走法密钥(to)
            bk = (this.header.getKeyTo() & 0xff);
            bk = (byte) (bk * bk * 3);
            bk = (byte) ((bk + 9) * 3);
            bk = (byte) ((bk + 8) * 2);
            bk = (byte) ((bk + 1) * 3);
            bk = (byte) ((bk + 8) * (this.keyFrom & 0xff));
            this.keyTo = (byte) bk;
            //各着走法附加密钥(注释字节数)
            wk = (this.header.getKeySum() & 0xff) * 256 + (this.header.getKeyPos() & 0xff);
            this.keyRemarkSize = (short) (wk % 32000 + 767);
        }
    }

    private void calcRootBoard(final XQFHeader header, byte aKeyBoard) {
        byte[] boardArray = root.getBoard();

        for (int i = 0; i < 32; i++) {
            if (header.getVersion() >= 12) {
                // From version 12 on the 32 entries are rotated: entry i goes to slot
                // (keyBoard+i+1)%32, so with keyBoard=19 entry 0 lands in slot 20 and entry 12 in
                // slot 0.
                boardArray[((aKeyBoard & 0xff) + i + 1) % 32] = header.getBoard()[i];
            } else {
                boardArray[i] = header.getBoard()[i];
            }
        }
        for (int i = 0; i < 32; i++) {
            // Subtraction wraps as a byte; any result whose unsigned value exceeds 89 is set to
            // 255.
            boardArray[i] -= aKeyBoard & 0xff;
            if ((boardArray[i] & 0xff) > 89)
                boardArray[i] = (byte) 255;
        }
    }

    private static void calcStreamKeys(XQFStream aXqfStream, XQFHeader aHeader) {
        byte mask = aHeader.getKeyMask();
        byte keySum = aHeader.getKeySum();
        byte keyPos = aHeader.getKeyPos();
        byte keyFrom = aHeader.getKeyFrom();
        byte keyTo = aHeader.getKeyTo();
        byte keyA = aHeader.getKeyA();
        byte keyB = aHeader.getKeyB();
        byte keyC = aHeader.getKeyC();
        byte keyD = aHeader.getKeyD();

        // Each stream key byte is a header key masked by keyMask, then OR'd with the matching keyA
        // to keyD.
        aXqfStream.setKeyBytes(new byte[]{
                (byte) ((keySum & mask) | keyA),
                (byte) ((keyPos & mask) | keyB),
                (byte) ((keyFrom & mask) | keyC),
                (byte) ((keyTo & mask) | keyD),
        });
    }

    /**
     * 得出所有着法
     *
     * @param aXQFStream XQF文件流
     */
    private void loadSteps(final XQFStream aXQFStream) {
        // Depth-first with an explicit stack: after a node is read its right sibling is pushed
        // before its left child, so the left child is popped and read next and a whole line is
        // read before its alternative.
        Stack<XQFStep> stack = new Stack<XQFStep>();
        stack.push(root);
        XQFStep xQFStep;
        while (true) {
            xQFStep = stack.pop();
            if (xQFStep == null) {
                break;
            }
            loadStep(aXQFStream, xQFStep);
            byte[] board = xQFStep.getBoard();
            XQFStep lastStep = xQFStep.getLastStep();

            if (xQFStep.hasRightChild()) {  //右分支先进栈
                // The sibling gets the current step's lastStep, the same predecessor whose board
                // it will copy.
                stack.push(new XQFStep(board, lastStep, xQFStep, null));
            }
            if (xQFStep.hasLeftChild()) {  //左分支后进栈
                // The child gets the current step as its predecessor.
                stack.push(new XQFStep(board, xQFStep, null, xQFStep));
            }
        }
    }

    private void loadStep(XQFStream aXqfStream, XQFStep xQFStep) {
        //读出一个节点
        StoreNode node = readNode(aXqfStream, this.keyRemarkSize);
        // Offsets and keys are subtracted, and the result wraps to a byte; a stored 100 with
        // keyFrom 19 decodes to 100-24-19=57.
        xQFStep.setOrgFrom((byte) ((node.getFrom() & 0xff) - 24 - (this.keyFrom & 0xff)));
        xQFStep.setOrgTo((byte) ((node.getTo() & 0xff) - 32 - (this.keyTo & 0xff)));
        xQFStep.setComment(node.getComment());
        xQFStep.setChildTag(node.getChildTag());

        if (xQFStep == root) {
            //头节点的棋盘已由calcRootBoard建好
        } else {
            XQFStep lastStep = xQFStep.getLastStep();
            byte[] board = xQFStep.getBoard();
            byte[] lastBoard = lastStep.getBoard();
            //信息赋值
            xQFStep.setStepNo(lastStep.getStepNo() + 1);
            // The board is copied and described before the move, because the description needs the
            // position before the move.
            System.arraycopy(lastBoard, 0, board, 0, board.length);
            //走法解释
            xQFStep.setStepDesc(XQFStepDesc.getStepDesc(
                    board, xQFStep.getOrgFrom(), xQFStep.getOrgTo()));
            //走一步（from->to）
            doMove(board, xQFStep.getOrgFrom(), xQFStep.getOrgTo());
        }
    }

    /**
     * 按指定from, to走一着，并更新新棋盘局面
     *
     * @param board 当前棋盘
     * @param from  起始步(本质上是从当前棋盘的哪一颗子着起）
     * @param to    下落位置
     */
    private void doMove(byte[] board, byte from, byte to) {
        // Board entries are positions indexed by slot; findIndex gives the slot holding a
        // position, or a negative value if none does.
        int fromIndex = XQFStepDesc.findIndex(board, from);
        int toIndex = XQFStepDesc.findIndex(board, to);
        if (fromIndex < 0) {
            throw new RuntimeException("doMove: Bad from index!");
        }
        // The moving slot takes the destination, and any slot already at that destination is set
        // to 255.
        board[fromIndex] = to;
        if (toIndex > -1) {
            board[toIndex] = (byte) 255;
        }
    }

    private StoreNode readNode(XQFStream aXQFStream, short keyRemarkSize) {
        StoreNode node = aXQFStream.readNodePart(); //读取part of node
        int remarkSize = 0;

        // 版本小于等于10时，childTag高4位非零映射为0x80标志，低4位非零映射为0x40标志，
        // 且每个节点都带注解字节数
        if (header.getVersion() <= 10) { //0x0a
            byte tempTag = 0;
            byte childTag = node.getChildTag();
            if ((childTag & 0xf0) != 0) {
                tempTag |= 0x80;
            }
            if ((childTag & 0xf) != 0) {
                tempTag |= 0x40;
            }
            node.setChildTag(tempTag);
            remarkSize = aXQFStream.readNodeCommentSize();
        } else {
            byte childTag = node.getChildTag();
            // Keeps the top three bits; bit 0x20 says a remark length follows.
            childTag = (byte) (childTag & 0xe0);  //只取最高3位
            node.setChildTag(childTag);
            if ((childTag & 0x20) != 0) {
                remarkSize = aXQFStream.readNodeCommentSize();
            }
        }
        // A length of zero reads no comment, leaving the default "".
        if (remarkSize > 0) {
            // Stored lengths carry keyRemarkSize as an offset, subtracted unsigned: a stored 1034
            // with key 1024 leaves a 10-byte comment, and a negative result is a format error.
            remarkSize -= (0xffff & keyRemarkSize);
            if (remarkSize < 0) {
                throw new RuntimeException("Format Error!");
            }
            node.setComment(aXQFStream.readComment(remarkSize));
        }
        return node;
    }

    ////////////////////////////////////////////////////////////////

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getInfo() {
        // Header text, followed by the root comment when it is non-empty.
        return StringUtil.notEmpty(root.getComment()) ?
                this.getHeader().toString() + root.getComment()
                : this.getHeader().toString();
    }

    @Override
    public String getRedPlayer() {
        return this.getHeader().getRedPlayer();
    }

    @Override
    public String getTitle() {
        return this.getHeader().getTitleA();
    }

    @Override
    public String getComment() {
        return root.getComment();
    }
    @Override
    public ChessTree getTree() {
        // A new tree on every call, built by load(XQFStep), which starts from the root's left
        // child.
        ChessTree chessTree = new ChessTree();
        chessTree.load(root);
        return chessTree;
    }

    @Override
    public void addManual(Manual childManual) {

    }

    @Override
    public int manualCount() {
        // The file holds itself as its only manual; getManual returns this for any index.
        return 1;
    }

    @Override
    public Manual getManual(int index) {
        return this;
    }

    @Override
    public byte[] getBoard() {
        return XQFPosConvert.transBoard(root.getBoard());
    }

    public void setName(String name) {
        this.name = name;
    }

    public XQFHeader getHeader() {
        return header;
    }

    public void setHeader(XQFHeader header) {
        this.header = header;
    }

    public byte getKeyBoard() {
        return keyBoard;
    }

    public void setKeyBoard(byte keyBoard) {
        this.keyBoard = keyBoard;
    }

    public byte getKeyFrom() {
        return keyFrom;
    }

    public void setKeyFrom(byte keyFrom) {
        this.keyFrom = keyFrom;
    }

    public byte getKeyTo() {
        return keyTo;
    }

    public void setKeyTo(byte keyTo) {
        this.keyTo = keyTo;
    }

    public short getKeyRemarkSize() {
        return keyRemarkSize;
    }

    public void setKeyRemarkSize(short keyRemarkSize) {
        this.keyRemarkSize = keyRemarkSize;
    }

    @Override
    public String getBlackPlayer() {
        return this.getHeader().getBlackPlayer();
    }
}
