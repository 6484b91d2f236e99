/*
 * One node of the move tree: a step, a parent link and an ordered list of child branches.
 * addBranch appends a child and, for CBL steps, makes a new sibling take the side of the first
 * existing branch; parent links are set by callers through setParent. contain(int) and
 * contain(Step) scan the direct branches by move index and by object identity, and toString prints
 * the subtree recursively.
 */
package com.quadalio.chessroad.manual.parse.tree;

import com.quadalio.chessroad.manual.parse.cbl.CBLStep;
import com.quadalio.chessroad.manual.parse.face.Step;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    private TreeNode parent;
    private List<TreeNode> branches = new ArrayList<TreeNode>();
    private Step step;


    public TreeNode() {
    }

    public TreeNode(Step step) {
        this.step = step;
    }

    public void addBranch(TreeNode newBranch) {
        Step newStep = newBranch.getStep();
        // A variation sits at the same ply as branch 0, so it takes that branch's side and
        // overrides the side given by alternation; the cast requires branch 0 to hold a CBLStep
        // too, or a ClassCastException results.
        if ((branches.size() > 0) && (newStep instanceof CBLStep)) {
            CBLStep one = (CBLStep) branches.get(0).getStep();
            CBLStep another = (CBLStep) newStep;
            another.setRedSide(one.isRedSide());
        }
        branches.add(newBranch);
    }

    public TreeNode getBranch(int index) {
        return branches.get(index);
    }

    public int branchCount() {
        return branches.size();
    }

    public TreeNode[] getBranchArray() {
        // The array is sized exactly, so toArray fills and returns it; changing the array leaves
        // the branch list untouched.
        TreeNode[] result = new TreeNode[branchCount()];
        return this.branches.toArray(result);
    }

    /**
     * 判断分支集中，是否含此序号(index)的分支
     *
     * @param index 着法序号
     * @return 是则返回true，否则false
     */
    public boolean contain(int index) {
        for (TreeNode node : this.branches) {
            if (node.getStep().getIndex() == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断分支集中，是否含此Step的分支
     *
     * @param step 着法步
     * @return 是则返回true，否则false
     */
    public boolean contain(Step step) {
        for (TreeNode theNode : this.branches) {
            // Compares with ==, so only the same Step object matches, not an equal one.
            if (theNode.getStep() == step) {
                return true;
            }
        }
        return false;
    }

    public Step getStep() {
        return step;
    }

    public void setStep(Step step) {
        this.step = step;
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        final StringBuffer sbResult = new StringBuffer("TreeNode{");

        // Only the root node has a null step.
        if (step != null) {
            sbResult.append("stepDesc=").append(step.getStepDesc());
        } else {
            sbResult.append("stepDesc=").append("root");
        }

        if (branches.isEmpty() == false) {
            sbResult.append(", branches={");
            for (TreeNode treeNode : branches) {
                sbResult.append(treeNode).append(',');
            }
            // Removes the trailing comma left by the loop.
            sbResult.deleteCharAt(sbResult.length() - 1);
            sbResult.append('}');
        }

        sbResult.append('}');
        return sbResult.toString();
    }
}
