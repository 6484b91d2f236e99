/*
 * Builds a navigable move tree from four parsed game-record formats and lets callers walk it with
 * a cursor. Each load overload hangs TreeNode objects under one shared root that has no step, sets
 * their parent links, and finishes by putting the cursor `current` back on the root. nextSteps,
 * selectBranch and prevStep then move that cursor: nextSteps returns the children and advances by
 * itself only when there is exactly one, selectBranch picks a child explicitly, and prevStep
 * climbs to the parent. The root is never reset, so a second load appends its moves beside the
 * first.
 */
package com.quadalio.chessroad.manual.parse.tree;

import com.quadalio.chessroad.manual.parse.cbl.CBLStep;
import com.quadalio.chessroad.manual.parse.che.CHEStep;
import com.quadalio.chessroad.manual.parse.pgn.PGNStep;
import com.quadalio.chessroad.manual.parse.xqf.XQFStep;
import com.quadalio.chessroad.util.Stack;

import java.io.Serializable;
import java.util.List;

public class ChessTree implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Stepless top node, so that alternative first moves become sibling branches of one node;
     * TreeNode.toString prints it as "root".
     */
    private TreeNode root = new TreeNode();
    /**
     * Navigation cursor; it stays null until a load runs, which is why nextSteps and prevStep
     * check for null.
     */
    private TreeNode current;

    public ChessTree() {
    }

    /**
     * 加载CBL格式的棋谱
     * <p>
     * CBL棋谱的特点：
     * 1.只有序号
     * 2.各着法不是树状的，只是按序号排列的线性表
     * 3.没有落子方信息，按红黑交替依次赋值。
     * <p>
     * 生成树时：若当前着的序号不大于上一着的序号，
     * 则找到含此序号分支的父节点，在其上加一分支；否则接在当前节点下。
     *
     * @param list        CBL着法列表
     * @param firstRedGo  是否红方先走
     */
    public void load(List<CBLStep> list, boolean firstRedGo) {
        boolean lastRedSide, redSide; //上一着，及当前着的落子方
        int lastIndex = 0;

        // Starting from the opposite of the first mover lets the loop's first flip give the right
        // side: firstRedGo=true sets lastRedSide=false, so the first step gets redSide=true.
        if (firstRedGo) {
            lastRedSide = false;
        } else {
            lastRedSide = true;
        }

        for (CBLStep step : list) {
            if (!lastRedSide) {
                redSide = true;
            } else {
                redSide = false;
            }

            step.setRedSide(redSide);
            lastRedSide = redSide;

            // The very first step always goes straight under the root, whatever its index.
            if (root.branchCount() == 0) {
                current = new TreeNode(step);
                root.addBranch(current);
                current.setParent(root);

                lastIndex = step.getIndex();
                continue;
            }

            int index = step.getIndex();
            TreeNode newNode = new TreeNode(step);
            // A repeated or smaller index starts a variation; with indices 1,2,3 then 2, the
            // second 2 is not above 3, so findParent returns the node holding step 1 and the new 2
            // becomes a sibling of the first 2.
            if (index <= lastIndex) {
                TreeNode parent = findParent(index, root);
                parent.addBranch(newNode);
                newNode.setParent(parent);
                current = newNode;

                // Sides keep alternating from the corrected side of the variation, not from the
                // plain toggle.
                lastRedSide = step.isRedSide(); //addBranch按同级分支改正了落子方
                lastIndex = index;
                continue;
            }
            // A larger index simply continues the current line.
            current.addBranch(newNode);
            newNode.setParent(current);
            current = newNode;

            lastIndex = index;
        }
        current = root;
    }

    /**
     * 加载XQF格式的棋谱
     * <p>
     * 用栈实现树的遍历
     *
     * @param firstStep XQF首着
     */
    public void load(XQFStep firstStep) {
        // The given step is the header placeholder; its left child is the first real move, and
        // without one nothing is added.
        if (!firstStep.hasLeftChild()) {
            return;
        }

        // Pairs the tree node to attach under with the XQF step to attach.
        class Pack {
            TreeNode parent;
            XQFStep step;

            Pack(TreeNode parent, XQFStep step) {
                this.parent = parent;
                this.step = step;
            }
        }

        Stack<Pack> stack = new Stack<Pack>();
        // In the XQF links, leftChild is the following move and rightChild is the next alternative
        // at the same ply, so a whole right chain lands under one parent.
        stack.push(new Pack(root, firstStep.getLeftChild()));
        Pack pack;
        XQFStep xqfStep;
        while (true) {
            pack = stack.pop();
            if (pack == null) {
                break;
            }

            TreeNode parent = pack.parent;
            xqfStep = pack.step;
            // This local shadows the cursor field; the field is only set once the loop ends.
            TreeNode current = new TreeNode(xqfStep);
            parent.addBranch(current);
            current.setParent(parent);
            if (xqfStep.getLeftChild() != null) {
                stack.push(new Pack(current, xqfStep.getLeftChild()));
            }

            // Each sibling in the right chain is attached to the same parent, and its own
            // continuation is pushed for later.
            xqfStep = xqfStep.getRightChild();
            while (xqfStep != null) {
                current = new TreeNode(xqfStep);
                parent.addBranch(current);
                current.setParent(parent);
                if (xqfStep.getLeftChild() != null) {
                    stack.push(new Pack(current, xqfStep.getLeftChild()));
                }
                xqfStep = xqfStep.getRightChild();
            }
        }
        current = root;
    }

    /**
     * 加载CHE格式的棋谱
     *
     * @param list CHE着法列表
     */
    public void load(List<CHEStep> list) {
        current = root;

        for (CHEStep step : list) {
            TreeNode newNode = new TreeNode(step);
            current.addBranch(newNode);
            newNode.setParent(current);

            current = newNode;
        }
        current = root;
    }

    /**
     * 加载PGN格式的棋谱
     * <p>
     * 用栈实现树的遍历
     *
     * @param firstStep PGN首着
     */
    public void load(PGNStep firstStep) {
        if (firstStep == null || firstStep.childrenCount() == 0) {
            return;
        }

        class Pack {
            TreeNode parent;
            PGNStep step;

            Pack(TreeNode parent, PGNStep step) {
                this.parent = parent;
                this.step = step;
            }
        }

        Stack<Pack> stack = new Stack<Pack>();
        // Children are pushed last-to-first so the first child pops first; children 0,1,2 are
        // pushed as 2,1,0 and added in order 0,1,2, keeping branch order under every parent.
        for (int i = firstStep.childrenCount() - 1; i >= 0; i--) {
            stack.push(new Pack(root, (PGNStep) firstStep.getChild(i)));
        }
        Pack pack;
        PGNStep pgnStep;
        while (true) {
            pack = stack.pop();
            if (pack == null) {
                break;
            }

            TreeNode parent = pack.parent;
            pgnStep = pack.step;
            TreeNode current = new TreeNode(pgnStep);
            parent.addBranch(current);
            current.setParent(parent);

            for (int i = pgnStep.childrenCount() - 1; i >= 0; i--) {
                stack.push(new Pack(current, (PGNStep) pgnStep.getChild(i)));
            }
        }
        current = root;
    }

    /**
     * 查找父节点，循环遍历
     *
     * @param index 着法序号
     * @param node  开始查找的节点
     * @return 返回父节点，找不到时返回null
     */
    private TreeNode findParent(int index, TreeNode node) {
        // Depth-first search with an explicit stack, returning the node that owns a direct branch
        // with the index rather than the branch itself.
        class Pack {
            int index;
            TreeNode node;

            Pack(int index, TreeNode node) {
                this.index = index;
                this.node = node;
            }
        }

        Stack<Pack> stack = new Stack<Pack>();
        stack.push(new Pack(index, node));
        Pack pack;
        TreeNode treeNode;
        while (true) {
            pack = stack.pop();
            if (pack == null) {
                break;
            }

            treeNode = pack.node;
            // All branches of a node are checked before any deeper node; deeper nodes pop
            // last-pushed first, so with duplicate indices the first hit in that order wins.
            for (int i = 0; i < treeNode.branchCount(); i++) {
                TreeNode branch = treeNode.getBranch(i);
                if (branch.getStep().getIndex() == index) {
                    return treeNode;
                }
                stack.push(new Pack(index, branch));
            }
        }
        // Reached only when no branch anywhere below the start node carries the index.
        return null;
    }

    /**
     * 返回下一着
     * <p>
     * 注意，遇到有两个及以上分支时，返回分支着法，但不切换到此分支上去。
     * 即，当前的Select分支，停留在分支树上
     * 当前分支仅1着时，直接切换到该分支
     *
     * @return 当前节点的分支数组
     */
    public TreeNode[] nextSteps() {
        if (current == null) {
            return new TreeNode[0];
        }

        // Taken before any move, so the array always lists the children of the node the cursor was
        // on.
        TreeNode[] result = current.getBranchArray();
        // With two or more branches the cursor stays and the caller must call selectBranch; at the
        // end of a line (no branches) it also stays.
        if (current.branchCount() == 1) {
            selectBranch(0);
        }
        return result;
    }

    /**
     * 返回前一着
     *
     * @return 当前节点
     */
    public TreeNode prevStep() {
        if (current == null) {
            return null;
        }

        TreeNode node = current.getParent();
        // The root has no parent, so at the root the cursor stays there and the root is returned.
        if (node != null) {
            current = node;
        }
        return current;
    }

    /**
     * 选择着法分支
     *
     * @param index 分支序号
     */
    public void selectBranch(int index) {
        // The index must be within current's branches, or List.get throws
        // IndexOutOfBoundsException.
        this.current = current.getBranch(index);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("ChessTree{");
        sb.append("root=").append(root);
        sb.append('}');
        return sb.toString();
    }


}
